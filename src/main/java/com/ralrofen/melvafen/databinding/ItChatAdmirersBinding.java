/*
 * Base binding for the it_chat_admirers layout. It holds four of the layout's views and a bindable
 * RConversationBean, and offers static inflate and bind entry points. Every inflate overload ends
 * in DataBindingUtil.inflate with the layout's resource id, filling in the default component, a
 * null parent or no attachment where the caller gives none. The bind overloads do the same through
 * ViewDataBinding.bind. Subclasses supply setConversationBean.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

/**
 * The view fields are fixed at construction, and only the conversation bean can change, through
 * the subclass's setter.
 */
public abstract class ItChatAdmirersBinding extends ViewDataBinding {
    @NonNull
    public final SimpleDraweeView ivAvatar;

    @NonNull
    public final ImageView ivChatGift;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvName;

    // variables
    @Bindable
    protected RConversationBean mConversationBean;

    // methods
    public abstract void setConversationBean(@Nullable RConversationBean ConversationBean);
    /**
     * Returns whatever mConversationBean holds; nothing in this class assigns it.
     */
    @Nullable
    public RConversationBean getConversationBean() { return mConversationBean; }

    // constructor
    protected ItChatAdmirersBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            SimpleDraweeView ivAvatar, ImageView ivChatGift, TextView tvContent,
            TextView tvName) {
        // localFieldCount tells ViewDataBinding how many observables the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.ivChatGift = ivChatGift;
        this.tvContent = tvContent;
        this.tvName = tvName;
    }

    // inflate
    @NonNull
    public static ItChatAdmirersBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component set on DataBindingUtil, which may be null.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItChatAdmirersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, null, false, bindingComponent);
    }
    @NonNull
    public static ItChatAdmirersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItChatAdmirersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // All inflate overloads end here, and the caller's root and attachToRoot pass through
        // unchanged.
        return android.databinding.DataBindingUtil.<ItChatAdmirersBinding>inflate(inflater, R.layout.it_chat_admirers, root, attachToRoot, bindingComponent);
    }

    // bind
    public static ItChatAdmirersBinding bind(@NonNull View view) {
        // Binds an already inflated it_chat_admirers view using the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItChatAdmirersBinding bind(@NonNull View view,
            @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id tells bind which binding type to create, and the result is cast to this
        // class.
        return (ItChatAdmirersBinding)bind(bindingComponent, view, R.layout.it_chat_admirers);
    }
}
