/*
 * Connects a chat view model's admirer state to the admirers screen: the list items, whether more
 * pages exist, the pull-to-refresh spinner, and three panels that are shown or hidden by boolean
 * flags. Setting the view model or the listener sets a flag and requests a rebind. During each
 * rebind, six observable fields of the view model are registered as watched slots, and a later
 * change in any of them sets that slot's flag through onFieldChange. executeBindings takes and
 * clears the flags, re-reads only the values whose masks match, and pushes them to the views.
 * Clicks on the failure and empty panels reach _internalCallbackOnClick, which calls whichever
 * listener is set at click time.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.chat.NoDataClickListener;

import melvafen.mason.com.base.core.CommonBinding;

public class FragChatAdmirersBindingImpl extends FragChatAdmirersBinding implements com.ralrofen.melvafen.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id alone, so all six bound views are found through their tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    /**
     * Both click handlers are created once in the constructor and attached to the panels on the
     * first full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public FragChatAdmirersBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragChatAdmirersBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six watched slots, matching cases 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[1]
            , (com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) bindings[2]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.netfailView.setTag(null);
        this.nodataView.setTag(null);
        this.pullToRefreshView.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 2);
        // Source ids 1 and 2 select the net-failure and no-data branches in
        // _internalCallbackOnClick.
        mCallback12 = new com.ralrofen.melvafen.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flags with only the invalidate-all bit 0x100, which makes
        // the first pass apply everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is in every mask in executeBindings, and it is the only bit that attaches
                // the click handlers.
                mDirtyFlags = 0x100L;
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
        // Id 2 is the listener and id 1 the view model, and any other id returns false.
        if (2 == variableId) {
            setListener((NoDataClickListener) variable);
        }
        else if (1 == variableId) {
            setViewmodel((ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable NoDataClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // No mask in executeBindings contains 0x40, so the rebind this requests changes no
            // view. A new listener takes effect on the next click because the click handler reads
            // mListener at that moment.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable ChatViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x80 is in every data mask, so a new view model, or null, causes all six fields to
            // be re-read and re-registered.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration, and an unknown slot
        // returns false so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelAdmirersHasMore((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelAdmirersBeans((android.databinding.ObservableArrayList<com.ralrofen.melvafen.rongyun.bean.RConversationBean>) object, fieldId);
            case 2 :
                return onChangeViewmodelAdmirersRefreshing((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodelAdmirersFirstRefreshing((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewmodelAdmirersNetFailView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelAdmirersNoDataView((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelAdmirersHasMore(android.databinding.ObservableField<java.lang.Boolean> ViewmodelAdmirersHasMore, int fieldId) {
        // Field id 0 is the whole-value notification an ObservableField sends on set, and
        // returning true makes the base class schedule a rebind that then sees flag 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAdmirersBeans(android.databinding.ObservableArrayList<com.ralrofen.melvafen.rongyun.bean.RConversationBean> ViewmodelAdmirersBeans, int fieldId) {
        // Sets 0x2 so the admirer items are handed to the list adapter again on the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAdmirersRefreshing(android.databinding.ObservableField<java.lang.Boolean> ViewmodelAdmirersRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAdmirersFirstRefreshing(android.databinding.ObservableField<java.lang.Boolean> ViewmodelAdmirersFirstRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAdmirersNetFailView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelAdmirersNetFailView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAdmirersNoDataView(android.databinding.ObservableField<java.lang.Boolean> ViewmodelAdmirersNoDataView, int fieldId) {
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
        // Copying and clearing under the lock means a change made during this pass sets flags for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidDatabindingViewGONEViewVISIBLE = 0;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelAdmirersHasMore = null;
        boolean viewmodelAdmirersHasMoreGet = false;
        com.ralrofen.wooplusmvvm.chat.NoDataClickListener listener = mListener;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelAdmirersRefreshing = null;
        boolean viewmodelAdmirersNetFailViewGet = false;
        boolean viewmodelAdmirersRefreshingGet = false;
        int androidDatabindingViewGONEViewVISIBLE2 = 0;
        int androidDatabindingViewGONEViewVISIBLE3 = 0;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelAdmirersFirstRefreshing = null;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelAdmirersNetFailView = null;
        boolean viewmodelAdmirersNoDataViewGet = false;
        boolean viewmodelAdmirersFirstRefreshingGet = false;
        android.databinding.ObservableField<java.lang.Boolean> viewmodelAdmirersNoDataView = null;
        com.ralrofen.wooplusmvvm.chat.ChatViewModel viewmodel = mViewmodel;
        android.databinding.ObservableArrayList<com.ralrofen.melvafen.rongyun.bean.RConversationBean> viewmodelAdmirersBeans = null;

        // 0x1bf joins every data mask with the view model and invalidate bits. The listener bit
        // 0x40 is left out because no value read here depends on the listener.
        if ((dirtyFlags & 0x1bfL) != 0) {
            if ((dirtyFlags & 0x181L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.admirersHasMore
                    viewmodelAdmirersHasMore = viewmodel.admirersHasMore;
                }
                // When the view model is null this registers null, which drops the listener on the
                // old view model's field, and safeUnbox then yields false.
                updateRegistration(0, viewmodelAdmirersHasMore);


                // read viewmodel.admirersHasMore.get()
                viewmodelAdmirersHasMoreGet = ViewDataBinding.safeUnbox(viewmodelAdmirersHasMore != null ? viewmodelAdmirersHasMore.get() : null);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.admirersBeans
                    viewmodelAdmirersBeans = viewmodel.admirersBeans;
                }
                // Only the registration happens here, and the list itself is passed to its adapter
                // further down.
                updateRegistration(1, viewmodelAdmirersBeans);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.admirersRefreshing
                    viewmodelAdmirersRefreshing = viewmodel.admirersRefreshing;
                }
                updateRegistration(2, viewmodelAdmirersRefreshing);


                // read viewmodel.admirersRefreshing.get()
                viewmodelAdmirersRefreshingGet = ViewDataBinding.safeUnbox(viewmodelAdmirersRefreshing != null ? viewmodelAdmirersRefreshing.get() : null);
            }
            // Example: admirersFirstRefreshing holding true gives View.VISIBLE for the container,
            // while false or a null value gives View.GONE, so the container takes no space.
            if ((dirtyFlags & 0x188L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.admirersFirstRefreshing
                    viewmodelAdmirersFirstRefreshing = viewmodel.admirersFirstRefreshing;
                }
                updateRegistration(3, viewmodelAdmirersFirstRefreshing);


                // read viewmodel.admirersFirstRefreshing.get()
                viewmodelAdmirersFirstRefreshingGet = ViewDataBinding.safeUnbox(viewmodelAdmirersFirstRefreshing != null ? viewmodelAdmirersFirstRefreshing.get() : null);
                // record which branch of the visibility expression was taken
                if(viewmodelAdmirersFirstRefreshingGet) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }


                // read viewmodel.admirersFirstRefreshing.get() ? View.VISIBLE : View.GONE
                androidDatabindingViewGONEViewVISIBLE = ((viewmodelAdmirersFirstRefreshingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Same mapping for the net-failure panel: true shows it, and false, a null value or a
            // missing view model hides it with GONE.
            if ((dirtyFlags & 0x190L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.admirersNetFailView
                    viewmodelAdmirersNetFailView = viewmodel.admirersNetFailView;
                }
                updateRegistration(4, viewmodelAdmirersNetFailView);


                // read viewmodel.admirersNetFailView.get()
                viewmodelAdmirersNetFailViewGet = ViewDataBinding.safeUnbox(viewmodelAdmirersNetFailView != null ? viewmodelAdmirersNetFailView.get() : null);
                // record which branch of the visibility expression was taken
                if(viewmodelAdmirersNetFailViewGet) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }


                // read viewmodel.admirersNetFailView.get() ? View.VISIBLE : View.GONE
                androidDatabindingViewGONEViewVISIBLE2 = ((viewmodelAdmirersNetFailViewGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Example: setting admirersNoDataView to true fires slot 5, sets 0x20 and requests a
            // rebind. 0x20 matches only 0x1a0 and the outer 0x1bf, so only the empty-data panel
            // becomes VISIBLE and the other views keep their state.
            if ((dirtyFlags & 0x1a0L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.admirersNoDataView
                    viewmodelAdmirersNoDataView = viewmodel.admirersNoDataView;
                }
                updateRegistration(5, viewmodelAdmirersNoDataView);


                // read viewmodel.admirersNoDataView.get()
                viewmodelAdmirersNoDataViewGet = ViewDataBinding.safeUnbox(viewmodelAdmirersNoDataView != null ? viewmodelAdmirersNoDataView.get() : null);
                // record which branch of the visibility expression was taken
                if(viewmodelAdmirersNoDataViewGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }


                // read viewmodel.admirersNoDataView.get() ? View.VISIBLE : View.GONE
                androidDatabindingViewGONEViewVISIBLE3 = ((viewmodelAdmirersNoDataViewGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        if ((dirtyFlags & 0x188L) != 0) {

            this.mboundView5.setVisibility(androidDatabindingViewGONEViewVISIBLE);
        }
        // Only a full invalidation attaches the handlers, and because they look up mListener on
        // each click they need no reattaching when the listener changes.
        if ((dirtyFlags & 0x100L) != 0) {

            this.netfailView.setOnClickListener(mCallback12);
            this.nodataView.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.netfailView.setVisibility(androidDatabindingViewGONEViewVISIBLE2);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.nodataView.setVisibility(androidDatabindingViewGONEViewVISIBLE3);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // A missing view model or a null value passes false to the refresh adapter.
            CommonBinding.setRefreshing(this.pullToRefreshView, viewmodelAdmirersRefreshingGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // The more-pages flag and the item list both go to the same list view through separate
            // adapters, each under its own mask.
            CommonBinding.setHasmore(this.recyclerView, viewmodelAdmirersHasMoreGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            com.ralrofen.wooplusmvvm.chat.ChatBindings.setAdmirersItems(this.recyclerView, viewmodelAdmirersBeans);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // With no listener set, a click on either panel does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                com.ralrofen.wooplusmvvm.chat.NoDataClickListener listener = mListener;
                if((listener) != (null)) {
                    listener.onClickNoDataView();
                }
                break;
            }
            // Source 1 is the handler attached to the net-failure panel.
            case 1: {
                // localize variables for thread safety
                com.ralrofen.wooplusmvvm.chat.NoDataClickListener listener = mListener;
                if((listener) != (null)) {
                    listener.onClickNetFailView();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewmodel.admirersHasMore
        0x2L: viewmodel.admirersBeans
        0x4L: viewmodel.admirersRefreshing
        0x8L: viewmodel.admirersFirstRefreshing
        0x10L: viewmodel.admirersNetFailView
        0x20L: viewmodel.admirersNoDataView
        0x40L: listener
        0x80L: viewmodel
        0x100L: invalidate all
    */
}
