/*
 * Binds a screen of search-filter rows, a result list, a toolbar and several status views to three
 * variables: a search view model, a main view model and a click listener. Setters and
 * observable-field callbacks do not touch views. They only set bits in mDirtyFlags under the
 * object lock and ask for a rebind. executeBindings later takes and clears those bits, re-reads
 * only the observable fields whose bits are set, re-registers observers on them, and pushes the
 * values into views as text, text color, background, navigation icon or VISIBLE/GONE visibility.
 * Ten fixed click callbacks pass source ids 1 to 10 to _internalCallbackOnClick, which looks up
 * the current listener at click time.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.melvafen.R;

/**
 * The casts in onFieldChange turn a plain Object into parameterized ObservableField types, which
 * the compiler cannot check, so unchecked warnings are silenced for the whole class.
 */
@SuppressWarnings("unchecked")
public class FragmentSearchlistBindingImpl extends FragmentSearchlistBinding implements com.ralrofen.melvafen.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout declares no included layouts, so mapBindings gets no include
     * information to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array for views that are found by id rather than
     * by binding tag; these slots, 23 to 36, follow the tagged slots 0 to 22, so the 37-slot array
     * is filled completely.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, R.id.list lands in slot 25, and the private constructor casts slot 25 to a
        // ListView before passing it to the superclass.
        sViewsWithIds.put(R.id.preference_iv, 23);
        sViewsWithIds.put(R.id.pull_to_refresh_view, 24);
        sViewsWithIds.put(R.id.list, 25);
        sViewsWithIds.put(R.id.slideView, 26);
        sViewsWithIds.put(R.id.scroll_view, 27);
        sViewsWithIds.put(R.id.textView4, 28);
        sViewsWithIds.put(R.id.location_root, 29);
        sViewsWithIds.put(R.id.location_vip_icon, 30);
        sViewsWithIds.put(R.id.advanced_root, 31);
        sViewsWithIds.put(R.id.advanced_vip_icon, 32);
        sViewsWithIds.put(R.id.eth_line_trl_iv, 33);
        sViewsWithIds.put(R.id.eth_line_left, 34);
        sViewsWithIds.put(R.id.eth_line_right, 35);
        sViewsWithIds.put(R.id.multiple_group, 36);
    }
    // views
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Each of these callback fields holds one forwarding click listener with a fixed source id;
     * the id equals the name suffix minus 15, so mCallback16 carries 1 and mCallback25 carries 10.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the view tree under root and fills a 37-element array, placing tagged
     * views by their tag and id-only views by the slot in sViewsWithIds; the filled array is then
     * handed to the private constructor.
     */
    public FragmentSearchlistBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    /**
     * The 18 passed upward is the number of observable fields this binding tracks, matching
     * localFieldIds 0 to 17 in onFieldChange; every other argument is a bindings slot cast to the
     * view type the superclass expects, so a layout change that alters a view's type or slot must
     * be mirrored here.
     */
    private FragmentSearchlistBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 18
            , (android.widget.TextView) bindings[20]
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[31]
            , (android.view.View) bindings[32]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[35]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ListView) bindings[25]
            , (android.widget.LinearLayout) bindings[29]
            , (android.view.View) bindings[30]
            , (com.ralrofen.wooplusmvp.view.MultipleTextViewGroup) bindings[36]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[3]
            , (com.ralrofen.wooplusmvvm.view.SwipeRefreshView) bindings[24]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (com.ralrofen.melvafen.customview.RequestView) bindings[4]
            , (android.widget.ScrollView) bindings[27]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.support.v7.widget.Toolbar) bindings[1]
            );
        // The views cleared here are the ones located through binding tags; setting each tag to
        // null means no view keeps the marker that was only needed while mapBindings searched the
        // tree.
        this.activeUser.setTag(null);
        this.adjustFilterBtn.setTag(null);
        this.ageRangeRoot.setTag(null);
        this.ageRangeValue.setTag(null);
        this.distanceRoot.setTag(null);
        this.distanceSelected.setTag(null);
        this.distanceValue.setTag(null);
        this.ethnicity.setTag(null);
        this.firstLoading.setTag(null);
        this.hotUser.setTag(null);
        // Slot 0 is not among the views passed to the superclass constructor, so this class keeps
        // the root layout in its own field.
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.netfailView.setTag(null);
        this.next.setTag(null);
        this.preferenceHandle.setTag(null);
        this.preferenceTv.setTag(null);
        this.regionRoot.setTag(null);
        this.regionSelected.setTag(null);
        this.regionValue.setTag(null);
        this.request.setTag(null);
        this.searchNoneRoot.setTag(null);
        this.showMeRoot.setTag(null);
        this.showMeValue.setTag(null);
        this.toolbar.setTag(null);
        // Stores this binding on the root view, so the binding can later be fetched from the view
        // itself.
        setRootTag(root);
        // listeners
        mCallback16 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 1);
        // Each callback is created with this binding as its target and a distinct source id; a
        // click on any view wired to one of them ends in _internalCallbackOnClick with that id,
        // for example id 10 for the view given mCallback25.
        mCallback25 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 10);
        mCallback23 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 8);
        mCallback24 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 9);
        mCallback21 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 6);
        mCallback20 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 5);
        mCallback22 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 7);
        mCallback19 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 4);
        mCallback17 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 2);
        mCallback18 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 3);
        // Must come after the callbacks are created, because the null flag it sets is what makes
        // the first executeBindings pass attach them to their views.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so any pending bits are replaced by the null flag alone; since
     * 0x200000 is part of every mask tested in executeBindings, this one bit is enough to make the
     * next pass re-read every observable and re-apply every view property and click listener.
     */
    @Override
    public void invalidateAll() {
        // The lock is shared with every setter, every field-change handler and executeBindings, so
        // the flag word is never read and changed at the same time from two threads.
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        // Only schedules a pass; no view changes until executeBindings runs.
        requestRebind();
    }

    /**
     * Reports true whenever any bit is still set in mDirtyFlags. There are no included bindings
     * whose pending state would also need checking, because sIncludes is null.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter: 2 goes to the listener, 9 to the main view model
     * and 1 to the search view model. A value of the wrong type for a known id fails the cast with
     * ClassCastException, while null passes through. Any other id leaves all state alone and
     * returns false, so the caller can tell the variable is not used here.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setListener((com.ralrofen.wooplusmvvm.search.SearchOptionClickListener) variable);
        }
        else if (9 == variableId) {
            setMainviewmodel((com.ralrofen.wooplusmvvm.main.MainViewModel) variable);
        }
        else if (1 == variableId) {
            setViewmodel((com.ralrofen.wooplusmvvm.search.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 18 (0x40000) and notifies observers of property 2. No block in executeBindings
     * tests 0x40000, so the rebind it requests changes no view. A new listener still takes effect
     * at once, because the click dispatcher reads mListener on every click.
     */
    @Override
    public void setListener(@Nullable com.ralrofen.wooplusmvvm.search.SearchOptionClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 19 (0x80000) appears only in the 0x280800 mask, so swapping the main view model re-reads
     * and re-registers just the toolbar navigation icon.
     */
    @Override
    public void setMainviewmodel(@Nullable com.ralrofen.wooplusmvvm.main.MainViewModel Mainviewmodel) {
        this.mMainviewmodel = Mainviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Bit 20 (0x100000) is part of every 0x30xxxx mask in executeBindings, so replacing the view
     * model re-reads all 17 of its observable fields and moves each observer registration to the
     * new instance's fields. Passing null drops those registrations and leaves every bound view at
     * its default: null text, null background, color 0 or GONE.
     */
    @Override
    public void setViewmodel(@Nullable com.ralrofen.wooplusmvvm.search.SearchViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot that was given to updateRegistration when the observable was bound.
     * Each case calls a handler that sets bit 1 << localFieldId; for example, slot 15 sets 0x8000,
     * which the region-value block tests. An unknown slot returns false, so no rebind is
     * requested, and each cast must match the type registered at that slot.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelHotUserBg((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeViewmodelNetFailView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelNoDataView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodelPreferenceText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelFirstLoadView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelDistanceValue((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelRegionRowVisiable((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewmodelEthnicityBg((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 8 :
                return onChangeViewmodelEthnicityTextColor((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewmodelShowMeValue((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewmodelAgeRangeValue((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeMainviewmodelToolbarNavigationIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 12 :
                return onChangeViewmodelRequestView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeViewmodelActiveUserTextColor((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeViewmodelActiveUserBg((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 15 :
                return onChangeViewmodelRegionValue((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeViewmodelHotUserTextColor((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 17 :
                return onChangeViewmodelDistanceRowVisiable((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object change that an ObservableField reports when its value is set.
     * Any other property id is ignored and returns false, so the caller schedules no rebind. Bit
     * 0x1 is later matched by the 0x300001 block, which refreshes the hotUser background.
     */
    private boolean onChangeViewmodelHotUserBg(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewmodelHotUserBg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which leads to a new VISIBLE or GONE choice for netfailView in the next pass.
     */
    private boolean onChangeViewmodelNetFailView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelNetFailView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, which drives the visibility of searchNoneRoot.
     */
    private boolean onChangeViewmodelNoDataView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelNoDataView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which causes preferenceTv's text to be re-read and set.
     */
    private boolean onChangeViewmodelPreferenceText(android.databinding.ObservableField<java.lang.String> ViewmodelPreferenceText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10, which drives the visibility of firstLoading.
     */
    private boolean onChangeViewmodelFirstLoadView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelFirstLoadView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, which refreshes the text of distanceValue.
     */
    private boolean onChangeViewmodelDistanceValue(android.databinding.ObservableField<java.lang.String> ViewmodelDistanceValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x40, which drives the visibility of regionSelected.
     */
    private boolean onChangeViewmodelRegionRowVisiable(android.databinding.ObservableField<java.lang.Boolean> ViewmodelRegionRowVisiable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x80, which refreshes the ethnicity background.
     */
    private boolean onChangeViewmodelEthnicityBg(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewmodelEthnicityBg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x100, which refreshes the ethnicity text color.
     */
    private boolean onChangeViewmodelEthnicityTextColor(android.databinding.ObservableField<java.lang.Integer> ViewmodelEthnicityTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x200, which refreshes the text of showMeValue.
     */
    private boolean onChangeViewmodelShowMeValue(android.databinding.ObservableField<java.lang.String> ViewmodelShowMeValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x400, which refreshes the text of ageRangeValue.
     */
    private boolean onChangeViewmodelAgeRangeValue(android.databinding.ObservableField<java.lang.String> ViewmodelAgeRangeValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x800, the only observable bit that belongs to the main view model. It is tested by the
     * 0x280800 block, which lies outside the 0x33f7ff view-model batch.
     */
    private boolean onChangeMainviewmodelToolbarNavigationIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> MainviewmodelToolbarNavigationIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x1000, which affects two views at once: the visibility of request and whether
     * preferenceHandle is clickable.
     */
    private boolean onChangeViewmodelRequestView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelRequestView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2000, which refreshes the activeUser text color.
     */
    private boolean onChangeViewmodelActiveUserTextColor(android.databinding.ObservableField<java.lang.Integer> ViewmodelActiveUserTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4000, which refreshes the activeUser background.
     */
    private boolean onChangeViewmodelActiveUserBg(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewmodelActiveUserBg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8000, which refreshes the text of regionValue.
     */
    private boolean onChangeViewmodelRegionValue(android.databinding.ObservableField<java.lang.String> ViewmodelRegionValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10000, which refreshes the hotUser text color.
     */
    private boolean onChangeViewmodelHotUserTextColor(android.databinding.ObservableField<java.lang.Integer> ViewmodelHotUserTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20000, the highest observable bit, which drives the visibility of distanceSelected.
     */
    private boolean onChangeViewmodelDistanceRowVisiable(android.databinding.ObservableField<java.lang.Boolean> ViewmodelDistanceRowVisiable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. The first phase reads every value whose bit is dirty into locals and
     * re-registers observers. The second phase, after the batch-finished marker, writes those
     * locals into views, again gated by the same masks. A view property is touched only when one
     * of its source bits, the owning variable's bit, or the null flag is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared in one locked step. A change that arrives during the
        // pass sets fresh bits and requests another pass, instead of being wiped out by a later
        // clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The three variables are read once into locals, so the whole pass works from one set of
        // objects even if a setter runs while it is in progress.
        com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;
        com.ralrofen.wooplusmvvm.main.MainViewModel mainviewmodel = mMainviewmodel;
        com.ralrofen.wooplusmvvm.search.SearchViewModel viewmodel = mViewmodel;
        // These defaults are what the views receive when the view model or one of its fields is
        // null: null drawables and text, false booleans that become GONE, and 0 colors.
        android.graphics.drawable.Drawable drawableViewmodelHotUserBgGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewmodelHotUserBg = null;
        boolean viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGet = false;
        boolean viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGet = false;
        android.databinding.ObservableField<java.lang.String> viewmodelPreferenceText = null;
        java.lang.String viewmodelPreferenceTextGet = null;
        boolean viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGet = false;
        android.databinding.ObservableField<java.lang.String> viewmodelDistanceValue = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelRegionRowVisiable = null;
        boolean viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGet = false;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewmodelEthnicityBg = null;
        android.graphics.drawable.Drawable drawableViewmodelEthnicityBgGet = null;
        int viewmodelEthnicityTextColorSafeUnboxViewmodelEthnicityTextColorGet = 0;
        android.databinding.ObservableField<java.lang.Integer> viewmodelEthnicityTextColor = null;
        java.lang.Integer viewmodelEthnicityTextColorGet = null;
        android.databinding.ObservableField<java.lang.String> viewmodelShowMeValue = null;
        java.lang.String viewmodelShowMeValueGet = null;
        android.databinding.ObservableField<java.lang.String> viewmodelAgeRangeValue = null;
        java.lang.String viewmodelAgeRangeValueGet = null;
        android.databinding.ObservableField<java.lang.String> viewmodelRegionValue = null;
        java.lang.String viewmodelDistanceValueGet = null;
        boolean viewmodelRequestViewSafeUnboxViewmodelRequestViewGet = false;
        android.graphics.drawable.Drawable drawableViewmodelActiveUserBgGet = null;
        android.databinding.ObservableField<java.lang.Integer> viewmodelActiveUserTextColor = null;
        java.lang.Integer viewmodelActiveUserTextColorGet = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelNetFailView = null;
        int viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGetField = 0;
        android.graphics.drawable.Drawable drawableMainviewmodelToolbarNavigationIconGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewmodelActiveUserBg = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelFirstLoadView = null;
        java.lang.String viewmodelRegionValueGet = null;
        int viewmodelHotUserTextColorSafeUnboxViewmodelHotUserTextColorGet = 0;
        android.databinding.ObservableField<java.lang.Integer> viewmodelHotUserTextColor = null;
        java.lang.Integer viewmodelHotUserTextColorGet = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelDistanceRowVisiable = null;
        java.lang.Boolean viewmodelDistanceRowVisiableGet = null;
        int viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGetField = 0;
        java.lang.Boolean viewmodelNetFailViewGet = null;
        int viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGetField = 0;
        boolean viewmodelRequestViewSafeUnboxViewmodelRequestViewGetField = false;
        int viewmodelRequestViewGetField = 0;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelNoDataView = null;
        java.lang.Boolean viewmodelNoDataViewGet = null;
        int viewmodelActiveUserTextColorSafeUnboxViewmodelActiveUserTextColorGet = 0;
        int viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGetField = 0;
        int viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGetField = 0;
        java.lang.Boolean viewmodelFirstLoadViewGet = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelRequestView = null;
        java.lang.Boolean viewmodelRequestViewGet = null;
        java.lang.Boolean viewmodelRegionRowVisiableGet = null;
        boolean viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGet = false;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> mainviewmodelToolbarNavigationIcon = null;

        // For example, a dirty word of 0x800 (icon changed) or 0x80000 (new main view model)
        // enters here, while 0x8000 alone does not.
        if ((dirtyFlags & 0x280800L) != 0) {



                // If the main view model is null, the local stays null, and passing null to
                // updateRegistration below removes any observer left on the previous icon field.
                if (mainviewmodel != null) {
                    // read mainviewmodel.toolbarNavigationIcon
                    mainviewmodelToolbarNavigationIcon = mainviewmodel.toolbarNavigationIcon;
                }
                // Registers slot 11, which onFieldChange routes to
                // onChangeMainviewmodelToolbarNavigationIcon, so later set calls on this field
                // mark 0x800 dirty.
                updateRegistration(11, mainviewmodelToolbarNavigationIcon);


                if (mainviewmodelToolbarNavigationIcon != null) {
                    // read mainviewmodel.toolbarNavigationIcon.get()
                    drawableMainviewmodelToolbarNavigationIconGet = mainviewmodelToolbarNavigationIcon.get();
                }
        }
        // 0x33f7ff is the union of every view-model mask: bits 0 to 10 and 12 to 17, plus 0x100000
        // and 0x200000. A word such as 0x80000 (main view model only) gives 0 here and skips the
        // whole batch.
        if ((dirtyFlags & 0x33f7ffL) != 0) {


            // Each inner mask combines one field bit with the view-model bit and the null flag;
            // here 0x300001 fires on a hotUserBg change, a new view model, or a full invalidation.
            if ((dirtyFlags & 0x300001L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.hotUserBg
                        viewmodelHotUserBg = viewmodel.hotUserBg;
                    }
                    // Registration runs even when the observable is null, so that a replaced or
                    // cleared view model stops delivering changes for slot 0.
                    updateRegistration(0, viewmodelHotUserBg);


                    if (viewmodelHotUserBg != null) {
                        // read viewmodel.hotUserBg.get()
                        drawableViewmodelHotUserBgGet = viewmodelHotUserBg.get();
                    }
            }
            if ((dirtyFlags & 0x300002L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.netFailView
                        viewmodelNetFailView = viewmodel.netFailView;
                    }
                    updateRegistration(1, viewmodelNetFailView);


                    if (viewmodelNetFailView != null) {
                        // read viewmodel.netFailView.get()
                        viewmodelNetFailViewGet = viewmodelNetFailView.get();
                    }


                    // safeUnbox turns a null Boolean into false, so a missing view model or an
                    // unset field hides netfailView with GONE, which also frees its layout space,
                    // unlike INVISIBLE.
                    viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelNetFailViewGet);
                // Marks in the local snapshot which way the visibility choice went; mDirtyFlags is
                // not changed, so these high bits last only for this pass.
                if((dirtyFlags & 0x300002L) != 0) {
                    if(viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGet) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read safeUnbox(viewmodel.netFailView.get())
                    viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGetField = viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x300004L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.noDataView
                        viewmodelNoDataView = viewmodel.noDataView;
                    }
                    updateRegistration(2, viewmodelNoDataView);


                    if (viewmodelNoDataView != null) {
                        // read viewmodel.noDataView.get()
                        viewmodelNoDataViewGet = viewmodelNoDataView.get();
                    }


                    // A null noDataView value unboxes to false, so searchNoneRoot is GONE until
                    // the field holds true.
                    viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelNoDataViewGet);
                if((dirtyFlags & 0x300004L) != 0) {
                    if(viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGet) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }


                    // read safeUnbox(viewmodel.noDataView.get())
                    viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGetField = viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The String is passed as is, including null, to the text adapter in the apply phase.
            if ((dirtyFlags & 0x300008L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.preferenceText
                        viewmodelPreferenceText = viewmodel.preferenceText;
                    }
                    updateRegistration(3, viewmodelPreferenceText);


                    if (viewmodelPreferenceText != null) {
                        // read viewmodel.preferenceText.get()
                        viewmodelPreferenceTextGet = viewmodelPreferenceText.get();
                    }
            }
            if ((dirtyFlags & 0x300010L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.firstLoadView
                        viewmodelFirstLoadView = viewmodel.firstLoadView;
                    }
                    updateRegistration(4, viewmodelFirstLoadView);


                    if (viewmodelFirstLoadView != null) {
                        // read viewmodel.firstLoadView.get()
                        viewmodelFirstLoadViewGet = viewmodelFirstLoadView.get();
                    }


                    // The same unboxing rule applies: the firstLoading view appears only while
                    // firstLoadView holds true.
                    viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelFirstLoadViewGet);
                if((dirtyFlags & 0x300010L) != 0) {
                    if(viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGet) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }


                    // read safeUnbox(viewmodel.firstLoadView.get())
                    viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGetField = viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The distance text is re-read only on its own change, on a new view model, or on a
            // full invalidation.
            if ((dirtyFlags & 0x300020L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.distanceValue
                        viewmodelDistanceValue = viewmodel.distanceValue;
                    }
                    updateRegistration(5, viewmodelDistanceValue);


                    if (viewmodelDistanceValue != null) {
                        // read viewmodel.distanceValue.get()
                        viewmodelDistanceValueGet = viewmodelDistanceValue.get();
                    }
            }
            if ((dirtyFlags & 0x300040L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.regionRowVisiable
                        viewmodelRegionRowVisiable = viewmodel.regionRowVisiable;
                    }
                    updateRegistration(6, viewmodelRegionRowVisiable);


                    if (viewmodelRegionRowVisiable != null) {
                        // read viewmodel.regionRowVisiable.get()
                        viewmodelRegionRowVisiableGet = viewmodelRegionRowVisiable.get();
                    }


                    // regionRowVisiable true yields VISIBLE for regionSelected; false or null
                    // yields GONE.
                    viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelRegionRowVisiableGet);
                if((dirtyFlags & 0x300040L) != 0) {
                    if(viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGet) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read safeUnbox(viewmodel.regionRowVisiable.get())
                    viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGetField = viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // A null drawable from this field later clears the ethnicity background.
            if ((dirtyFlags & 0x300080L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.ethnicityBg
                        viewmodelEthnicityBg = viewmodel.ethnicityBg;
                    }
                    updateRegistration(7, viewmodelEthnicityBg);


                    if (viewmodelEthnicityBg != null) {
                        // read viewmodel.ethnicityBg.get()
                        drawableViewmodelEthnicityBgGet = viewmodelEthnicityBg.get();
                    }
            }
            if ((dirtyFlags & 0x300100L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.ethnicityTextColor
                        viewmodelEthnicityTextColor = viewmodel.ethnicityTextColor;
                    }
                    updateRegistration(8, viewmodelEthnicityTextColor);


                    if (viewmodelEthnicityTextColor != null) {
                        // read viewmodel.ethnicityTextColor.get()
                        viewmodelEthnicityTextColorGet = viewmodelEthnicityTextColor.get();
                    }


                    // safeUnbox turns a null Integer into 0, and setTextColor(0) gives a fully
                    // transparent text color.
                    viewmodelEthnicityTextColorSafeUnboxViewmodelEthnicityTextColorGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelEthnicityTextColorGet);
            }
            // The show-me text comes from its own observable, registered at slot 9.
            if ((dirtyFlags & 0x300200L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.showMeValue
                        viewmodelShowMeValue = viewmodel.showMeValue;
                    }
                    updateRegistration(9, viewmodelShowMeValue);


                    if (viewmodelShowMeValue != null) {
                        // read viewmodel.showMeValue.get()
                        viewmodelShowMeValueGet = viewmodelShowMeValue.get();
                    }
            }
            // The age-range text is registered at slot 10, so its handler is
            // onChangeViewmodelAgeRangeValue.
            if ((dirtyFlags & 0x300400L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.ageRangeValue
                        viewmodelAgeRangeValue = viewmodel.ageRangeValue;
                    }
                    updateRegistration(10, viewmodelAgeRangeValue);


                    if (viewmodelAgeRangeValue != null) {
                        // read viewmodel.ageRangeValue.get()
                        viewmodelAgeRangeValueGet = viewmodelAgeRangeValue.get();
                    }
            }
            // One observable here feeds two views, which is why the same 0x301000 mask later
            // guards two calls.
            if ((dirtyFlags & 0x301000L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.requestView
                        viewmodelRequestView = viewmodel.requestView;
                    }
                    updateRegistration(12, viewmodelRequestView);


                    if (viewmodelRequestView != null) {
                        // read viewmodel.requestView.get()
                        viewmodelRequestViewGet = viewmodelRequestView.get();
                    }


                    // One boolean feeds two outputs: request is VISIBLE when it is true, and
                    // preferenceHandle is clickable only when it is false. For example, true gives
                    // a VISIBLE request and a non-clickable handle, while null gives GONE and a
                    // clickable handle.
                    viewmodelRequestViewSafeUnboxViewmodelRequestViewGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelRequestViewGet);
                if((dirtyFlags & 0x301000L) != 0) {
                    if(viewmodelRequestViewSafeUnboxViewmodelRequestViewGet) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }


                    // read safeUnbox(!safeUnbox(viewmodel.requestView.get()))
                    viewmodelRequestViewSafeUnboxViewmodelRequestViewGetField = android.databinding.ViewDataBinding.safeUnbox(!viewmodelRequestViewSafeUnboxViewmodelRequestViewGet);
                    // read safeUnbox(viewmodel.requestView.get()) ? View.VISIBLE : View.GONE
                    viewmodelRequestViewGetField = viewmodelRequestViewSafeUnboxViewmodelRequestViewGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // This color is applied with setTextColor in the apply phase, with null becoming 0.
            if ((dirtyFlags & 0x302000L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.activeUserTextColor
                        viewmodelActiveUserTextColor = viewmodel.activeUserTextColor;
                    }
                    updateRegistration(13, viewmodelActiveUserTextColor);


                    if (viewmodelActiveUserTextColor != null) {
                        // read viewmodel.activeUserTextColor.get()
                        viewmodelActiveUserTextColorGet = viewmodelActiveUserTextColor.get();
                    }


                    viewmodelActiveUserTextColorSafeUnboxViewmodelActiveUserTextColorGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelActiveUserTextColorGet);
            }
            // The active-user background uses slot 14, separate from its text color at slot 13, so
            // each can change alone.
            if ((dirtyFlags & 0x304000L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.activeUserBg
                        viewmodelActiveUserBg = viewmodel.activeUserBg;
                    }
                    updateRegistration(14, viewmodelActiveUserBg);


                    if (viewmodelActiveUserBg != null) {
                        // read viewmodel.activeUserBg.get()
                        drawableViewmodelActiveUserBgGet = viewmodelActiveUserBg.get();
                    }
            }
            // The region text is registered at slot 15; for example, a dirty word of 0x8000 enters
            // only this block inside the batch.
            if ((dirtyFlags & 0x308000L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.regionValue
                        viewmodelRegionValue = viewmodel.regionValue;
                    }
                    updateRegistration(15, viewmodelRegionValue);


                    if (viewmodelRegionValue != null) {
                        // read viewmodel.regionValue.get()
                        viewmodelRegionValueGet = viewmodelRegionValue.get();
                    }
            }
            // The hot-user text color uses slot 16; its background uses slot 0.
            if ((dirtyFlags & 0x310000L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.hotUserTextColor
                        viewmodelHotUserTextColor = viewmodel.hotUserTextColor;
                    }
                    updateRegistration(16, viewmodelHotUserTextColor);


                    if (viewmodelHotUserTextColor != null) {
                        // read viewmodel.hotUserTextColor.get()
                        viewmodelHotUserTextColorGet = viewmodelHotUserTextColor.get();
                    }


                    viewmodelHotUserTextColorSafeUnboxViewmodelHotUserTextColorGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelHotUserTextColorGet);
            }
            // distanceRowVisiable true yields VISIBLE for distanceSelected; false or null yields
            // GONE.
            if ((dirtyFlags & 0x320000L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.distanceRowVisiable
                        viewmodelDistanceRowVisiable = viewmodel.distanceRowVisiable;
                    }
                    updateRegistration(17, viewmodelDistanceRowVisiable);


                    if (viewmodelDistanceRowVisiable != null) {
                        // read viewmodel.distanceRowVisiable.get()
                        viewmodelDistanceRowVisiableGet = viewmodelDistanceRowVisiable.get();
                    }


                    viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGet = android.databinding.ViewDataBinding.safeUnbox(viewmodelDistanceRowVisiableGet);
                if((dirtyFlags & 0x320000L) != 0) {
                    if(viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGet) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    // read safeUnbox(viewmodel.distanceRowVisiable.get())
                    viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGetField = viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // batch finished

        if ((dirtyFlags & 0x304000L) != 0) {

            // A null drawable clears the activeUser background rather than leaving the old one in
            // place.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.activeUser, drawableViewmodelActiveUserBgGet);
        }
        // Click listeners are attached only under the null flag, which means at construction and
        // on invalidateAll. The callbacks are fixed objects that forward to whatever listener is
        // current, so other changes never need to re-attach them.
        if ((dirtyFlags & 0x200000L) != 0) {

            this.activeUser.setOnClickListener(mCallback23);
            // adjustFilterBtn gets source id 2, which calls showPre just like preferenceHandle's
            // id 1, but it is not gated by clickability.
            this.adjustFilterBtn.setOnClickListener(mCallback17);
            this.ageRangeRoot.setOnClickListener(mCallback19);
            this.distanceRoot.setOnClickListener(mCallback21);
            this.ethnicity.setOnClickListener(mCallback24);
            this.hotUser.setOnClickListener(mCallback22);
            this.next.setOnClickListener(mCallback25);
            this.regionRoot.setOnClickListener(mCallback20);
            this.showMeRoot.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x302000L) != 0) {

            // Receives 0, a fully transparent color, when the view model or its
            // activeUserTextColor value is null.
            this.activeUser.setTextColor(viewmodelActiveUserTextColorSafeUnboxViewmodelActiveUserTextColorGet);
        }
        if ((dirtyFlags & 0x300400L) != 0) {

            // The text adapter leaves the view alone when the text it already shows matches the
            // new value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ageRangeValue, viewmodelAgeRangeValueGet);
        }
        if ((dirtyFlags & 0x320000L) != 0) {

            // Receives VISIBLE or GONE, already chosen in the read phase from distanceRowVisiable.
            this.distanceSelected.setVisibility(viewmodelDistanceRowVisiableSafeUnboxViewmodelDistanceRowVisiableGetField);
        }
        if ((dirtyFlags & 0x300020L) != 0) {

            // Null text from a missing view model or field is passed to the adapter here.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.distanceValue, viewmodelDistanceValueGet);
        }
        if ((dirtyFlags & 0x300080L) != 0) {

            // A null drawable from ethnicityBg clears the ethnicity background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.ethnicity, drawableViewmodelEthnicityBgGet);
        }
        if ((dirtyFlags & 0x300100L) != 0) {

            // Receives 0 when ethnicityTextColor is null or the view model is absent.
            this.ethnicity.setTextColor(viewmodelEthnicityTextColorSafeUnboxViewmodelEthnicityTextColorGet);
        }
        if ((dirtyFlags & 0x300010L) != 0) {

            // firstLoading is shown only while firstLoadView holds true.
            this.firstLoading.setVisibility(viewmodelFirstLoadViewSafeUnboxViewmodelFirstLoadViewGetField);
        }
        if ((dirtyFlags & 0x300001L) != 0) {

            // The hotUser background changes on its own slot-0 bit, independent of the text color
            // set below.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.hotUser, drawableViewmodelHotUserBgGet);
        }
        if ((dirtyFlags & 0x310000L) != 0) {

            // Receives 0 when hotUserTextColor is null.
            this.hotUser.setTextColor(viewmodelHotUserTextColorSafeUnboxViewmodelHotUserTextColorGet);
        }
        if ((dirtyFlags & 0x300002L) != 0) {

            // netfailView is shown only while netFailView holds true.
            this.netfailView.setVisibility(viewmodelNetFailViewSafeUnboxViewmodelNetFailViewGetField);
        }
        if ((dirtyFlags & 0x301000L) != 0) {

            // The adapter sets mCallback16 as the click listener and then sets clickability from
            // the negated requestView value, so the handle accepts clicks only while request is
            // hidden.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.preferenceHandle, mCallback16, viewmodelRequestViewSafeUnboxViewmodelRequestViewGetField);
            this.request.setVisibility(viewmodelRequestViewGetField);
        }
        if ((dirtyFlags & 0x300008L) != 0) {

            // The preference text is applied through the same adapter, which skips unchanged text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.preferenceTv, viewmodelPreferenceTextGet);
        }
        if ((dirtyFlags & 0x300040L) != 0) {

            // regionSelected is shown only while regionRowVisiable holds true.
            this.regionSelected.setVisibility(viewmodelRegionRowVisiableSafeUnboxViewmodelRegionRowVisiableGetField);
        }
        if ((dirtyFlags & 0x308000L) != 0) {

            // Null text from a missing view model or field is passed to the adapter here.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.regionValue, viewmodelRegionValueGet);
        }
        if ((dirtyFlags & 0x300004L) != 0) {

            // searchNoneRoot is shown only while noDataView holds true.
            this.searchNoneRoot.setVisibility(viewmodelNoDataViewSafeUnboxViewmodelNoDataViewGetField);
        }
        if ((dirtyFlags & 0x300200L) != 0) {

            // The show-me text is applied through the same adapter, which skips unchanged text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.showMeValue, viewmodelShowMeValueGet);
        }
        if ((dirtyFlags & 0x280800L) != 0) {

            // A null icon, from a missing main view model or an unset field, removes the toolbar's
            // navigation icon.
            this.toolbar.setNavigationIcon(drawableMainviewmodelToolbarNavigationIconGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback in the constructor. Ids 1 and 2 call showPre,
        // ids 3 to 9 call one filter action each, and id 10 calls nextDone. Any other id matches
        // no case and does nothing. Each case reads mListener at click time, so a listener set
        // after binding is used right away, and a click made while no listener is set is dropped.
        switch(sourceId) {
            case 1: {
                // Copying the field into a local means the null check and the call use the same
                // reference, even if setListener runs in between.
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) {
                    listener.showPre();
                }
                break;
            }
            // Id 2 comes from adjustFilterBtn and shares the showPre action with id 1 from
            // preferenceHandle.
            case 2: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.showPre();
                }
                break;
            }
            // Id 3 comes from showMeRoot.
            case 3: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) {
                    listener.showMe();
                }
                break;
            }
            // Id 4 comes from ageRangeRoot.
            case 4: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.ageRange();
                }
                break;
            }
            // Id 5 comes from regionRoot.
            case 5: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.region();
                }
                break;
            }
            // Id 6 comes from distanceRoot.
            case 6: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.distance();
                }
                break;
            }
            // Id 7 comes from the hotUser view.
            case 7: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.hotUser();
                }
                break;
            }
            // Id 8 comes from the activeUser view.
            case 8: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.activeUser();
                }
                break;
            }
            // Id 9 comes from the ethnicity view.
            case 9: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.ethnicity();
                }
                break;
            }
            // Id 10 comes from the next view and is the only id that calls nextDone.
            case 10: {
                com.ralrofen.wooplusmvvm.search.SearchOptionClickListener listener = mListener;

                // listener is not null
                boolean listenerNotNull = listener != null;

                if (listenerNotNull) { 
                    listener.nextDone();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.hotUserBg
        flag 1 (0x2L): viewmodel.netFailView
        flag 2 (0x4L): viewmodel.noDataView
        flag 3 (0x8L): viewmodel.preferenceText
        flag 4 (0x10L): viewmodel.firstLoadView
        flag 5 (0x20L): viewmodel.distanceValue
        flag 6 (0x40L): viewmodel.regionRowVisiable
        flag 7 (0x80L): viewmodel.ethnicityBg
        flag 8 (0x100L): viewmodel.ethnicityTextColor
        flag 9 (0x200L): viewmodel.showMeValue
        flag 10 (0x400L): viewmodel.ageRangeValue
        flag 11 (0x800L): mainviewmodel.toolbarNavigationIcon
        flag 12 (0x1000L): viewmodel.requestView
        flag 13 (0x2000L): viewmodel.activeUserTextColor
        flag 14 (0x4000L): viewmodel.activeUserBg
        flag 15 (0x8000L): viewmodel.regionValue
        flag 16 (0x10000L): viewmodel.hotUserTextColor
        flag 17 (0x20000L): viewmodel.distanceRowVisiable
        flag 18 (0x40000L): listener
        flag 19 (0x80000L): mainviewmodel
        flag 20 (0x100000L): viewmodel
        flag 21 (0x200000L): null flag
        flag 22 (0x400000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.regionRowVisiable.get())?View.VISIBLE:View.GONE
        flag 23 (0x800000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.regionRowVisiable.get())?View.VISIBLE:View.GONE
        flag 24 (0x1000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.distanceRowVisiable.get())?View.VISIBLE:View.GONE
        flag 25 (0x2000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.distanceRowVisiable.get())?View.VISIBLE:View.GONE
        flag 26 (0x4000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.netFailView.get())?View.VISIBLE:View.GONE
        flag 27 (0x8000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.netFailView.get())?View.VISIBLE:View.GONE
        flag 28 (0x10000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.firstLoadView.get())?View.VISIBLE:View.GONE
        flag 29 (0x20000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.firstLoadView.get())?View.VISIBLE:View.GONE
        flag 30 (0x40000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.requestView.get())?View.VISIBLE:View.GONE
        flag 31 (0x80000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.requestView.get())?View.VISIBLE:View.GONE
        flag 32 (0x100000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.noDataView.get())?View.VISIBLE:View.GONE
        flag 33 (0x200000000L): android.databinding.ViewDataBinding.safeUnbox(viewmodel.noDataView.get())?View.VISIBLE:View.GONE
    flag mapping end*/
}
