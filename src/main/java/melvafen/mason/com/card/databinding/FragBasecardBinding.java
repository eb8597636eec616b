/*
 * Abstract binding for the frag_basecard layout: it holds the layout's toolbar and a bindable
 * CardViewModel, and leaves the setter to a subclass that reacts to it. Callers get an instance
 * from the static inflate overloads, which inflate R.layout.frag_basecard through DataBindingUtil,
 * or from bind, which attaches to a view that is already inflated. The overloads without a
 * DataBindingComponent pass the default component.
 */
package melvafen.mason.com.card.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melvafen.mason.com.card.R;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public abstract class FragBasecardBinding extends android.databinding.ViewDataBinding {
  /**
   * Only the subclass setter writes this field; getViewmodel returns it as is, so it is null until
   * a view model is set.
   */
  @android.databinding.Bindable
  protected CardViewModel mViewmodel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
   * register; toolbar is the view taken from the subclass's view mapping.
   */
  protected FragBasecardBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
, Toolbar toolbar) {
    super(bindingComponent, root_, localFieldCount);
    this.toolbar = toolbar;
  }

  /**
   * Abstract so the concrete binding decides what an assignment triggers, such as dirty flags and
   * a rebind.
   */
  public abstract void setViewmodel(@Nullable CardViewModel viewmodel);

  @Nullable
  public CardViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragBasecardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragBasecardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // root may be null; with attachToRoot false the inflated view is not added to root.
    return android.databinding.DataBindingUtil.<FragBasecardBinding>inflate(inflater, R.layout.frag_basecard, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FragBasecardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragBasecardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<FragBasecardBinding>inflate(inflater, R.layout.frag_basecard, null, false, bindingComponent);
  }
  public static FragBasecardBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragBasecardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The layout id selects which binding is built for view, and the cast assumes that view was
    // inflated from frag_basecard.
    return (FragBasecardBinding)bind(bindingComponent, view, R.layout.frag_basecard);
  }
}
