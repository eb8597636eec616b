/*
 * Typed view holder for the dialog_imagesimple layout: it exposes the layout's CardView, two
 * TextViews and ImageView as final fields. Its static factories either inflate the layout or
 * attach to a view that is already inflated. Every factory ends in DataBindingUtil.inflate or
 * ViewDataBinding.bind with R.layout.dialog_imagesimple. The overloads without a
 * DataBindingComponent pass DataBindingUtil's default component.
 */
package melvafen.mason.com.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import melvafen.mason.com.base.R;

public abstract class DialogImagesimpleBinding extends ViewDataBinding {
  @NonNull
  public final CardView backgroundLayout;

  @NonNull
  public final TextView btn;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView topImage;

  /**
   * Called only by subclasses, which must pass the views already found in the inflated tree, since
   * the fields are final and marked non-null. _localFieldCount tells the base class how many
   * observable fields to track.
   */
  protected DialogImagesimpleBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CardView backgroundLayout, TextView btn, TextView text,
      ImageView topImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundLayout = backgroundLayout;
    this.btn = btn;
    this.text = text;
    this.topImage = topImage;
  }

  @NonNull
  public static DialogImagesimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with DataBindingUtil's default component, which is
    // null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogImagesimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false the view is not added to root, but root still supplies its layout
    // params; with a null root those params are dropped.
    return DataBindingUtil.<DialogImagesimpleBinding>inflate(inflater, R.layout.dialog_imagesimple, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogImagesimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogImagesimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes no parent and attachToRoot false, so the view comes back detached and without
    // parent-resolved layout params.
    return DataBindingUtil.<DialogImagesimpleBinding>inflate(inflater, R.layout.dialog_imagesimple, null, false, bindingComponent);
  }

  public static DialogImagesimpleBinding bind(@NonNull View view) {
    // Same as the two-argument bind, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogImagesimpleBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast is needed because the base bind returns the general ViewDataBinding type for the
    // given layout id.
    return (DialogImagesimpleBinding)bind(bindingComponent, view, R.layout.dialog_imagesimple);
  }
}
