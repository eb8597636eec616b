/*
 * Declares the typed view holder for the it_chat_vistor layout. It exposes public fields for an
 * avatar, a container, three labels and a marker view, plus the visitor and visitorBean variables
 * whose setters a subclass implements. The static inflate and bind helpers delegate to
 * DataBindingUtil with that layout id and cast the result to this type. The overloads without a
 * component pass DataBindingUtil's default component.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON;

public abstract class ItChatVistorBinding extends ViewDataBinding {
    @NonNull
    public final SimpleDraweeView ivAvatar;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final View vRed;
    /**
     * Written only through the subclass setters; the getters return whatever was last set, which
     * may be null.
     */
    @Bindable
    protected VistorJSON.VisitorBean.Visitor mVisitor;
    @Bindable
    protected VistorJSON.VisitorBean mVisitorBean;
    /**
     * The views arrive already located by the subclass, and localFieldCount is passed through to
     * ViewDataBinding unchanged.
     */
    protected ItChatVistorBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
        SimpleDraweeView ivAvatar, LinearLayout linearLayout, TextView tvContent, TextView tvName,
        TextView tvTime, View vRed) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.linearLayout = linearLayout;
        this.tvContent = tvContent;
        this.tvName = tvName;
        this.tvTime = tvTime;
        this.vRed = vRed;
    }
    public abstract void setVisitorBean(@Nullable VistorJSON.VisitorBean visitorBean);
    @Nullable
    public VistorJSON.VisitorBean getVisitorBean() {
        return mVisitorBean;
    }
    public abstract void setVisitor(@Nullable VistorJSON.VisitorBean.Visitor visitor);
    @Nullable
    public VistorJSON.VisitorBean.Visitor getVisitor() {
        return mVisitor;
    }
    @NonNull
    public static ItChatVistorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItChatVistorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // When attachToRoot is false, the parent only supplies layout parameters and the root is
        // not added to it.
        return (ItChatVistorBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.it_chat_vistor, root, attachToRoot, component);
    }
    @NonNull
    public static ItChatVistorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItChatVistorBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return (ItChatVistorBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.it_chat_vistor, null, false, component);
    }
    public static ItChatVistorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItChatVistorBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // Looks up the binding for an existing view by the it_chat_vistor layout id, using the
        // given component.
        return (ItChatVistorBinding)bind(component, view, R.layout.it_chat_vistor);
    }
}
