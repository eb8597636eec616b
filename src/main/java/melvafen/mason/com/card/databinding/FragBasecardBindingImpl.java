/*
 * Concrete binding for frag_basecard that keeps the toolbar's navigation icon in step with the
 * view model's toolbarNavigationIcon observable field. Setting the view model, or a change on that
 * field, raises a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears
 * the flags under the lock, re-registers the observer on the current field and pushes its Drawable
 * into the toolbar.
 */
package melvafen.mason.com.card.databinding;

import android.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public class FragBasecardBindingImpl extends FragBasecardBinding {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public FragBasecardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a two-slot array from the root: slot 0 is the FrameLayout root and slot 1
    // is the toolbar; no includes or id-only views are listed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragBasecardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, local field 0, is reserved for viewmodel.toolbarNavigationIcon.
    super(bindingComponent, root, 1
        , (android.support.v7.widget.Toolbar) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.toolbar.setTag(null);
    setRootTag(root);
    // Forces a first full bind, so the toolbar gets its icon before any setter is called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the flag mapped to null in the table below; executeBindings tests the mask 0x7,
        // so this flag alone runs its whole body.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any id other than BR.viewmodel returns false so the caller knows this layout has no such
    // variable.
    if (BR.viewmodel == variableId) {
      setViewmodel((CardViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable CardViewModel Viewmodel) {
    this.mViewmodel = Viewmodel;
    synchronized(this) {
      // 0x2 marks the view model as changed, and notifyPropertyChanged tells observers of the
      // Bindable property.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewmodel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the ObservableField registered in executeBindings; changes from any
        // other slot are ignored.
        return onChangeViewmodelToolbarNavigationIcon((android.databinding.ObservableField<Drawable>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewmodelToolbarNavigationIcon(android.databinding.ObservableField<Drawable> ViewmodelToolbarNavigationIcon, int fieldId) {
    // ObservableField.set reports its change with BR._all, which sets flag 0x1; other field ids
    // return false and schedule nothing.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the flags inside the lock means a change that arrives during binding
      // sets fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.databinding.ObservableField<android.graphics.drawable.Drawable> viewmodelToolbarNavigationIcon = null;
    android.graphics.drawable.Drawable viewmodelToolbarNavigationIconGet = null;
    melvafen.mason.com.card.viewmodel.CardViewModel viewmodel = mViewmodel;

    if ((dirtyFlags & 0x7L) != 0) {



        if (viewmodel != null) {
          // read viewmodel.toolbarNavigationIcon
          viewmodelToolbarNavigationIcon = viewmodel.toolbarNavigationIcon;
        }
        // Called even when the field is null, so an earlier registration is dropped when the view
        // model or its field goes away.
        updateRegistration(0, viewmodelToolbarNavigationIcon);


        if (viewmodelToolbarNavigationIcon != null) {
          // read viewmodel.toolbarNavigationIcon.get()
          viewmodelToolbarNavigationIconGet = viewmodelToolbarNavigationIcon.get();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // With a null view model or null field this passes null, which clears the navigation icon.
        this.toolbar.setNavigationIcon(viewmodelToolbarNavigationIconGet);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewmodel.toolbarNavigationIcon
      flag 1 (0x2L): viewmodel
      flag 2 (0x4L): null
    flag mapping end*/
}
