/*
 * Typed view holder for the dialog_yesorno layout. It exposes eight views as final fields: three
 * RelativeLayouts, a LinearLayout, an ImageView and three TextViews. One of the RelativeLayouts,
 * cardLl, is the layout's root. The inflate overloads build the layout and the bind overloads
 * attach to an existing view from it. All of them go through DataBindingUtil.inflate or
 * ViewDataBinding.bind with R.layout.dialog_yesorno. Overloads without a DataBindingComponent use
 * DataBindingUtil's default one.
 */
package melvafen.mason.com.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melvafen.mason.com.base.R;

public abstract class DialogYesornoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout btn1;

  @NonNull
  public final RelativeLayout cardLl;

  @NonNull
  public final LinearLayout cardRl;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView msg;

  @NonNull
  public final RelativeLayout noBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView yesBtn;

  /**
   * Subclasses pass the views found in the inflated tree; as the final fields are marked non-null,
   * each must exist. _localFieldCount gives the number of observable fields the base class tracks.
   */
  protected DialogYesornoBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout btn1, RelativeLayout cardLl, LinearLayout cardRl,
      ImageView image, TextView msg, RelativeLayout noBtn, TextView title, TextView yesBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn1 = btn1;
    this.cardLl = cardLl;
    this.cardRl = cardRl;
    this.image = image;
    this.msg = msg;
    this.noBtn = noBtn;
    this.title = title;
    this.yesBtn = yesBtn;
  }

  @NonNull
  public static DialogYesornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, possibly null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogYesornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false the view is not added to root, but root's layout params still apply
    // to it; a null root means none are applied.
    return DataBindingUtil.<DialogYesornoBinding>inflate(inflater, R.layout.dialog_yesorno, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogYesornoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogYesornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the view unattached, with layout params not resolved against a parent.
    return DataBindingUtil.<DialogYesornoBinding>inflate(inflater, R.layout.dialog_yesorno, null, false, bindingComponent);
  }

  public static DialogYesornoBinding bind(@NonNull View view) {
    // Binds using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogYesornoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Cast needed because the base bind returns the general ViewDataBinding type.
    return (DialogYesornoBinding)bind(bindingComponent, view, R.layout.dialog_yesorno);
  }
}
