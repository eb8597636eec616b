/*
 * Gives typed access to the views of the include_drawer_header_main layout and holds two bindable
 * variables, a MainViewModel and a MainNavigationListener. Callers get an instance from a static
 * inflate or bind method. Each overload either passes DataBindingUtil's default
 * DataBindingComponent or forwards the one it was given. The concrete subclass that comes back
 * implements the abstract setters. The getters return the protected fields, which stay null until
 * a subclass stores into them.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import banner.Banner;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.main.MainNavigationListener;
import com.ralrofen.wooplusmvvm.main.MainViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract, so every instance is the concrete subclass chosen by DataBindingUtil for this layout;
 * only that subclass decides how the variables reach the views.
 */
public abstract class IncludeDrawerHeaderMainBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final banner.Banner banner;
    @NonNull
    public final TextView contentCoin;
    @NonNull
    public final ImageView editIv;
    @NonNull
    public final ImageView imageCoin;
    @NonNull
    public final ImageView imageFeedback;
    @NonNull
    public final ImageView imageSettings;
    @NonNull
    public final ImageView imageVip;
    @NonNull
    public final View line;
    @NonNull
    public final FrameLayout logincoinBg;
    @NonNull
    public final ImageView logincoinIv;
    @NonNull
    public final RelativeLayout logincoinRl;
    @NonNull
    public final LinearLayout nameLl;
    @NonNull
    public final RelativeLayout rightMenuCoin;
    @NonNull
    public final RelativeLayout rightMenuFeedback;
    @NonNull
    public final RelativeLayout rightMenuSettings;
    @NonNull
    public final RelativeLayout rightMenuVip;
    @NonNull
    public final ImageView saleBg;
    @NonNull
    public final ImageView saleIv;
    @NonNull
    public final RelativeLayout saleRl;
    @NonNull
    public final TextView titleCoin;
    @NonNull
    public final TextView titleFeedback;
    @NonNull
    public final TextView titleSettings;
    @NonNull
    public final TextView titleVip;
    @NonNull
    public final View vipIcon;
    /**
     * No code in this class assigns this field, so getViewmodel returns null unless the subclass's
     * setViewmodel stores a value here.
     */
    @Bindable
    protected MainViewModel mViewmodel;
    /**
     * As with mViewmodel, getListener reads this field and only the subclass setter can fill it.
     */
    @Bindable
    protected MainNavigationListener mListener;

    /**
     * Stores each view argument in the matching final field; _bindingComponent, _root and
     * _localFieldCount go unchanged to the ViewDataBinding constructor before any field is set.
     */
    protected IncludeDrawerHeaderMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CircleImageView avatar
        , Banner banner
        , TextView contentCoin
        , ImageView editIv
        , ImageView imageCoin
        , ImageView imageFeedback
        , ImageView imageSettings
        , ImageView imageVip
        , View line
        , FrameLayout logincoinBg
        , ImageView logincoinIv
        , RelativeLayout logincoinRl
        , LinearLayout nameLl
        , RelativeLayout rightMenuCoin
        , RelativeLayout rightMenuFeedback
        , RelativeLayout rightMenuSettings
        , RelativeLayout rightMenuVip
        , ImageView saleBg
        , ImageView saleIv
        , RelativeLayout saleRl
        , TextView titleCoin
        , TextView titleFeedback
        , TextView titleSettings
        , TextView titleVip
        , View vipIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.banner = banner;
        this.contentCoin = contentCoin;
        this.editIv = editIv;
        this.imageCoin = imageCoin;
        this.imageFeedback = imageFeedback;
        this.imageSettings = imageSettings;
        this.imageVip = imageVip;
        this.line = line;
        this.logincoinBg = logincoinBg;
        this.logincoinIv = logincoinIv;
        this.logincoinRl = logincoinRl;
        this.nameLl = nameLl;
        this.rightMenuCoin = rightMenuCoin;
        this.rightMenuFeedback = rightMenuFeedback;
        this.rightMenuSettings = rightMenuSettings;
        this.rightMenuVip = rightMenuVip;
        this.saleBg = saleBg;
        this.saleIv = saleIv;
        this.saleRl = saleRl;
        this.titleCoin = titleCoin;
        this.titleFeedback = titleFeedback;
        this.titleSettings = titleSettings;
        this.titleVip = titleVip;
        this.vipIcon = vipIcon;
    }

    /**
     * Abstract, so how a null or replaced view model is handled depends entirely on the concrete
     * subclass.
     */
    public abstract void setViewmodel(@Nullable MainViewModel viewmodel);
    @Nullable
    public MainViewModel getViewmodel() {
        return mViewmodel;
    }
    public abstract void setListener(@Nullable MainNavigationListener listener);
    @Nullable
    public MainNavigationListener getListener() {
        return mListener;
    }

    /**
     * Convenience overload that supplies DataBindingUtil's default component, then takes the same
     * path as the four-argument inflate.
     */
    @NonNull
    public static IncludeDrawerHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IncludeDrawerHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true the inflated layout is added to root; when false, root only
        // supplies layout parameters and the caller must add the view.
        return (IncludeDrawerHeaderMainBinding)DataBindingUtil.<IncludeDrawerHeaderMainBinding>inflate(inflater, R.layout.include_drawer_header_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static IncludeDrawerHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the parented form but with no parent, again using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IncludeDrawerHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null root with attachToRoot false yields a detached view, so the root element's layout
        // parameters are not resolved against any parent until the caller attaches it.
        return (IncludeDrawerHeaderMainBinding)DataBindingUtil.<IncludeDrawerHeaderMainBinding>inflate(inflater, R.layout.include_drawer_header_main, null, false, bindingComponent);
    }
    /**
     * Wraps a view that is already inflated instead of inflating a new one, using the default
     * component.
     */
    public static IncludeDrawerHeaderMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeDrawerHeaderMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding's static bind with this layout's id, so the view passed in
        // is expected to be the root of include_drawer_header_main.
        return (IncludeDrawerHeaderMainBinding)bind(bindingComponent, view, R.layout.include_drawer_header_main);
    }
}
