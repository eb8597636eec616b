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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.main.MainViewModel;

public abstract class FragmentMomentsBinding extends ViewDataBinding {

    @NonNull
    public final com.github.clans.fab.FloatingActionButton  album;
    @NonNull
    public final View  blank;
    @NonNull
    public final TextView  connectingTips;
    @NonNull
    public final com.github.clans.fab.FloatingActionMenu  fam;
    @NonNull
    public final com.github.clans.fab.FloatingActionButton  goTopView;
    @NonNull
    public final ImageView  ivMomentTitleGender;
    @NonNull
    public final com.ralrofen.melvafen.customview.ClickListView  listview;
    @NonNull
    public final LinearLayout  noMomentsViewgroup;
    @NonNull
    public final com.ralrofen.wooplusmvvm.view.SwipeRefreshView  pullToRefreshView;
    @NonNull
    public final com.ralrofen.melvafen.customview.RequestView  request;
    @NonNull
    public final RelativeLayout  rl;
    @NonNull
    public final Button  sendCommentButton;
    @NonNull
    public final EditText  sendTextEdittext;
    @NonNull
    public final LinearLayout  sendViewgroup;
    @NonNull
    public final com.github.clans.fab.FloatingActionButton  takePhoto;
    @NonNull
    public final android.support.v7.widget.CardView  titleCards;
    @NonNull
    public final View  titleRoot;
    @NonNull
    public final Toolbar  toolbar;
    @Bindable
    protected MainViewModel mViewmodel;

    protected FragmentMomentsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.github.clans.fab.FloatingActionButton album
        , View blank
        , TextView connectingTips
        , com.github.clans.fab.FloatingActionMenu fam
        , com.github.clans.fab.FloatingActionButton goTopView
        , ImageView ivMomentTitleGender
        , com.ralrofen.melvafen.customview.ClickListView listview
        , LinearLayout noMomentsViewgroup
        , com.ralrofen.wooplusmvvm.view.SwipeRefreshView pullToRefreshView
        , com.ralrofen.melvafen.customview.RequestView request
        , RelativeLayout rl
        , Button sendCommentButton
        , EditText sendTextEdittext
        , LinearLayout sendViewgroup
        , com.github.clans.fab.FloatingActionButton takePhoto
        , android.support.v7.widget.CardView titleCards
        , View titleRoot
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.album = album;
        this.blank = blank;
        this.connectingTips = connectingTips;
        this.fam = fam;
        this.goTopView = goTopView;
        this.ivMomentTitleGender = ivMomentTitleGender;
        this.listview = listview;
        this.noMomentsViewgroup = noMomentsViewgroup;
        this.pullToRefreshView = pullToRefreshView;
        this.request = request;
        this.rl = rl;
        this.sendCommentButton = sendCommentButton;
        this.sendTextEdittext = sendTextEdittext;
        this.sendViewgroup = sendViewgroup;
        this.takePhoto = takePhoto;
        this.titleCards = titleCards;
        this.titleRoot = titleRoot;
        this.toolbar = toolbar;
    }
    public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

    @Nullable
    public MainViewModel getViewmodel() {
        return mViewmodel;
    }
    @NonNull
    public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((FragmentMomentsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_moments, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ((FragmentMomentsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_moments, null, false, bindingComponent));
    }
    public static FragmentMomentsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMomentsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentMomentsBinding)bind(bindingComponent, view, R.layout.fragment_moments);
    }
}
