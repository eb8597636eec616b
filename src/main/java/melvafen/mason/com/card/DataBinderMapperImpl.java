/*
 * Maps this module's nine data-binding layouts to their generated binding classes. getDataBinder
 * turns a layout resource id into a small local id through INTERNAL_LAYOUT_ID_LOOKUP, checks the
 * root view's tag against the expected "layout/<name>_0" string, and constructs the matching
 * binding. getLayoutId runs the other way, from tag to resource id, and convertBrIdToString gives
 * the names of binding variable ids. collectDependencies lists two more mappers for other modules.
 */
package melvafen.mason.com.card;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melvafen.mason.com.card.databinding.FragBasecardBindingImpl;
import melvafen.mason.com.card.databinding.FragCardcoolingBindingImpl;
import melvafen.mason.com.card.databinding.FragCardloadingBindingImpl;
import melvafen.mason.com.card.databinding.FragCardmatchBindingImpl;
import melvafen.mason.com.card.databinding.FragCardnoneBindingImpl;
import melvafen.mason.com.card.databinding.FragLikemenormalBindingImpl;
import melvafen.mason.com.card.databinding.FragLikemenormalfailBindingImpl;
import melvafen.mason.com.card.databinding.FragLikemevipBindingImpl;
import melvafen.mason.com.card.databinding.FragLikemevipfailBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_FRAGBASECARD = 1;

  private static final int LAYOUT_FRAGCARDCOOLING = 2;

  private static final int LAYOUT_FRAGCARDLOADING = 3;

  private static final int LAYOUT_FRAGCARDMATCH = 4;

  private static final int LAYOUT_FRAGCARDNONE = 5;

  private static final int LAYOUT_FRAGLIKEMENORMAL = 6;

  private static final int LAYOUT_FRAGLIKEMENORMALFAIL = 7;

  private static final int LAYOUT_FRAGLIKEMEVIP = 8;

  private static final int LAYOUT_FRAGLIKEMEVIPFAIL = 9;

  /**
   * Holds the nine pairs of resource id and local id, filled in by the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_basecard, LAYOUT_FRAGBASECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_cardcooling, LAYOUT_FRAGCARDCOOLING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_cardloading, LAYOUT_FRAGCARDLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_cardmatch, LAYOUT_FRAGCARDMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_cardnone, LAYOUT_FRAGCARDNONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_likemenormal, LAYOUT_FRAGLIKEMENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_likemenormalfail, LAYOUT_FRAGLIKEMENORMALFAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_likemevip, LAYOUT_FRAGLIKEMEVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_likemevipfail, LAYOUT_FRAGLIKEMEVIPFAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.frag_cardmatch yields 4 and the frag_cardmatch tag check follows; any
    // other layout id yields 0, skips the switch, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag throws for every known layout, because the binding is chosen by matching the
      // tag string.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGBASECARD: {
          // The tag must equal this string exactly; a known layout whose view carries any other
          // tag throws instead of returning null.
          if ("layout/frag_basecard_0".equals(tag)) {
            return new FragBasecardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_basecard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCARDCOOLING: {
          if ("layout/frag_cardcooling_0".equals(tag)) {
            return new FragCardcoolingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_cardcooling is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCARDLOADING: {
          if ("layout/frag_cardloading_0".equals(tag)) {
            return new FragCardloadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_cardloading is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCARDMATCH: {
          if ("layout/frag_cardmatch_0".equals(tag)) {
            return new FragCardmatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_cardmatch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCARDNONE: {
          if ("layout/frag_cardnone_0".equals(tag)) {
            return new FragCardnoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_cardnone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGLIKEMENORMAL: {
          if ("layout/frag_likemenormal_0".equals(tag)) {
            return new FragLikemenormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_likemenormal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGLIKEMENORMALFAIL: {
          if ("layout/frag_likemenormalfail_0".equals(tag)) {
            return new FragLikemenormalfailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_likemenormalfail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGLIKEMEVIP: {
          if ("layout/frag_likemevip_0".equals(tag)) {
            return new FragLikemevipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_likemevip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGLIKEMEVIPFAIL: {
          if ("layout/frag_likemevipfail_0".equals(tag)) {
            return new FragLikemevipfailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_likemevipfail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked, and no binding is built even when the tag is present,
    // so this overload returns null in every case.
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/frag_cardnone_0" gives R.layout.frag_cardnone; a tag absent from the
    // map gives a null Integer, which becomes 0 rather than being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids without an entry, so only 0, 1 and 2 yield a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for exactly the two mappers added below: the shared adapters mapper and the base
    // module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new melvafen.mason.com.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids paired with their names, with id 0 named _all.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
      sKeys.put(2, "listener");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag. Each key is the same string getDataBinder
   * compares against, so the two tables must list the same nine layouts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/frag_basecard_0", R.layout.frag_basecard);
      sKeys.put("layout/frag_cardcooling_0", R.layout.frag_cardcooling);
      sKeys.put("layout/frag_cardloading_0", R.layout.frag_cardloading);
      sKeys.put("layout/frag_cardmatch_0", R.layout.frag_cardmatch);
      sKeys.put("layout/frag_cardnone_0", R.layout.frag_cardnone);
      sKeys.put("layout/frag_likemenormal_0", R.layout.frag_likemenormal);
      sKeys.put("layout/frag_likemenormalfail_0", R.layout.frag_likemenormalfail);
      sKeys.put("layout/frag_likemevip_0", R.layout.frag_likemevip);
      sKeys.put("layout/frag_likemevipfail_0", R.layout.frag_likemevipfail);
    }
  }
}
