/*
 * Maps Android data-binding layout resource ids and view tags to the generated binding classes for
 * four dialog layouts. getDataBinder turns a resource id into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one expected string
 * for that layout and builds the matching binding. getLayoutId works the other way, from tag
 * string to resource id, through InnerLayoutIdLookup. collectDependencies names the base adapters
 * mapper as a dependency. All lookup tables are filled in static initializers and are only read
 * afterwards.
 */
package melvafen.mason.com.base;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melvafen.mason.com.base.databinding.DialogImagesimpleBindingImpl;
import melvafen.mason.com.base.databinding.DialogImagetitleBindingImpl;
import melvafen.mason.com.base.databinding.DialogVippayBindingImpl;
import melvafen.mason.com.base.databinding.DialogYesornoBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_DIALOGIMAGESIMPLE = 1;

  private static final int LAYOUT_DIALOGIMAGETITLE = 2;

  private static final int LAYOUT_DIALOGVIPPAY = 3;

  private static final int LAYOUT_DIALOGYESORNO = 4;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the capacity of 4
   * matches the four entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(melvafen.mason.com.base.R.layout.dialog_imagesimple, LAYOUT_DIALOGIMAGESIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(melvafen.mason.com.base.R.layout.dialog_imagetitle, LAYOUT_DIALOGIMAGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(melvafen.mason.com.base.R.layout.dialog_vippay, LAYOUT_DIALOGVIPPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(melvafen.mason.com.base.R.layout.dialog_yesorno, LAYOUT_DIALOGYESORNO);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id not registered here gives 0, which skips the tag check and the switch and
    // makes the method return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which layout variant was inflated; a known layout with no
      // tag is an error, not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGIMAGESIMPLE: {
          // Only the one tag ending in _0 is accepted; any other tag for a known layout throws
          // IllegalArgumentException with the received tag in the message.
          if("layout-xxxhdpi/dialog_imagesimple_0".equals(tag)) {
            return new DialogImagesimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_imagesimple is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGIMAGETITLE: {
          if("layout-xxxhdpi/dialog_imagetitle_0".equals(tag)) {
            return new DialogImagetitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_imagetitle is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIPPAY: {
          if("layout-xxxhdpi/dialog_vippay_0".equals(tag)) {
            return new DialogVippayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_vippay is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGYESORNO: {
          if("layout-xxxhdpi/dialog_yesorno_0".equals(tag)) {
            return new DialogYesornoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_yesorno is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids, since every known id either returns a binding or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked when several root views are given.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout is handled on the multi-view path, so a known id with a tagged first view falls
      // through to null, while an untagged one still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing, so an unknown tag yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 is the only registered entry, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that class has the same simple name as this one.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its table is built only when the class is first used, by the Java
   * class-initialization rules.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag; these strings must stay identical to the
   * ones getDataBinder compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout-xxxhdpi/dialog_imagesimple_0", melvafen.mason.com.base.R.layout.dialog_imagesimple);
      sKeys.put("layout-xxxhdpi/dialog_imagetitle_0", melvafen.mason.com.base.R.layout.dialog_imagetitle);
      sKeys.put("layout-xxxhdpi/dialog_vippay_0", melvafen.mason.com.base.R.layout.dialog_vippay);
      sKeys.put("layout-xxxhdpi/dialog_yesorno_0", melvafen.mason.com.base.R.layout.dialog_yesorno);
    }
  }
}
