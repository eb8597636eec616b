/*
 * Drives the egg history screen from an EggHistoryViewModel. Six observable fields of the view
 * model (hasMore, netFail, eggRefreshing, eggBeans, emptyData, showRequest) are registered in
 * slots 0 to 5, and each change sets one bit in mDirtyFlags and asks for a rebind. executeBindings
 * then takes and clears those bits and re-reads only the observables whose own bit, the viewmodel
 * bit 0x80 or the full-refresh bit 0x100 is set. It pushes the results into view visibility, the
 * refresh indicator and the recycler view. Clicks on the net-failure and no-data views go through
 * two callback objects that forward to whichever listener is current at click time.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import melvafen.mason.com.egg.BR;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;

public class ActEgghistoryBindingImpl extends ActEgghistoryBinding implements melvafen.mason.com.egg.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so null is passed to mapBindings for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // bottom_tip is found by its id and placed at index 6, after the six tagged views at 0 to
        // 5, which gives the bindings array its length of 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottom_tip, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    /**
     * Click forwarders built once in the constructor with ids 1 (net-failure view) and 2 (no-data
     * view); the id selects the branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public ActEgghistoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 7 views: indices 0 to 5 come from the
        // layout's binding tags and index 6 from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActEgghistoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, matching registrations 0 to 5 in executeBindings
        // and the cases in onFieldChange. Index 0 is comtainerReport, 1 pullToRefreshView, 2
        // recyclerView, 3 netfailView, 4 nodataView and 5 the FrameLayout kept as mboundView5.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[1]
            , (com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) bindings[2]
            );
        // The tags used to locate the views are cleared once the views are captured; setRootTag
        // then records this binding on root.
        this.comtainerReport.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.netfailView.setTag(null);
        this.nodataView.setTag(null);
        this.pullToRefreshView.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 1);
        mCallback18 = new melvafen.mason.com.egg.generated.callback.OnClickListener(this, 2);
        // Schedules the first full bind; the two callbacks must already exist because that bind
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 alone is enough for a full refresh: every mask tested in executeBindings
                // includes it, e.g. 0x181 = 0x100 | 0x80 | 0x1, so all views and both click
                // listeners are set again. Plain assignment is enough because this bit already
                // selects every block.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the listener bit 0x40 that executeBindings
            // itself never tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so the caller can tell the value was
        // ignored; a value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
            if (BR.listener == variableId) {
                setListener((melvafen.mason.com.egg.listener.EggHistoryClickListener) variable);
            }
            else if (BR.viewmodel == variableId) {
                setViewmodel((melvafen.mason.com.egg.viewmodel.EggHistoryViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable melvafen.mason.com.egg.listener.EggHistoryClickListener Listener) {
        // Bit 0x40 is in none of the masks executeBindings tests, so the rebind changes no view;
        // the new listener still takes effect because the click callbacks read mListener each time
        // they fire.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable melvafen.mason.com.egg.viewmodel.EggHistoryViewModel Viewmodel) {
        // Bit 0x80 is in every view model mask (0x181 to 0x1a0), so the next executeBindings
        // re-reads all six observables from the new view model and moves each registration to
        // them.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration: 0 hasMore, 1 netFail, 2
        // eggRefreshing, 3 eggBeans, 4 emptyData, 5 showRequest. Returning true makes the base
        // class schedule a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelHasMore((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelNetFail((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelEggRefreshing((ObservableField<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodelEggBeans((ObservableArrayList<EggHistoryJSONBean.DataBeanX.ListBean>) object, fieldId);
            case 4 :
                return onChangeViewmodelEmptyData((ObservableField<Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelShowRequest((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelHasMore(ObservableField<Boolean> ViewmodelHasMore, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit; a notification for any other
        // property id is ignored and returns false. The five handlers below follow the same
        // pattern with bits 0x2, 0x4, 0x8, 0x10 and 0x20.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelNetFail(ObservableField<Boolean> ViewmodelNetFail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEggRefreshing(ObservableField<Boolean> ViewmodelEggRefreshing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEggBeans(ObservableArrayList<EggHistoryJSONBean.DataBeanX.ListBean> ViewmodelEggBeans, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEmptyData(ObservableField<Boolean> ViewmodelEmptyData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelShowRequest(ObservableField<Boolean> ViewmodelShowRequest, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so a change that arrives while
            // views are being updated sets a fresh bit and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep this pass working on one listener and one view model even if a setter
        // runs partway through.
        melvafen.mason.com.egg.listener.EggHistoryClickListener listener = mListener;
        melvafen.mason.com.egg.viewmodel.EggHistoryViewModel viewmodel = mViewmodel;
        boolean viewmodelHasMoreGet = false;
        int viewmodelNetFailViewVISIBLEViewGONE = 0;
        boolean viewmodelNetFailGet = false;
        boolean viewmodelEggRefreshingGet = false;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelEggRefreshing = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelNetFail = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelHasMore = null;
        java.lang.Boolean viewmodelHasMoreGet0 = null;
        int viewmodelEmptyDataViewVISIBLEViewGONE = 0;
        android.databinding.ObservableArrayList<melvafen.mason.com.egg.data.bean.EggHistoryJSONBean.DataBeanX.ListBean> viewmodelEggBeans = null;
        int viewmodelShowRequestViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewmodelNetFailGet0 = null;
        java.lang.Boolean viewmodelEggRefreshingGet0 = null;
        boolean viewmodelEmptyDataGet0 = false;
        java.lang.Boolean viewmodelShowRequestGet0 = null;
        java.lang.Boolean viewmodelEmptyDataGet1 = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelEmptyData = null;
        boolean viewmodelShowRequestGet = false;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelShowRequest = null;

        // 0x1bf is 0x100, 0x80 and the six observable bits; only the listener bit 0x40 is left
        // out, so a pass caused by setListener alone skips all reads.
        if ((dirtyFlags & 0x1bfL) != 0) {


            // Example: a hasMore change sets 0x1; 0x1 & 0x181 is nonzero while 0x1 & 0x182 is
            // zero, so only this block and the setHasmore call below run.
            if (((dirtyFlags & 0x181L) != 0)) {

                    // read viewmodel.hasMore
                    viewmodelHasMore = (viewmodel != null) ? viewmodel.hasMore : null;

                    // Re-points slot 0 at the current field, so a field from a previous view model
                    // no longer triggers rebinds; with a null view model the slot is cleared.
                    updateRegistration(0, viewmodelHasMore);


                    if (viewmodelHasMore != null) {
                        // read viewmodel.hasMore.get()
                        viewmodelHasMoreGet0 = viewmodelHasMore.get();
                    }
                    // safeUnbox turns a null Boolean into false, so a missing view model or an
                    // unset field reads as false.
                    viewmodelHasMoreGet = ViewDataBinding.safeUnbox(viewmodelHasMoreGet0);
            }
            if (((dirtyFlags & 0x182L) != 0)) {

                    // read viewmodel.netFail
                    viewmodelNetFail = (viewmodel != null) ? viewmodel.netFail : null;

                    updateRegistration(1, viewmodelNetFail);


                    if (viewmodelNetFail != null) {
                        // read viewmodel.netFail.get()
                        viewmodelNetFailGet0 = viewmodelNetFail.get();
                    }
                    viewmodelNetFailGet = ViewDataBinding.safeUnbox(viewmodelNetFailGet0);
                if((dirtyFlags & 0x182L) != 0) {
                    if(viewmodelNetFailGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewmodel.netFail.get() ? View.VISIBLE : View.GONE
                    viewmodelNetFailViewVISIBLEViewGONE = ((viewmodelNetFailGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x184L) != 0)) {

                    // read viewmodel.eggRefreshing
                    viewmodelEggRefreshing = (viewmodel != null) ? viewmodel.eggRefreshing : null;

                    updateRegistration(2, viewmodelEggRefreshing);


                    if (viewmodelEggRefreshing != null) {
                        // read viewmodel.eggRefreshing.get()
                        viewmodelEggRefreshingGet0 = viewmodelEggRefreshing.get();
                    }
                    viewmodelEggRefreshingGet = ViewDataBinding.safeUnbox(viewmodelEggRefreshingGet0);
            }
            // eggBeans is passed on as the list object itself, not read element by element; slot 3
            // reports list changes through onChangeViewmodelEggBeans.
            if (((dirtyFlags & 0x188L) != 0)) {

                    // read viewmodel.eggBeans
                    viewmodelEggBeans = (viewmodel != null) ? viewmodel.eggBeans : null;

                    updateRegistration(3, viewmodelEggBeans);
            }
            if (((dirtyFlags & 0x190L) != 0)) {

                    // read viewmodel.emptyData
                    viewmodelEmptyData = (viewmodel != null) ? viewmodel.emptyData : null;

                    updateRegistration(4, viewmodelEmptyData);


                    if (viewmodelEmptyData != null) {
                        // read viewmodel.emptyData.get()
                        viewmodelEmptyDataGet1 = viewmodelEmptyData.get();
                    }

                    // read viewmodel.emptyData.get() ? true : false
                    viewmodelEmptyDataGet0 = ((ViewDataBinding.safeUnbox(viewmodelEmptyDataGet1)) ? (true) : (false));
                if((dirtyFlags & 0x190L) != 0) {
                    if(viewmodelEmptyDataGet0) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewmodel.emptyData.get() ? true : false ? View.VISIBLE : View.GONE
                    viewmodelEmptyDataViewVISIBLEViewGONE = ((viewmodelEmptyDataGet0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x1a0L) != 0)) {

                    // read viewmodel.showRequest
                    viewmodelShowRequest = (viewmodel != null) ? viewmodel.showRequest : null;

                    updateRegistration(5, viewmodelShowRequest);


                    if (viewmodelShowRequest != null) {
                        // read viewmodel.showRequest.get()
                        viewmodelShowRequestGet0 = viewmodelShowRequest.get();
                    }

                    // read viewmodel.showRequest.get() ? true : false
                    viewmodelShowRequestGet = ((ViewDataBinding.safeUnbox(viewmodelShowRequestGet0)) ? (true) : (false));
                if((dirtyFlags & 0x1a0L) != 0) {
                    if(viewmodelShowRequestGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewmodel.showRequest.get() ? true : false ? View.VISIBLE : View.GONE
                    viewmodelShowRequestViewVISIBLEViewGONE = ((viewmodelShowRequestGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // View updates run only after all reads, and each is gated by the same mask that produced
        // its value, so a view is touched only when its source or the view model changed, or on a
        // full refresh.
        if ((dirtyFlags & 0x1a0L) != 0) {

            // mboundView5, the FrameLayout at binding index 5, is visible only while showRequest
            // is true.
            this.mboundView5.setVisibility(viewmodelShowRequestViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // Listeners are attached only on a full refresh (0x100); they stay valid across view
            // model and listener changes because they look up mListener when clicked.
            this.netfailView.setOnClickListener(mCallback17);
            this.nodataView.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // With netFail false or absent the failure view is GONE, so it takes no space in the
            // layout.
            this.netfailView.setVisibility(viewmodelNetFailViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.nodataView.setVisibility(viewmodelEmptyDataViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // The refresh state here and the list and hasMore values below go to binding adapters
            // in CommonBinding and EggBinding; a null view model passes false and a null list.
            melvafen.mason.com.base.core.CommonBinding.setRefreshing(this.pullToRefreshView, viewmodelEggRefreshingGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            melvafen.mason.com.egg.viewmodel.EggBinding.setAdmirersItems(this.recyclerView, viewmodelEggBeans);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            melvafen.mason.com.base.core.CommonBinding.setHasmore(this.recyclerView, viewmodelHasMoreGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the callback in the constructor: 1 for netfailView, 2 for
        // nodataView; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // listener
                melvafen.mason.com.egg.listener.EggHistoryClickListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                // mListener is read at click time, so a listener set after binding is used; with
                // no listener the click is dropped.
                listenerJavaLangObjectNull = (listener != null);
                if (listenerJavaLangObjectNull) {



                    listener.onClickNetFailView();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                melvafen.mason.com.egg.listener.EggHistoryClickListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                // Same lookup for the no-data view, which reports to onClickNoDataView.
                listenerJavaLangObjectNull = (listener != null);
                if (listenerJavaLangObjectNull) {



                    listener.onClickNoDataView();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.hasMore
        flag 1 (0x2L): viewmodel.netFail
        flag 2 (0x4L): viewmodel.eggRefreshing
        flag 3 (0x8L): viewmodel.eggBeans
        flag 4 (0x10L): viewmodel.emptyData
        flag 5 (0x20L): viewmodel.showRequest
        flag 6 (0x40L): listener
        flag 7 (0x80L): viewmodel
        flag 8 (0x100L): null
        flag 9 (0x200L): viewmodel.showRequest.get() ? true : false ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewmodel.showRequest.get() ? true : false ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewmodel.netFail.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewmodel.netFail.get() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewmodel.emptyData.get() ? true : false ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewmodel.emptyData.get() ? true : false ? View.VISIBLE : View.GONE
    flag mapping end*/
}
