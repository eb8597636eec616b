/*
 * Abstract data-binding class for the activity_webevent layout. It exposes the layout's
 * RequestView and WebView as final fields, has no bindable variables, and offers static factories
 * that inflate the layout or bind an existing view through DataBindingUtil, casting to this type.
 * Each overload without a DataBindingComponent uses DataBindingUtil.getDefaultComponent().
 */
package com.ralrofen.melvafen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.customview.RequestView;

public abstract class ActivityWebeventBinding extends ViewDataBinding {
  @NonNull
  public final RequestView request;

  @NonNull
  public final WebView webview;

  /**
   * The subclass passes 0 for _localFieldCount, as this layout observes no fields; both views are
   * set once here.
   */
  protected ActivityWebeventBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RequestView request, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.request = request;
    this.webview = webview;
  }

  @NonNull
  public static ActivityWebeventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, keeping the caller's root and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebeventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only because R.layout.activity_webevent maps to this binding class.
    return (ActivityWebeventBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_webevent, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityWebeventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebeventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent and without attaching, so the caller must place getRoot() in the
    // hierarchy.
    return (ActivityWebeventBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_webevent, null, false, bindingComponent);
  }

  public static ActivityWebeventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWebeventBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from activity_webevent, or the cast throws ClassCastException.
    return (ActivityWebeventBinding)bind(bindingComponent, view, R.layout.activity_webevent);
  }
}
