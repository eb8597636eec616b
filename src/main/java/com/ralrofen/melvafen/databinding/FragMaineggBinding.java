/*
 * Declares the binding type for the frag_mainegg layout. It exposes four of the layout's views: a
 * content frame, a gender image, a title CardView and a Toolbar. It also holds one bindable
 * MainViewModel variable. The static inflate and bind overloads all resolve through
 * DataBindingUtil with this layout id, and use the default DataBindingComponent when none is
 * passed. setViewmodel is abstract, so a concrete subclass decides how assigning the view model
 * affects the views. getViewmodel simply returns the protected field.
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrofen.wooplusmvvm.main.MainViewModel;

public abstract class FragMaineggBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView ivMomentTitleGender;

  @NonNull
  public final CardView titleCards;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected MainViewModel mViewmodel;

  /**
   * The four views are assigned once here and stay final; _localFieldCount reserves the observable
   * slots the subclass uses.
   */
  protected FragMaineggBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout content, ImageView ivMomentTitleGender,
      CardView titleCards, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.ivMomentTitleGender = ivMomentTitleGender;
    this.titleCards = titleCards;
    this.toolbar = toolbar;
  }

  public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

  @Nullable
  public MainViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragMaineggBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragMaineggBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return DataBindingUtil.<FragMaineggBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_mainegg, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragMaineggBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragMaineggBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view in a hierarchy itself.
    return DataBindingUtil.<FragMaineggBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_mainegg, null, false, bindingComponent);
  }

  public static FragMaineggBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragMaineggBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from frag_mainegg instead of inflating a new one; the cast
    // narrows the base ViewDataBinding result.
    return (FragMaineggBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.frag_mainegg);
  }
}
