/*
 * Declares the binding type for the frag_maincard layout. It exposes the layout's FrameLayout
 * named content and one bindable MainViewModel variable. The static inflate and bind overloads all
 * resolve through DataBindingUtil with this layout id, and use the default DataBindingComponent
 * when none is given. setViewmodel is abstract, so what assigning the view model does is left to
 * the concrete subclass, while getViewmodel returns the protected field.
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
import android.widget.FrameLayout;

import com.ralrofen.wooplusmvvm.main.MainViewModel;

public abstract class FragMaincardBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @Bindable
  protected MainViewModel mViewmodel;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve; content is fixed
   * here and never reassigned.
   */
  protected FragMaincardBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

  @Nullable
  public MainViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragMaincardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragMaincardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return DataBindingUtil.<FragMaincardBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_maincard, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragMaincardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragMaincardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the returned root has no parent layout
    // parameters.
    return DataBindingUtil.<FragMaincardBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.frag_maincard, null, false, bindingComponent);
  }

  public static FragMaincardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragMaincardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from frag_maincard; the cast narrows the base ViewDataBinding
    // result.
    return (FragMaincardBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.frag_maincard);
  }
}
