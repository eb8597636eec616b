/*
 * Concrete binding for activity_v2main that maps view ids to slots of a bindings array, keeps a
 * bitmask of dirty flags and, on each binding pass, hides the bottom card view while the view
 * model's isKeyboardShow observable is true. setViewmodel, invalidateAll or a change of that
 * observable set a flag and request a rebind; executeBindings then takes and clears all flags
 * under the lock and applies the visibility. Registration slot 0 follows whichever
 * ObservableBoolean the current view model holds, so replacing the model moves the listener.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.melvafen.R;

public class ActivityV2mainBindingImpl extends ActivityV2mainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array built by mapBindings; indices 0 and
        // 1, the root and the bottom card view, are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 2);
        sViewsWithIds.put(R.id.main_content, 3);
        sViewsWithIds.put(R.id.content_frame, 4);
        sViewsWithIds.put(R.id.tab_layout, 5);
        sViewsWithIds.put(R.id.nav_view, 6);
        sViewsWithIds.put(R.id.rewardcoin, 7);
        sViewsWithIds.put(R.id.rewardvip, 8);
        sViewsWithIds.put(R.id.dialog_blur_view, 9);
        sViewsWithIds.put(R.id.dialog_blur_bg, 10);
        sViewsWithIds.put(R.id.content_blur, 11);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityV2mainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the length of the bindings array, indices 0 to 11, one more than the largest index
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityV2mainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, used by updateRegistration(0, ...) in
        // executeBindings.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.CardView) bindings[1]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (com.ralrofen.wooplusmvvm.view.MainAdDrawerLayout) bindings[2]
            , (android.support.design.widget.CoordinatorLayout) bindings[3]
            , (android.support.design.widget.NavigationView) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[8]
            , (android.support.design.widget.TabLayout) bindings[5]
            );
        // Clears the tags these two views carried for lookup, once mapBindings has found them.
        this.bottomcardsview.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the root view to this binding so a later bind() on the same view can find it.
        setRootTag(root);
        // Forces a first binding pass so bottomcardsview gets its visibility even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "all" flag; any of the low three bits makes executeBindings recompute
                // everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any set or change until executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1, telling the caller this layout has no such
        // variable.
        boolean variableSet = true;
        // variable id 1 is the "viewmodel" binding variable
        if (1 == variableId) {
            setViewmodel((com.ralrofen.wooplusmvvm.main.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.ralrofen.wooplusmvvm.main.MainViewModel Viewmodel) {
        // The field is set before the flag so the next executeBindings reads the new model;
        // notifyPropertyChanged(1) tells property listeners that variable id 1 changed.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the keyboard flag, is observed; any other slot returns false, which
        // requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsKeyboardShow((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelIsKeyboardShow(android.databinding.ObservableBoolean ViewmodelIsKeyboardShow, int fieldId) {
        // field id 0 means any property of the observable changed
        if (fieldId == 0) {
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
            // Copying and zeroing under the lock means a change arriving after this point sets
            // fresh flags and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralrofen.wooplusmvvm.main.MainViewModel viewmodel = mViewmodel;
        int bottomCardsVisibility = 0;
        android.databinding.ObservableBoolean viewmodelIsKeyboardShow = null;
        boolean keyboardShown = false;

        // True when 0x1, 0x2 or 0x4 is set: the observable changed, the model was replaced, or
        // everything was invalidated.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.isKeyboardShow
                    viewmodelIsKeyboardShow = viewmodel.isKeyboardShow;
                }
                // Called with null when there is no model or no observable, which drops any
                // listener on the previous observable.
                updateRegistration(0, viewmodelIsKeyboardShow);


                if (viewmodelIsKeyboardShow != null) {
                    keyboardShown = viewmodelIsKeyboardShow.get();
                }

            if((dirtyFlags & 0x7L) != 0) {
                if(keyboardShown) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // hide the bottom cards while the keyboard is shown
                bottomCardsVisibility = ((keyboardShown) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Written only on a pass with a relevant flag, so a pass with no such flag leaves the
            // visibility unchanged.
            this.bottomcardsview.setVisibility(bottomCardsVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.isKeyboardShow
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewmodel.isKeyboardShow ? View.GONE : View.VISIBLE (false branch)
        flag 4 (0x10L): viewmodel.isKeyboardShow ? View.GONE : View.VISIBLE (true branch)
    flag mapping end*/
}
