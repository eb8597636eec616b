/*
 * Abstract data-binding class for the frag_chat_admirer_opengift layout. It holds final references
 * to nine views and two bindable variables, a ChatViewModel and an RConversationBean, which a
 * concrete subclass sets through the abstract setters and which the getters return unchanged.
 * Static factories inflate the layout or bind an already inflated view through DataBindingUtil and
 * cast the result to this type, and each overload without a DataBindingComponent uses
 * DataBindingUtil.getDefaultComponent().
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;

public abstract class FragChatAdmirerOpengiftBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button btn;

  @NonNull
  public final RelativeLayout cardLl;

  @NonNull
  public final RelativeLayout cardRl;

  @NonNull
  public final RelativeLayout clSenderdata;

  @NonNull
  public final SimpleDraweeView ivAvatar;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  /**
   * Set only through setViewmodel in a subclass; null until then.
   */
  @Bindable
  protected ChatViewModel mViewmodel;

  /**
   * Second bindable variable, set only through setConversationBean; null until set, and
   * getConversationBean returns it as is.
   */
  @Bindable
  protected RConversationBean mConversationBean;

  /**
   * _localFieldCount is passed through to size ViewDataBinding's observed-field table; the nine
   * views are stored once and never reassigned.
   */
  protected FragChatAdmirerOpengiftBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView animationView, Button btn, RelativeLayout cardLl,
      RelativeLayout cardRl, RelativeLayout clSenderdata, SimpleDraweeView ivAvatar, ImageView ivGift,
      TextView tvContent, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.btn = btn;
    this.cardLl = cardLl;
    this.cardRl = cardRl;
    this.clSenderdata = clSenderdata;
    this.ivAvatar = ivAvatar;
    this.ivGift = ivGift;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  /**
   * Implementations are expected to store the model and request a rebind so views update on the
   * next binding pass.
   */
  public abstract void setViewmodel(@Nullable ChatViewModel viewmodel);

  @Nullable
  public ChatViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Independent of setViewmodel; either variable may be set first or left null.
   */
  public abstract void setConversationBean(@Nullable RConversationBean conversationBean);

  @Nullable
  public RConversationBean getConversationBean() {
    return mConversationBean;
  }

  @NonNull
  public static FragChatAdmirerOpengiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and keeps the caller's parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragChatAdmirerOpengiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast depends on R.layout.frag_chat_admirer_opengift mapping to this binding class; any
    // other layout makes it throw ClassCastException.
    return (FragChatAdmirerOpengiftBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_chat_admirer_opengift, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragChatAdmirerOpengiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragChatAdmirerOpengiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The result is not attached to any parent; the caller must add getRoot() itself.
    return (FragChatAdmirerOpengiftBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_chat_admirer_opengift, null, false, bindingComponent);
  }

  public static FragChatAdmirerOpengiftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragChatAdmirerOpengiftBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Expects a view inflated from frag_chat_admirer_opengift; the cast fails for any other
    // layout.
    return (FragChatAdmirerOpengiftBinding)bind(bindingComponent, view, R.layout.frag_chat_admirer_opengift);
  }
}
