/*
 * Maps this module's layout resources and view tags to their binding classes for Android data
 * binding. A layout id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag must then match the expected tag string before
 * the matching BindingImpl is built. getLayoutId does the reverse lookup from tag to layout id,
 * convertBrIdToString names binding variable ids, and collectDependencies lists the mappers of the
 * libraries this module builds on.
 */
package melvafen.mason.com.egg;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melvafen.mason.com.egg.databinding.ActEgghistoryBindingImpl;
import melvafen.mason.com.egg.databinding.ActEggsendBindingImpl;
import melvafen.mason.com.egg.databinding.FragEggBindingImpl;
import melvafen.mason.com.egg.databinding.FragEggopenBindingImpl;
import melvafen.mason.com.egg.databinding.ItEggHistoryBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTEGGHISTORY = 1;

  private static final int LAYOUT_ACTEGGSEND = 2;

  private static final int LAYOUT_FRAGEGG = 3;

  private static final int LAYOUT_FRAGEGGOPEN = 4;

  private static final int LAYOUT_ITEGGHISTORY = 5;

  /**
   * Keys are R.layout ids and values are the constants 1 to 5. SparseIntArray.get returns 0 for a
   * missing key, which is why 0 is never used as a constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_egghistory, LAYOUT_ACTEGGHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_eggsend, LAYOUT_ACTEGGSEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_egg, LAYOUT_FRAGEGG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_eggopen, LAYOUT_FRAGEGGOPEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.it_egg_history, LAYOUT_ITEGGHISTORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout that is not in the table yields 0, and the method returns null without looking at
    // the view.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails with RuntimeException, and one with a wrong tag
      // fails with IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTEGGHISTORY: {
          if ("layout-xxxhdpi/act_egghistory_0".equals(tag)) {
            return new ActEgghistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_egghistory is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTEGGSEND: {
          if ("layout-xxxhdpi/act_eggsend_0".equals(tag)) {
            return new ActEggsendBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_eggsend is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGEGG: {
          // For example, R.layout.frag_egg maps to 3, and a view tagged
          // "layout-xxxhdpi/frag_egg_0" gets a FragEggBindingImpl.
          if ("layout-xxxhdpi/frag_egg_0".equals(tag)) {
            return new FragEggBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_egg is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGEGGOPEN: {
          if ("layout-xxxhdpi/frag_eggopen_0".equals(tag)) {
            return new FragEggopenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_eggopen is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEGGHISTORY: {
          if ("layout-xxxhdpi/it_egg_history_0".equals(tag)) {
            return new ItEggHistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for it_egg_history is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null. Otherwise only the first view's tag is checked, and only
    // for a known layout, and null is returned in every case that does not throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same value the layout table uses for not found.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id that is not in InnerBrLookup.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The two mappers are the library's base adapters and the base module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new melvafen.mason.com.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding variable ids 0 to 5 and their names, with id 0 being "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "listBean");
      sKeys.put(2, "viewmodel");
      sKeys.put(3, "eggBean");
      sKeys.put(4, "listener");
      sKeys.put(5, "EggBean");
    }
  }

  /**
   * This is the inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that
   * getDataBinder checks.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout-xxxhdpi/act_egghistory_0", R.layout.act_egghistory);
      sKeys.put("layout-xxxhdpi/act_eggsend_0", R.layout.act_eggsend);
      sKeys.put("layout-xxxhdpi/frag_egg_0", R.layout.frag_egg);
      sKeys.put("layout-xxxhdpi/frag_eggopen_0", R.layout.frag_eggopen);
      sKeys.put("layout-xxxhdpi/it_egg_history_0", R.layout.it_egg_history);
    }
  }
}
