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

import com.ralrofen.wooplusmvvm.chat.ChatViewModel;

/**
 * Binding for fragment_topadmirer. It exposes no child views, only the root held by the base
 * class, and a single ChatViewModel variable.
 */
public abstract class FragmentTopadmirerBinding extends ViewDataBinding {

    @Bindable
    protected ChatViewModel mViewmodel;

    protected FragmentTopadmirerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Passing null clears the variable, and getViewmodel then returns null.
     */
    public abstract void setViewmodel(@Nullable ChatViewModel viewmodel);
    @Nullable
    public ChatViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragmentTopadmirerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same layout and cast as the other overloads; only the binding component differs. With
     * attachToRoot false, root only supplies layout params.
     */
    @NonNull
    public static FragmentTopadmirerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentTopadmirerBinding)DataBindingUtil.<FragmentTopadmirerBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.fragment_topadmirer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentTopadmirerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTopadmirerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentTopadmirerBinding)DataBindingUtil.<FragmentTopadmirerBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.fragment_topadmirer, null, false, bindingComponent);
    }
    public static FragmentTopadmirerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTopadmirerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentTopadmirerBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.fragment_topadmirer);
    }
}
