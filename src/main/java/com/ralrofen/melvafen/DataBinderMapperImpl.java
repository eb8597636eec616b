/*
 * Turns Android layout resource IDs and root-view tags into instances of the generated binding
 * classes for this module's fifteen layouts. A layout ID is first reduced to a small local number
 * through a sparse table, and that number picks one switch case. The case then checks that the
 * view's tag names the same layout and constructs the matching binding implementation. Two lookup
 * holders give the reverse mappings, from tag string back to layout ID and from binding-variable
 * number to variable name. The module's mapper also reports four further mappers as its
 * dependencies.
 */
package com.ralrofen.melvafen;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.ralrofen.melvafen.databinding.ActivityV2mainBindingImpl;
import com.ralrofen.melvafen.databinding.ActivityWebeventBindingImpl;
import com.ralrofen.melvafen.databinding.FragChatAdmirerOpengiftBindingImpl;
import com.ralrofen.melvafen.databinding.FragChatAdmirersBindingImpl;
import com.ralrofen.melvafen.databinding.FragChatVistorBindingImpl;
import com.ralrofen.melvafen.databinding.FragMaincardBindingImpl;
import com.ralrofen.melvafen.databinding.FragMaineggBindingImpl;
import com.ralrofen.melvafen.databinding.FragmentCardsBindingImpl;
import com.ralrofen.melvafen.databinding.FragmentMomentsBindingImpl;
import com.ralrofen.melvafen.databinding.FragmentSearchlistBindingImpl;
import com.ralrofen.melvafen.databinding.FragmentTopadmirerBindingImpl;
import com.ralrofen.melvafen.databinding.FragmmentV2chatBindingImpl;
import com.ralrofen.melvafen.databinding.IncludeDrawerHeaderMainBindingImpl;
import com.ralrofen.melvafen.databinding.ItChatAdmirersBindingImpl;
import com.ralrofen.melvafen.databinding.ItChatVistorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every table is static and filled once, when the class or the holder
 * class is first initialized, so one instance can serve any number of lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local numbers run from 1 to 15 and must stay positive and distinct, because
   * SparseIntArray.get returns 0 for an absent key and getDataBinder reads 0 as "not one of these
   * layouts".
   */
  private static final int LAYOUT_ACTIVITYV2MAIN = 1;

  private static final int LAYOUT_ACTIVITYWEBEVENT = 2;

  private static final int LAYOUT_FRAGCHATADMIREROPENGIFT = 3;

  private static final int LAYOUT_FRAGCHATADMIRERS = 4;

  private static final int LAYOUT_FRAGCHATVISTOR = 5;

  private static final int LAYOUT_FRAGMAINCARD = 6;

  private static final int LAYOUT_FRAGMAINEGG = 7;

  private static final int LAYOUT_FRAGMENTCARDS = 8;

  private static final int LAYOUT_FRAGMENTMOMENTS = 9;

  private static final int LAYOUT_FRAGMENTSEARCHLIST = 10;

  private static final int LAYOUT_FRAGMENTTOPADMIRER = 11;

  private static final int LAYOUT_FRAGMMENTV2CHAT = 12;

  private static final int LAYOUT_INCLUDEDRAWERHEADERMAIN = 13;

  private static final int LAYOUT_ITCHATADMIRERS = 14;

  private static final int LAYOUT_ITCHATVISTOR = 15;

  /**
   * Sized for exactly the fifteen entries put below, so the array should not need to grow while
   * the static block runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Every layout put here needs a switch case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup; a layout mapped here but missing from the switch falls through and
    // returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.activity_v2main, LAYOUT_ACTIVITYV2MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.activity_webevent, LAYOUT_ACTIVITYWEBEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.frag_chat_admirer_opengift, LAYOUT_FRAGCHATADMIREROPENGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.frag_chat_admirers, LAYOUT_FRAGCHATADMIRERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.frag_chat_vistor, LAYOUT_FRAGCHATVISTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.frag_maincard, LAYOUT_FRAGMAINCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.frag_mainegg, LAYOUT_FRAGMAINEGG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.fragment_cards, LAYOUT_FRAGMENTCARDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.fragment_moments, LAYOUT_FRAGMENTMOMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.fragment_searchlist, LAYOUT_FRAGMENTSEARCHLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.fragment_topadmirer, LAYOUT_FRAGMENTTOPADMIRER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.fragmment_v2chat, LAYOUT_FRAGMMENTV2CHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.include_drawer_header_main, LAYOUT_INCLUDEDRAWERHEADERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.it_chat_admirers, LAYOUT_ITCHATADMIRERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralrofen.melvafen.R.layout.it_chat_vistor, LAYOUT_ITCHATVISTOR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_cards maps to 8 (LAYOUT_FRAGMENTCARDS), while a layout ID
    // from another module is absent and yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any ID not in the table skips the tag check entirely and reaches the final return null, so
    // an untagged view only throws for this module's own layouts.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag is reported as a plain RuntimeException, separately from a tag that is
      // present but names the wrong layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, compared with equals, so any other value, even
      // one of this module's other tags, is rejected.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYV2MAIN: {
          // Calling equals on the literal keeps the comparison from failing on any tag type; a tag
          // that is not a String never matches and leads to the exception below.
          if("layout/activity_v2main_0".equals(tag)) {
            return new ActivityV2mainBindingImpl(component, view);
          }
          // For example, asking for fragment_cards with a view tagged "layout/fragment_moments_0"
          // ends here with the received tag in the message instead of building the wrong binding.
          throw new IllegalArgumentException("The tag for activity_v2main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBEVENT: {
          if("layout/activity_webevent_0".equals(tag)) {
            return new ActivityWebeventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webevent is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCHATADMIREROPENGIFT: {
          if("layout/frag_chat_admirer_opengift_0".equals(tag)) {
            return new FragChatAdmirerOpengiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_chat_admirer_opengift is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCHATADMIRERS: {
          if("layout/frag_chat_admirers_0".equals(tag)) {
            return new FragChatAdmirersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_chat_admirers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCHATVISTOR: {
          if("layout/frag_chat_vistor_0".equals(tag)) {
            return new FragChatVistorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_chat_vistor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMAINCARD: {
          if("layout/frag_maincard_0".equals(tag)) {
            return new FragMaincardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_maincard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMAINEGG: {
          if("layout/frag_mainegg_0".equals(tag)) {
            return new FragMaineggBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_mainegg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARDS: {
          if("layout/fragment_cards_0".equals(tag)) {
            return new FragmentCardsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cards is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOMENTS: {
          if("layout/fragment_moments_0".equals(tag)) {
            return new FragmentMomentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_moments is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHLIST: {
          if("layout/fragment_searchlist_0".equals(tag)) {
            return new FragmentSearchlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_searchlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOPADMIRER: {
          if("layout/fragment_topadmirer_0".equals(tag)) {
            return new FragmentTopadmirerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_topadmirer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMMENTV2CHAT: {
          if("layout/fragmment_v2chat_0".equals(tag)) {
            return new FragmmentV2chatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragmment_v2chat is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEDRAWERHEADERMAIN: {
          if("layout/include_drawer_header_main_0".equals(tag)) {
            return new IncludeDrawerHeaderMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_drawer_header_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ITCHATADMIRERS: {
          if("layout/it_chat_admirers_0".equals(tag)) {
            return new ItChatAdmirersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for it_chat_admirers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITCHATVISTOR: {
          if("layout/it_chat_vistor_0".equals(tag)) {
            return new ItChatVistorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for it_chat_vistor is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout IDs outside the lookup table, since every matched case either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout table is consulted, so no tag is read
    // in that case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; tags on the other views in the array are never
      // read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view is tagged still falls through
      // to null; the only visible effect of a known ID is the exception for an untagged first
      // view.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 before the map is touched; HashMap would accept a null key,
    // but none is stored.
    if (tag == null) {
      return 0;
    }
    // The holder class, and with it the map, is initialized by the JVM on this first access rather
    // than when DataBinderMapperImpl loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives null from the map and is returned as 0; a found value is unboxed to the
    // R.layout ID.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so any number other than 0 to 9 gives null
    // rather than an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list with new mapper instances is built on every call; the capacity of 4 matches the
    // four mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new melvafen.mason.com.base.DataBinderMapperImpl());
    result.add(new melvafen.mason.com.card.DataBinderMapperImpl());
    result.add(new melvafen.mason.com.egg.DataBinderMapperImpl());
    return result;
  }

  /**
   * The keys are the same tag strings that getDataBinder accepts, so getLayoutId of a tag and the
   * tag check for its layout agree as long as both lists change together.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Values are the generated R.layout IDs, not the local numbers 1 to 15 used by the switch.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_v2main_0", com.ralrofen.melvafen.R.layout.activity_v2main);
      sKeys.put("layout/activity_webevent_0", com.ralrofen.melvafen.R.layout.activity_webevent);
      sKeys.put("layout/frag_chat_admirer_opengift_0", com.ralrofen.melvafen.R.layout.frag_chat_admirer_opengift);
      sKeys.put("layout/frag_chat_admirers_0", com.ralrofen.melvafen.R.layout.frag_chat_admirers);
      sKeys.put("layout/frag_chat_vistor_0", com.ralrofen.melvafen.R.layout.frag_chat_vistor);
      sKeys.put("layout/frag_maincard_0", com.ralrofen.melvafen.R.layout.frag_maincard);
      sKeys.put("layout/frag_mainegg_0", com.ralrofen.melvafen.R.layout.frag_mainegg);
      sKeys.put("layout/fragment_cards_0", com.ralrofen.melvafen.R.layout.fragment_cards);
      sKeys.put("layout/fragment_moments_0", com.ralrofen.melvafen.R.layout.fragment_moments);
      sKeys.put("layout/fragment_searchlist_0", com.ralrofen.melvafen.R.layout.fragment_searchlist);
      sKeys.put("layout/fragment_topadmirer_0", com.ralrofen.melvafen.R.layout.fragment_topadmirer);
      sKeys.put("layout/fragmment_v2chat_0", com.ralrofen.melvafen.R.layout.fragmment_v2chat);
      sKeys.put("layout/include_drawer_header_main_0", com.ralrofen.melvafen.R.layout.include_drawer_header_main);
      sKeys.put("layout/it_chat_admirers_0", com.ralrofen.melvafen.R.layout.it_chat_admirers);
      sKeys.put("layout/it_chat_vistor_0", com.ralrofen.melvafen.R.layout.it_chat_vistor);
    }
  }

  /**
   * Maps each binding-variable number to its variable name, starting with 0 for "_all" and ending
   * with 9.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
      sKeys.put(2, "listener");
      sKeys.put(3, "listBean");
      // Keys 4 and 5 hold names that differ only in the case of the first letter; they are
      // separate entries, so a lookup by number returns the exact spelling stored.
      sKeys.put(4, "eggBean");
      sKeys.put(5, "EggBean");
      sKeys.put(6, "conversationBean");
      sKeys.put(7, "visitorBean");
      sKeys.put(8, "visitor");
      sKeys.put(9, "mainviewmodel");
    }
  }
}
