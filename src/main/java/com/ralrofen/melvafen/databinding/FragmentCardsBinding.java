package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.main.MainViewModel;

public abstract class FragmentCardsBinding extends ViewDataBinding {

    @NonNull
    public final com.coorchice.library.SuperTextView  btn;
    @NonNull
    public final RelativeLayout  cardLocationRl;
    @NonNull
    public final LinearLayout  cardRl;
    @NonNull
    public final ImageView  image;
    @NonNull
    public final FrameLayout  root;
    @NonNull
    public final com.ralrofen.melvafen.customview.materialdesign.CardsSwitchView  switchButton;
    @NonNull
    public final TextView  textView2;
    @NonNull
    public final TextView  tip;
    @NonNull
    public final Toolbar  toolbar;
    @Bindable
    protected MainViewModel mViewmodel;

    protected FragmentCardsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.coorchice.library.SuperTextView btn
        , RelativeLayout cardLocationRl
        , LinearLayout cardRl
        , ImageView image
        , FrameLayout root
        , com.ralrofen.melvafen.customview.materialdesign.CardsSwitchView switchButton
        , TextView textView2
        , TextView tip
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btn = btn;
        this.cardLocationRl = cardLocationRl;
        this.cardRl = cardRl;
        this.image = image;
        this.root = root;
        this.switchButton = switchButton;
        this.textView2 = textView2;
        this.tip = tip;
        this.toolbar = toolbar;
    }
    public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

    @Nullable
    public MainViewModel getViewmodel() {
        return mViewmodel;
    }
    @NonNull
    public static FragmentCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((FragmentCardsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_cards, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static FragmentCardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ((FragmentCardsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_cards, null, false, bindingComponent));
    }
    public static FragmentCardsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCardsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentCardsBinding)bind(bindingComponent, view, R.layout.fragment_cards);
    }
}
