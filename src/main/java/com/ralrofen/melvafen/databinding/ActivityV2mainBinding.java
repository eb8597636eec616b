/*
 * Abstract data-binding class for the activity_v2main layout. It holds final references to eleven
 * views of that layout and a bindable MainViewModel, and offers static factories that either
 * inflate the layout or bind an already inflated view through DataBindingUtil, casting the result
 * to this type. A concrete subclass passes the looked-up views into the constructor and implements
 * setViewmodel. Each factory without a DataBindingComponent argument delegates to its sibling with
 * DataBindingUtil.getDefaultComponent().
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.view.MainAdDrawerLayout;

public abstract class ActivityV2mainBinding extends ViewDataBinding {
  @NonNull
  public final CardView bottomcardsview;

  @NonNull
  public final RelativeLayout contentBlur;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RelativeLayout dialogBlurBg;

  @NonNull
  public final LinearLayout dialogBlurView;

  @NonNull
  public final MainAdDrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final LottieAnimationView rewardcoin;

  @NonNull
  public final LottieAnimationView rewardvip;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Written only by the subclass's setViewmodel; stays null until a view model is set, and
   * getViewmodel returns it as is.
   */
  @Bindable
  protected MainViewModel mViewmodel;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed fields; the subclass passes 1, the
   * slot used for the keyboard flag. Each view is assigned once here and never reassigned, as the
   * fields are final.
   */
  protected ActivityV2mainBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CardView bottomcardsview, RelativeLayout contentBlur,
      FrameLayout contentFrame, RelativeLayout dialogBlurBg, LinearLayout dialogBlurView,
      MainAdDrawerLayout drawerLayout, CoordinatorLayout mainContent, NavigationView navView,
      LottieAnimationView rewardcoin, LottieAnimationView rewardvip, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomcardsview = bottomcardsview;
    this.contentBlur = contentBlur;
    this.contentFrame = contentFrame;
    this.dialogBlurBg = dialogBlurBg;
    this.dialogBlurView = dialogBlurView;
    this.drawerLayout = drawerLayout;
    this.mainContent = mainContent;
    this.navView = navView;
    this.rewardcoin = rewardcoin;
    this.rewardvip = rewardvip;
    this.tabLayout = tabLayout;
  }

  /**
   * Implementations store the model, mark the binding dirty and request a rebind, so the view
   * changes on the next binding pass rather than at once.
   */
  public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

  @Nullable
  public MainViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityV2mainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component, which DataBindingUtil returns
    // as null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityV2mainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil returns the generic ViewDataBinding; the cast succeeds only because the
    // layout id names this binding's layout, otherwise it throws ClassCastException.
    return (ActivityV2mainBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_v2main, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityV2mainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityV2mainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The root is null and attachToRoot is false, so the inflated view is not attached anywhere;
    // the caller must add getRoot() to a parent or set it as content.
    return (ActivityV2mainBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_v2main, null, false, bindingComponent);
  }

  public static ActivityV2mainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityV2mainBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that was already inflated from activity_v2main; a view from another layout
    // makes the cast fail.
    return (ActivityV2mainBinding)bind(bindingComponent, view, R.layout.activity_v2main);
  }
}
