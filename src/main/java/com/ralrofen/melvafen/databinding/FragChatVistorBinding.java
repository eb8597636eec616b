/*
 * Declares the binding type for the frag_chat_vistor layout. It exposes four views from that
 * layout: a network-failure panel, a no-data panel, a pull-to-refresh container and a swipe-menu
 * list. It also holds two bindable variables, a NoDataClickListener and a ChatViewModel. Every
 * static inflate and bind overload ends in DataBindingUtil with this layout id, and uses the
 * default DataBindingComponent when none is passed. The setters are abstract, so the concrete
 * subclass decides how assigning a variable schedules a view refresh. The getters only return the
 * protected fields that subclass writes.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.chat.NoDataClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public abstract class FragChatVistorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout netfailView;

  @NonNull
  public final LinearLayout nodataView;

  @NonNull
  public final SwipeRefreshLayout pullToRefreshView;

  @NonNull
  public final SwipeMenuRecyclerView recyclerView;

  @Bindable
  protected NoDataClickListener mListener;

  @Bindable
  protected ChatViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable slots the subclass can watch; the four views are
   * fixed here once and never reassigned.
   */
  protected FragChatVistorBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout netfailView, LinearLayout nodataView,
      SwipeRefreshLayout pullToRefreshView, SwipeMenuRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.netfailView = netfailView;
    this.nodataView = nodataView;
    this.pullToRefreshView = pullToRefreshView;
    this.recyclerView = recyclerView;
  }

  public abstract void setListener(@Nullable NoDataClickListener listener);

  @Nullable
  public NoDataClickListener getListener() {
    return mListener;
  }

  public abstract void setViewmodel(@Nullable ChatViewModel viewmodel);

  @Nullable
  public ChatViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragChatVistorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload below, supplying the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragChatVistorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated layout is added to root; with false, root only
    // supplies layout parameters.
    return DataBindingUtil.<FragChatVistorBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_chat_vistor, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragChatVistorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragChatVistorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return DataBindingUtil.<FragChatVistorBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_chat_vistor, null, false, bindingComponent);
  }

  public static FragChatVistorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragChatVistorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from frag_chat_vistor instead of inflating a new one; the cast
    // narrows the ViewDataBinding that the base bind returns.
    return (FragChatVistorBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.frag_chat_vistor);
  }
}
