/*
 * Abstract binding for the frag_cardloading layout that exposes its header, its waves loading view
 * and its tips text view, and holds a bindable CardViewModel whose setter the subclass supplies.
 * Instances come from the static inflate overloads, which inflate R.layout.frag_cardloading
 * through DataBindingUtil, or from bind on a view that is already inflated. Overloads without a
 * DataBindingComponent use the default one.
 */
package melvafen.mason.com.card.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melvafen.mason.com.card.R;
import melvafen.mason.com.card.view.CardsHeaderView;
import melvafen.mason.com.card.view.CardsWavesView;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public abstract class FragCardloadingBinding extends android.databinding.ViewDataBinding {
  /**
   * Null until a subclass setter stores a view model; getViewmodel returns it as is.
   */
  @android.databinding.Bindable
  protected CardViewModel mViewmodel;

  @NonNull
  public final CardsHeaderView header;
  @NonNull
  public final CardsWavesView loadingView;
  @NonNull
  public final TextView tipsTextview;

  /**
   * localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
   * watch; the three views arrive in field order from the subclass's view mapping.
   */
  protected FragCardloadingBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
, CardsHeaderView header, CardsWavesView loadingView, TextView tipsTextview) {
    super(bindingComponent, root_, localFieldCount);
    this.header = header;
    this.loadingView = loadingView;
    this.tipsTextview = tipsTextview;
  }

  /**
   * Abstract so the concrete binding decides whether an assignment marks itself dirty and rebinds.
   */
  public abstract void setViewmodel(@Nullable CardViewModel viewmodel);

  @Nullable
  public CardViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragCardloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragCardloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // root may be null; with attachToRoot false the inflated view is not added to root.
    return android.databinding.DataBindingUtil.<FragCardloadingBinding>inflate(inflater, R.layout.frag_cardloading, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FragCardloadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragCardloadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Null parent and attachToRoot false, so no parent's layout params are applied to the root
    // view.
    return android.databinding.DataBindingUtil.<FragCardloadingBinding>inflate(inflater, R.layout.frag_cardloading, null, false, bindingComponent);
  }
  public static FragCardloadingBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragCardloadingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The layout id selects the binding built for view, and the cast assumes that view was
    // inflated from frag_cardloading.
    return (FragCardloadingBinding)bind(bindingComponent, view, R.layout.frag_cardloading);
  }
}
