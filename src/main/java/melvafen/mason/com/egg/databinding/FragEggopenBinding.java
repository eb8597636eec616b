/*
 * Binds the views of the frag_eggopen layout to three bindable values: a click listener, a view
 * model and an egg bean. Callers obtain an instance from one of the static inflate or bind
 * factories, which hand the layout id to DataBindingUtil and cast the result to this type. Each
 * view with an id is exposed as a final field that is filled once by the constructor. The three
 * values are stored in protected fields that the getters read back, while setting them is left to
 * the abstract setters of a concrete subclass.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.coorchice.library.SuperTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.listener.EggOpenFragmentClickListener;
import melvafen.mason.com.egg.viewmodel.EggViewModel;

public abstract class FragEggopenBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final LinearLayout btn1;

  @NonNull
  public final TextView btn1Text;

  @NonNull
  public final LinearLayout btn2;

  @NonNull
  public final TextView btn2Text;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final ConstraintLayout btnLl;

  @NonNull
  public final SimpleDraweeView cardAvatar;

  @NonNull
  public final TextView cardTip;

  @NonNull
  public final TextView chooseTitle;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final CardView eggCards;

  @NonNull
  public final LottieAnimationView eggLottieview;

  @NonNull
  public final TextView eggTip;

  @NonNull
  public final LottieAnimationView giftLottie;

  @NonNull
  public final LinearLayout infoLl;

  @NonNull
  public final Button otherBtn;

  @NonNull
  public final ConstraintLayout otherCl;

  @NonNull
  public final ImageView otherImage;

  @NonNull
  public final TextView otherMsg;

  @NonNull
  public final TextView otherTitle;

  @NonNull
  public final ImageButton report;

  @NonNull
  public final SuperTextView superTextView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ConstraintLayout userCl;

  @NonNull
  public final Button voiceChat;

  @NonNull
  public final ConstraintLayout voiceCl;

  @NonNull
  public final LinearLayout voiceInfoLl;

  @NonNull
  public final LottieAnimationView voiceLottieview;

  @NonNull
  public final TextView voiceName;

  @NonNull
  public final ImageButton voicePlayStop;

  @NonNull
  public final ProgressBar voiceProgress;

  @NonNull
  public final TextView voiceQuestion;

  @NonNull
  public final ImageButton voiceReplay;

  @NonNull
  public final TextView voiceSentSuccess1;

  @NonNull
  public final SuperTextView voiceSt1;

  @NonNull
  public final SuperTextView voiceSt2;

  @NonNull
  public final TextView voiceTime;

  /**
   * Holds the listener last passed to the concrete setListener; it stays null until a setter
   * stores one, and getListener returns it as is.
   */
  @Bindable
  protected EggOpenFragmentClickListener mListener;

  /**
   * View model read back by getViewmodel; null until the concrete setViewmodel stores a value.
   */
  @Bindable
  protected EggViewModel mViewmodel;

  /**
   * Egg data read back by getEggBean; null until the concrete setEggBean stores a value.
   */
  @Bindable
  protected EggJSONBean mEggBean;

  /**
   * Receives every view already resolved from the layout, in this fixed parameter order, so a
   * caller that swaps two arguments of the same type would wire the wrong view to a field.
   * _localFieldCount is passed to ViewDataBinding as the number of observable fields it tracks for
   * this binding.
   */
  protected FragEggopenBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout back, LinearLayout btn1, TextView btn1Text,
      LinearLayout btn2, TextView btn2Text, Button btn3, Button btn4, Button btn5,
      ConstraintLayout btnLl, SimpleDraweeView cardAvatar, TextView cardTip, TextView chooseTitle,
      ImageButton close, CardView eggCards, LottieAnimationView eggLottieview, TextView eggTip,
      LottieAnimationView giftLottie, LinearLayout infoLl, Button otherBtn,
      ConstraintLayout otherCl, ImageView otherImage, TextView otherMsg, TextView otherTitle,
      ImageButton report, SuperTextView superTextView, TextView textView,
      ConstraintLayout userCl, Button voiceChat, ConstraintLayout voiceCl,
      LinearLayout voiceInfoLl, LottieAnimationView voiceLottieview, TextView voiceName,
      ImageButton voicePlayStop, ProgressBar voiceProgress, TextView voiceQuestion,
      ImageButton voiceReplay, TextView voiceSentSuccess1, SuperTextView voiceSt1,
      SuperTextView voiceSt2, TextView voiceTime) {
    // Java requires the superclass constructor to run before any field is assigned, so the base
    // binding state exists before the view references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.btn1 = btn1;
    this.btn1Text = btn1Text;
    this.btn2 = btn2;
    this.btn2Text = btn2Text;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btnLl = btnLl;
    this.cardAvatar = cardAvatar;
    this.cardTip = cardTip;
    this.chooseTitle = chooseTitle;
    this.close = close;
    this.eggCards = eggCards;
    this.eggLottieview = eggLottieview;
    this.eggTip = eggTip;
    this.giftLottie = giftLottie;
    this.infoLl = infoLl;
    this.otherBtn = otherBtn;
    this.otherCl = otherCl;
    this.otherImage = otherImage;
    this.otherMsg = otherMsg;
    this.otherTitle = otherTitle;
    this.report = report;
    this.superTextView = superTextView;
    this.textView = textView;
    this.userCl = userCl;
    this.voiceChat = voiceChat;
    this.voiceCl = voiceCl;
    this.voiceInfoLl = voiceInfoLl;
    this.voiceLottieview = voiceLottieview;
    this.voiceName = voiceName;
    this.voicePlayStop = voicePlayStop;
    this.voiceProgress = voiceProgress;
    this.voiceQuestion = voiceQuestion;
    this.voiceReplay = voiceReplay;
    this.voiceSentSuccess1 = voiceSentSuccess1;
    this.voiceSt1 = voiceSt1;
    this.voiceSt2 = voiceSt2;
    this.voiceTime = voiceTime;
  }

  /**
   * Abstract because storing the value and scheduling a rebind is the job of the concrete binding;
   * getListener only reads the field that such a setter fills.
   */
  public abstract void setListener(@Nullable EggOpenFragmentClickListener listener);

  @Nullable
  public EggOpenFragmentClickListener getListener() {
    return mListener;
  }

  public abstract void setViewmodel(@Nullable EggViewModel viewmodel);

  @Nullable
  public EggViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setEggBean(@Nullable EggJSONBean eggBean);

  @Nullable
  public EggJSONBean getEggBean() {
    return mEggBean;
  }

  /**
   * Convenience overload that supplies DataBindingUtil's default binding component, so the result
   * matches a call that passes that component explicitly.
   */
  @NonNull
  public static FragEggopenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragEggopenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates frag_eggopen into root and returns its binding; with attachToRoot
    // false, root only supplies layout parameters and the caller must add the view itself.
    return (FragEggopenBinding)DataBindingUtil.<FragEggopenBinding>inflate(inflater, R.layout.frag_eggopen, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragEggopenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument overload, which inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragEggopenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the inflated root gets no parent layout parameters
    // until the caller attaches it somewhere.
    return (FragEggopenBinding)DataBindingUtil.<FragEggopenBinding>inflate(inflater, R.layout.frag_eggopen, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated from frag_eggopen, using the default binding component,
   * instead of inflating a new one.
   */
  public static FragEggopenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragEggopenBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes the frag_eggopen layout id so ViewDataBinding can create the matching binding for the
    // existing view; a view from another layout is not expected here.
    return (FragEggopenBinding)bind(bindingComponent, view, R.layout.frag_eggopen);
  }
}
