/*
 * Binds the loading screen layout to a CardViewModel and shows the tips text view only while the
 * view model's loadViewNetFail observable holds true. Setting the view model, or any change to
 * that observable, raises a bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under the lock, re-registers the observable and sets the text view's
 * visibility. The header and loading views are only located and handed to the parent class; no
 * values are bound to them.
 */
package melvafen.mason.com.card.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.card.BR;
import melvafen.mason.com.card.R;

public class FragCardloadingBindingImpl extends FragCardloadingBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views that have an id but no binding expression get fixed slots in the bindings array;
        // slot 0 is the root, and slot 1, the tips text view, is found through its layout tag
        // instead.
        sViewsWithIds.put(R.id.loading_view, 2);
        sViewsWithIds.put(R.id.header, 3);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public FragCardloadingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array, one view per slot from 0 to 3, which the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragCardloadingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields, matching the single loadViewNetFail slot
        // registered as id 0 in executeBindings.
        super(bindingComponent, root, 1
            , (melvafen.mason.com.card.view.CardsHeaderView) bindings[3]
            , (melvafen.mason.com.card.view.CardsWavesView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clearing the tags that mapBindings used to find these views leaves the tags free for
        // other use.
        this.mboundView0.setTag(null);
        this.tipsTextview.setTag(null);
        setRootTag(root);
        // Called last, so the first pass binds with every field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means full invalidation; it is one of the three bits in the 0x7 mask
                // that executeBindings tests, so every binding step runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter, a field change or invalidateAll, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewmodel variable is known here; any other id returns false, so the caller can
        // tell the variable was not applied.
        if (BR.viewmodel == variableId) {
            setViewmodel((melvafen.mason.com.card.viewmodel.CardViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewmodel(@Nullable melvafen.mason.com.card.viewmodel.CardViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x2 marks a new view model, so the next pass re-reads loadViewNetFail from it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelLoadViewNetFail((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelLoadViewNetFail(android.databinding.ObservableField<java.lang.Boolean> ViewmodelLoadViewNetFail, int fieldId) {
        // A set() on an ObservableField notifies with BR._all, so only that id marks bit 0x1;
        // other ids return false and cause no rebind.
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
        // Taking the snapshot and resetting it under the same lock the setters use means a change
        // during the pass sets fresh bits and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewmodelLoadViewNetFailGet = null;
        boolean viewmodelLoadViewNetFailBoolean = false;
        int viewmodelLoadViewNetFailViewVISIBLEViewGONE = 0;
        melvafen.mason.com.card.viewmodel.CardViewModel viewmodel = mViewmodel;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelLoadViewNetFail = null;

        if ((dirtyFlags & 0x7L) != 0) {


                    // read viewmodel != null
                    boolean viewmodelJavaLangObjectNull = false;
                    // read viewmodel
                    melvafen.mason.com.card.viewmodel.CardViewModel viewmodel_1 = null;
                    // With no view model the observable stays null, so the text view ends up
                    // hidden.
                    viewmodelJavaLangObjectNull = (viewmodel) != (null);
                    if (viewmodelJavaLangObjectNull) {


                        viewmodel_1 = viewmodel;

                        viewmodelLoadViewNetFail = viewmodel_1.loadViewNetFail;
                    }
            // Registers the current observable, or null, as local field 0, so later changes reach
            // onFieldChange with localFieldId 0.
            updateRegistration(0, viewmodelLoadViewNetFail);


            if (viewmodelLoadViewNetFail != null) {
                // read viewmodel.loadViewNetFail.get()
                viewmodelLoadViewNetFailGet = viewmodelLoadViewNetFail.get();
            }


            // read viewmodel.loadViewNetFail.get() != null ? viewmodel.loadViewNetFail.get() : false
            viewmodelLoadViewNetFailBoolean = ((viewmodelLoadViewNetFailGet) != null)?(viewmodelLoadViewNetFailGet):(false);
            // A null Boolean counts as false. For example, a view model whose loadViewNetFail
            // holds null gives false and then View.GONE below; one holding Boolean.TRUE gives
            // View.VISIBLE.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewmodelLoadViewNetFailBoolean) {
                        // Bits 0x10 and 0x8 record the chosen branch in the local copy only;
                        // mDirtyFlags is not changed here.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read viewmodel.loadViewNetFail.get() ? View.VISIBLE : View.GONE
                viewmodelLoadViewNetFailViewVISIBLEViewGONE = ((viewmodelLoadViewNetFailBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Applied on every pass that had bit 0x1, 0x2 or 0x4 set, even when the value is
            // unchanged.
            this.tipsTextview.setVisibility(viewmodelLoadViewNetFailViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
