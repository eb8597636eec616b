/*
 * Keeps the frag_chat_vistor views in step with a ChatViewModel and sends panel clicks to a
 * NoDataClickListener. All pending work is tracked in one bitmask, mDirtyFlags: bits 0x1 to 0x20
 * stand for the six observables read from the view model, 0x40 for the listener, 0x80 for the view
 * model and 0x100 for a full invalidation. Setters and the onFieldChange hooks set bits under the
 * instance lock and then ask for a rebind. executeBindings later takes and clears the mask,
 * re-reads only what is dirty, re-registers observers and pushes the values into the views. Clicks
 * on the two panels come back through callback objects tagged 1 and 2 into
 * _internalCallbackOnClick.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragChatVistorBindingImpl extends FragChatVistorBinding implements com.ralrofen.melvafen.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id map, so all six bound views are located through the
        // binding tags the layout carries.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    /**
     * mCallback15 carries source id 2 and goes on the no-data panel; mCallback14 carries id 1 and
     * goes on the net-fail panel; both call back into _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public FragChatVistorBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of six views indexed by their binding tag,
        // which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragChatVistorBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed up is the number of observable slots (0 to 5) used with updateRegistration;
        // bindings[1] to bindings[4] become the public views in the order the base constructor
        // expects.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[1]
            , (com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Tags are cleared once the views are mapped; setRootTag then records this binding on the
        // root so a later lookup on that view returns this instance.
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.netfailView.setTag(null);
        this.nodataView.setTag(null);
        this.pullToRefreshView.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 2);
        mCallback14 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 1);
        // Forces a first full pass so that click listeners are attached and every observable is
        // read before the screen is first drawn.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x100 is part of every mask tested in executeBindings,
                // so it alone makes every branch run. For example, 0x100 & 0x188 is nonzero, so
                // the frame's visibility is set on the first pass.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only bits 0x1 to 0x100 ever reach this field; the higher bits set during a pass live
            // only in the local copy.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the listener and id 1 the view model; any other id changes nothing and returns
        // false, and a value of the wrong type throws ClassCastException at the cast.
        if (2 == variableId) {
            setListener((com.ralrofen.wooplusmvvm.chat.NoDataClickListener) variable);
        }
        else if (1 == variableId) {
            setViewmodel((com.ralrofen.wooplusmvvm.chat.ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.ralrofen.wooplusmvvm.chat.NoDataClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x40 appears in none of the masks executeBindings tests, so a new listener changes
            // no view; clicks read mListener when they happen instead.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.ralrofen.wooplusmvvm.chat.ChatViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x80 is part of all six per-field masks, so a new view model makes the next pass
            // re-read and re-register all six observables from it.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 net-fail, 1 visitor list, 2
        // has-more, 3 first-refreshing, 4 refreshing, 5 no-data. Returning true asks for a rebind,
        // and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelVisitorNetFailView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelVistorBeans((android.databinding.ObservableArrayList<com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON.VisitorBean>) object, fieldId);
            case 2 :
                return onChangeViewmodelVisitorHasMore((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodelVisitorFirstRefreshing((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewmodelVisitorRefreshing((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelVisitorNoDataView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelVisitorNetFailView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelVisitorNetFailView, int fieldId) {
        // Only field id 0, the whole-value change, counts; any other property id is ignored and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVistorBeans(android.databinding.ObservableArrayList<com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON.VisitorBean> ViewmodelVistorBeans, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVisitorHasMore(android.databinding.ObservableField<java.lang.Boolean> ViewmodelVisitorHasMore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVisitorFirstRefreshing(android.databinding.ObservableField<java.lang.Boolean> ViewmodelVisitorFirstRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVisitorRefreshing(android.databinding.ObservableField<java.lang.Boolean> ViewmodelVisitorRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelVisitorNoDataView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelVisitorNoDataView, int fieldId) {
        if (fieldId == 0) {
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
            // Takes and clears the mask in one locked step, so a change that arrives during this
            // pass sets new bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewmodelVisitorNetFailViewGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNetFailViewGetViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewmodelVisitorRefreshingGet = null;
        com.ralrofen.wooplusmvvm.chat.ChatViewModel viewmodel = mViewmodel;
        android.databinding.ObservableArrayList<com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON.VisitorBean> viewmodelVistorBeans = null;
        java.lang.Boolean viewmodelVisitorHasMoreGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorFirstRefreshingGetViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelVisitorNetFailView = null;
        java.lang.Boolean viewmodelVisitorFirstRefreshingGet = null;
        java.lang.Boolean viewmodelVisitorNoDataViewGet = null;
        boolean safeUnboxViewmodelVisitorRefreshingGet = false;
        boolean safeUnboxViewmodelVisitorHasMoreGet = false;
        com.ralrofen.wooplusmvvm.chat.NoDataClickListener listener = mListener;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelVisitorRefreshing = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelVisitorFirstRefreshing = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNoDataViewGetViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelVisitorHasMore = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelVisitorNoDataView = null;

        // 0x1bf is 0x100 | 0x80 | 0x3f, which leaves out only the listener bit 0x40, because no
        // value read here depends on the listener.
        if ((dirtyFlags & 0x1bfL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    // With a null view model the observable stays null. updateRegistration then
                    // drops any observer left on slot 0, the value stays null, and safeUnbox turns
                    // it into false, which gives GONE.
                    if (viewmodel != null) {
                        // read viewmodel.visitorNetFailView
                        viewmodelVisitorNetFailView = viewmodel.visitorNetFailView;
                    }
                    updateRegistration(0, viewmodelVisitorNetFailView);


                    if (viewmodelVisitorNetFailView != null) {
                        // read viewmodel.visitorNetFailView.get()
                        viewmodelVisitorNetFailViewGet = viewmodelVisitorNetFailView.get();
                    }
                    // Example: a field holding TRUE gives VISIBLE, while FALSE or null gives GONE.
                    androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNetFailViewGetViewVISIBLEViewGONE = ViewDataBinding.safeUnbox(viewmodelVisitorNetFailViewGet) ? android.view.View.VISIBLE : android.view.View.GONE;

                    if ((dirtyFlags & 0x181L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNetFailViewGetViewVISIBLEViewGONE == android.view.View.VISIBLE) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
            }


            // The list is passed whole to setItems below; a change to its contents sets 0x2
            // through slot 1 and leads back here.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.vistorBeans
                        viewmodelVistorBeans = viewmodel.vistorBeans;
                    }
                    updateRegistration(1, viewmodelVistorBeans);
            }


            // has-more is unboxed to a primitive, with null read as false, before being handed to
            // the list view.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.visitorHasMore
                        viewmodelVisitorHasMore = viewmodel.visitorHasMore;
                    }
                    updateRegistration(2, viewmodelVisitorHasMore);


                    if (viewmodelVisitorHasMore != null) {
                        // read viewmodel.visitorHasMore.get()
                        viewmodelVisitorHasMoreGet = viewmodelVisitorHasMore.get();
                    }


                    // read ViewDataBinding.safeUnbox(viewmodel.visitorHasMore.get())
                    safeUnboxViewmodelVisitorHasMoreGet = ViewDataBinding.safeUnbox(viewmodelVisitorHasMoreGet);
            }


            // first-refreshing controls the visibility of mboundView5, the frame that has no
            // public field.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.visitorFirstRefreshing
                        viewmodelVisitorFirstRefreshing = viewmodel.visitorFirstRefreshing;
                    }
                    updateRegistration(3, viewmodelVisitorFirstRefreshing);


                    if (viewmodelVisitorFirstRefreshing != null) {
                        // read viewmodel.visitorFirstRefreshing.get()
                        viewmodelVisitorFirstRefreshingGet = viewmodelVisitorFirstRefreshing.get();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorFirstRefreshingGetViewVISIBLEViewGONE = ViewDataBinding.safeUnbox(viewmodelVisitorFirstRefreshingGet) ? android.view.View.VISIBLE : android.view.View.GONE;

                    if ((dirtyFlags & 0x188L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorFirstRefreshingGetViewVISIBLEViewGONE == android.view.View.VISIBLE) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
            }


            // refreshing is unboxed the same way and later drives the pull-to-refresh container.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.visitorRefreshing
                        viewmodelVisitorRefreshing = viewmodel.visitorRefreshing;
                    }
                    updateRegistration(4, viewmodelVisitorRefreshing);


                    if (viewmodelVisitorRefreshing != null) {
                        // read viewmodel.visitorRefreshing.get()
                        viewmodelVisitorRefreshingGet = viewmodelVisitorRefreshing.get();
                    }
                    safeUnboxViewmodelVisitorRefreshingGet = ViewDataBinding.safeUnbox(viewmodelVisitorRefreshingGet);
            }


            // no-data is computed like net-fail, but with slot 5 and bit 0x20.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.visitorNoDataView
                        viewmodelVisitorNoDataView = viewmodel.visitorNoDataView;
                    }
                    updateRegistration(5, viewmodelVisitorNoDataView);


                    if (viewmodelVisitorNoDataView != null) {
                        // read viewmodel.visitorNoDataView.get()
                        viewmodelVisitorNoDataViewGet = viewmodelVisitorNoDataView.get();
                    }
                    androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNoDataViewGetViewVISIBLEViewGONE = ViewDataBinding.safeUnbox(viewmodelVisitorNoDataViewGet)? android.view.View.VISIBLE: android.view.View.GONE;

                    if ((dirtyFlags & 0x1a0L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNoDataViewGetViewVISIBLEViewGONE == android.view.View.VISIBLE) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
            }
        }

        // The view-update phase: each view is written only when one of its bits is set in the
        // local copy. For example, if only 0x10 is dirty, only setRefreshing runs.
        if ((dirtyFlags & 0x188L) != 0) {

            this.mboundView5.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorFirstRefreshingGetViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full invalidation, because the callback objects are
        // final and look up mListener when each click happens.
        if ((dirtyFlags & 0x100L) != 0) {

            this.netfailView.setOnClickListener(mCallback14);
            this.nodataView.setOnClickListener(mCallback15);
        }
        // The same mask that computed the net-fail visibility gates applying it, so the value is
        // never stale or left at its default of 0.
        if ((dirtyFlags & 0x181L) != 0) {

            this.netfailView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNetFailViewGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.nodataView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewmodelVisitorNoDataViewGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Passes a plain boolean to a static helper on the pull-to-refresh view.
            melvafen.mason.com.base.core.CommonBinding.setRefreshing(this.pullToRefreshView, safeUnboxViewmodelVisitorRefreshingGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            melvafen.mason.com.base.core.CommonBinding.setHasmore(this.recyclerView, safeUnboxViewmodelVisitorHasMoreGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Gated by 0x182, which is the list bit plus a new view model or a full invalidation.
            com.ralrofen.wooplusmvvm.chat.ChatBindings.setItems(this.recyclerView, viewmodelVistorBeans);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        com.ralrofen.wooplusmvvm.chat.NoDataClickListener listener = mListener;
        // mListener is read once into a local, so a setListener(null) arriving between the null
        // check and the call cannot cause a NullPointerException.
        int androidxDatabindingViewDataBindingSafeUnboxListenerJavaLangObjectNull = 0;


        // sourceId 1 is the net-fail panel and 2 the no-data panel; with a null listener the click
        // is ignored, and an unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // listener != null
                androidxDatabindingViewDataBindingSafeUnboxListenerJavaLangObjectNull = (listener) != (null) ? 1 : 0;
                if (androidxDatabindingViewDataBindingSafeUnboxListenerJavaLangObjectNull != 0) {
                    listener.onClickNetFailView();
                }
                break;
            }
            case 2: {
                // listener != null
                androidxDatabindingViewDataBindingSafeUnboxListenerJavaLangObjectNull = (listener) != (null) ? 1 : 0;
                if (androidxDatabindingViewDataBindingSafeUnboxListenerJavaLangObjectNull != 0) {
                    listener.onClickNoDataView();
                }
                break;
            }
        }
    }
}
