/*
 * Declares the binding type for the frag_chat_admirers layout. It holds the four views that
 * callers reach directly: a failure panel, an empty-state panel, a swipe refresh container and a
 * swipe-menu list. It also holds two bindable variables, a chat view model and a click listener
 * for those panels. Subclasses implement the setters and decide how each variable drives the
 * views. The static inflate and bind methods create or attach an instance through DataBindingUtil,
 * using the default binding component unless one is passed.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.chat.NoDataClickListener;

public abstract class FragChatAdmirersBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout netfailView;
    @NonNull
    public final android.widget.LinearLayout nodataView;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout pullToRefreshView;
    @NonNull
    public final com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView recyclerView;
    @Bindable
    protected ChatViewModel mViewmodel;
    @Bindable
    protected NoDataClickListener mListener;
    /**
     * localFieldCount is passed to the base class, which sizes its table of watched observables
     * from it.
     */
    protected FragChatAdmirersBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout netfailView
        , android.widget.LinearLayout nodataView
        , android.support.v4.widget.SwipeRefreshLayout pullToRefreshView
        , com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView recyclerView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.netfailView = netfailView;
        this.nodataView = nodataView;
        this.pullToRefreshView = pullToRefreshView;
        this.recyclerView = recyclerView;
    }
    /**
     * The setters are abstract so the implementation can set its own change flags and request a
     * rebind, while the getters just return the stored fields.
     */
    public abstract void setViewmodel(@Nullable ChatViewModel viewmodel);
    @Nullable
    public ChatViewModel getViewmodel() {
        return mViewmodel;
    }
    public abstract void setListener(@Nullable NoDataClickListener clickListener);
    @Nullable
    public NoDataClickListener getListener() {
        return mListener;
    }

    @NonNull
    public static FragChatAdmirersBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes the application's default binding component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragChatAdmirersBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragChatAdmirersBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_chat_admirers, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragChatAdmirersBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragChatAdmirersBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the returned root is not added to any
        // container.
        return android.databinding.DataBindingUtil.<FragChatAdmirersBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_chat_admirers, null, false, bindingComponent);
    }
    public static FragChatAdmirersBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragChatAdmirersBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Attaches to an already inflated view of this layout and casts the result to this type.
        return (FragChatAdmirersBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.frag_chat_admirers);
    }
}
