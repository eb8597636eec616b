/*
 * Abstract binding for the frag_cardcooling layout that exposes nineteen of its views as final
 * fields and holds two bindable variables, a CardViewModel and a CardCoolingFragListener. The
 * setters are abstract, so the subclass decides what each assignment triggers; the getters return
 * the stored fields unchanged, null until set. The static inflate and bind overloads create or
 * attach an instance for R.layout.frag_cardcooling, using DataBindingUtil's default component when
 * none is given.
 */
package melvafen.mason.com.card.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import melvafen.mason.com.card.R;
import melvafen.mason.com.card.view.listener.CardCoolingFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public abstract class FragCardcoolingBinding extends android.databinding.ViewDataBinding {
  @android.databinding.Bindable
  protected CardViewModel mViewmodel;
  @android.databinding.Bindable
  protected CardCoolingFragListener mListener;

  /**
   * Each view field is assigned once in the constructor from the subclass's mapped array and never
   * changes afterwards.
   */
  @NonNull
  public final LinearLayout actionBar;
  @NonNull
  public final RelativeLayout bottomView;
  @NonNull
  public final TextView desc;
  @NonNull
  public final LinearLayout likedMeLlNew;
  @NonNull
  public final SimpleDraweeView likedmeImageNew;
  @NonNull
  public final SimpleDraweeView likedmeImageNewNext;
  @NonNull
  public final TextView likemeNumNew;
  @NonNull
  public final LinearLayout likesLlNew;
  @NonNull
  public final TextView likesNumNew;
  @NonNull
  public final LinearLayout normalNext;
  @NonNull
  public final LinearLayout normalNextLl;
  @NonNull
  public final LinearLayout playNexRetry;
  @NonNull
  public final View playNextBottomDescBtn;
  @NonNull
  public final LinearLayout playNextContent;
  @NonNull
  public final LinearLayout playNextProgressBar;
  @NonNull
  public final LinearLayout searchNext;
  @NonNull
  public final LinearLayout searchNextLl;
  @NonNull
  public final LinearLayout vipNext;
  @NonNull
  public final LinearLayout vipNextLl;

  /**
   * The arguments follow the field order, and the subclass passes each one from a fixed index of
   * its view array, so any change to this order must be matched there.
   */
  protected FragCardcoolingBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
, LinearLayout actionBar, RelativeLayout bottomView, TextView desc, LinearLayout likedMeLlNew, SimpleDraweeView likedmeImageNew, SimpleDraweeView likedmeImageNewNext, TextView likemeNumNew, LinearLayout likesLlNew, TextView likesNumNew, LinearLayout normalNext, LinearLayout normalNextLl, LinearLayout playNexRetry, View playNextBottomDescBtn, LinearLayout playNextContent, LinearLayout playNextProgressBar, LinearLayout searchNext, LinearLayout searchNextLl, LinearLayout vipNext, LinearLayout vipNextLl) {
    super(bindingComponent, root_, localFieldCount);
    this.actionBar = actionBar;
    this.bottomView = bottomView;
    this.desc = desc;
    this.likedMeLlNew = likedMeLlNew;
    this.likedmeImageNew = likedmeImageNew;
    this.likedmeImageNewNext = likedmeImageNewNext;
    this.likemeNumNew = likemeNumNew;
    this.likesLlNew = likesLlNew;
    this.likesNumNew = likesNumNew;
    this.normalNext = normalNext;
    this.normalNextLl = normalNextLl;
    this.playNexRetry = playNexRetry;
    this.playNextBottomDescBtn = playNextBottomDescBtn;
    this.playNextContent = playNextContent;
    this.playNextProgressBar = playNextProgressBar;
    this.searchNext = searchNext;
    this.searchNextLl = searchNextLl;
    this.vipNext = vipNext;
    this.vipNextLl = vipNextLl;
  }

  /**
   * The concrete setter only stores the value; nothing in the layout is bound to it.
   */
  public abstract void setViewmodel(@Nullable CardViewModel viewmodel);

  @Nullable
  public CardViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * The concrete setter stores the listener and requests a rebind; clicks read the new value the
   * next time they fire.
   */
  public abstract void setListener(@Nullable CardCoolingFragListener listener);

  @Nullable
  public CardCoolingFragListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragCardcoolingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragCardcoolingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // root may be null; with attachToRoot false the view is inflated against root but not added to
    // it.
    return android.databinding.DataBindingUtil.<FragCardcoolingBinding>inflate(inflater, R.layout.frag_cardcooling, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FragCardcoolingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragCardcoolingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Passes a null parent and attachToRoot false, so no parent's layout params are applied to the
    // root view.
    return android.databinding.DataBindingUtil.<FragCardcoolingBinding>inflate(inflater, R.layout.frag_cardcooling, null, false, bindingComponent);
  }
  public static FragCardcoolingBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragCardcoolingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The layout id selects the binding built for view, and the cast assumes that view came from
    // frag_cardcooling.
    return (FragCardcoolingBinding)bind(bindingComponent, view, R.layout.frag_cardcooling);
  }
}
