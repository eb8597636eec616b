/*
 * Typed view holder for the dialog_vippay layout, exposing nine of its views as final fields: a
 * close button, three TextViews, an icon, two LinearLayouts, a FrameLayout and a
 * LottieAnimationView. The static inflate overloads build the layout, and the bind overloads wrap
 * a view already inflated from it. All of them reach DataBindingUtil.inflate or
 * ViewDataBinding.bind with R.layout.dialog_vippay. Overloads that take no DataBindingComponent
 * pass DataBindingUtil's default component.
 */
package melvafen.mason.com.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import melvafen.mason.com.base.R;

public abstract class DialogVippayBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btClose;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LinearLayout lytAction;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLl;

  /**
   * Subclasses supply every view, already found in the inflated tree; all nine fields are final
   * and marked non-null, so none may be missing. _localFieldCount is how many observable fields
   * the base class watches.
   */
  protected DialogVippayBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btClose, TextView content, TextView errorTitle,
      ImageView icon, FrameLayout loadingView, LottieAnimationView lottieView,
      LinearLayout lytAction, TextView title, LinearLayout topLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btClose = btClose;
    this.content = content;
    this.errorTitle = errorTitle;
    this.icon = icon;
    this.loadingView = loadingView;
    this.lottieView = lottieView;
    this.lytAction = lytAction;
    this.title = title;
    this.topLl = topLl;
  }

  @NonNull
  public static DialogVippayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogVippayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Passing attachToRoot false returns the view unattached while root, if given, still shapes
    // its layout params; with a null root they are discarded.
    return DataBindingUtil.<DialogVippayBinding>inflate(inflater, R.layout.dialog_vippay, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogVippayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogVippayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Null parent and attachToRoot false give a free-standing view whose layout params are not
    // resolved against any parent.
    return DataBindingUtil.<DialogVippayBinding>inflate(inflater, R.layout.dialog_vippay, null, false, bindingComponent);
  }

  public static DialogVippayBinding bind(@NonNull View view) {
    // Same as the two-argument bind, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogVippayBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Cast because the base bind is declared to return ViewDataBinding.
    return (DialogVippayBinding)bind(bindingComponent, view, R.layout.dialog_vippay);
  }
}
