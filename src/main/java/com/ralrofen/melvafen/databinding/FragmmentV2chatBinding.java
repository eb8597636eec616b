package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.main.MainViewModel;

/**
 * Binding for fragmment_v2chat. It holds the tab layout, toolbar and view pager, plus a
 * ChatViewModel and a MainViewModel variable.
 */
public abstract class FragmmentV2chatBinding extends ViewDataBinding {

    @NonNull
    public final SlidingTabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewpager;

    @Bindable
    protected ChatViewModel mViewmodel;

    @Bindable
    protected MainViewModel mMainviewmodel;

    /**
     * Views follow the field order; a subclass passing them must keep that order.
     */
    protected FragmmentV2chatBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , SlidingTabLayout tabLayout
        , Toolbar toolbar
        , ViewPager viewpager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewpager = viewpager;
    }

    /**
     * In the concrete binding, setting either model marks it dirty and requests a rebind.
     */
    public abstract void setViewmodel(@Nullable ChatViewModel viewmodel);
    @Nullable
    public ChatViewModel getViewmodel() {
        return mViewmodel;
    }

    public abstract void setMainviewmodel(@Nullable MainViewModel mainviewmodel);
    /**
     * Returns the last value set, or null before any call.
     */
    @Nullable
    public MainViewModel getMainviewmodel() {
        return mMainviewmodel;
    }

    @NonNull
    public static FragmmentV2chatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmmentV2chatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmmentV2chatBinding)DataBindingUtil.<FragmmentV2chatBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.fragmment_v2chat, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmmentV2chatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the view is never attached.
     */
    @NonNull
    public static FragmmentV2chatBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (FragmmentV2chatBinding)DataBindingUtil.<FragmmentV2chatBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.fragmment_v2chat, null, false, bindingComponent);
    }
    public static FragmmentV2chatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmmentV2chatBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmmentV2chatBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.fragmment_v2chat);
    }
}
