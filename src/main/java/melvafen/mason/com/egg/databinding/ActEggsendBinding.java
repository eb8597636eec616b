/*
 * Exposes the views of the egg sending screen layout as typed public fields and stores its two
 * bindable variables, an EggSendViewModel and an EggSendClickListener, for a concrete subclass to
 * apply to those views. Instances come from the inflate overloads, which build a tree from
 * R.layout.act_eggsend, or from bind, which wraps an existing tree of that layout. Overloads
 * without a component use DataBindingUtil's default one. The setters are abstract, and the getters
 * return the last value stored, which may be null.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.viewpagerindicator.CirclePageIndicator;

import melvafen.mason.com.base.view.SongTextView;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.listener.EggSendClickListener;
import melvafen.mason.com.egg.viewmodel.EggSendViewModel;

public abstract class ActEggsendBinding extends ViewDataBinding {
  @NonNull
  public final CirclePageIndicator circlePageIndicator;

  @NonNull
  public final ConstraintLayout comtainerReport;

  @NonNull
  public final LottieAnimationView eggCloseLottieview;

  @NonNull
  public final ImageView eggIv;

  /**
   * headBar is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View headBar;

  @NonNull
  public final CardView pagerBg;

  @NonNull
  public final ImageButton play;

  @NonNull
  public final ConstraintLayout questionCl;

  @NonNull
  public final TextView qusetion;

  @NonNull
  public final ImageButton qusetionBack;

  @NonNull
  public final ImageButton record;

  @NonNull
  public final ImageView rerecord;

  @NonNull
  public final ImageView sent;

  @NonNull
  public final TextView tip;

  @NonNull
  public final ViewPager viewpager;

  @NonNull
  public final SongTextView voice15Second;

  @NonNull
  public final SongTextView voice3Second;

  @NonNull
  public final ImageView voiceGary;

  @NonNull
  public final LottieAnimationView voiceLottieview;

  @NonNull
  public final TextView voiceTime;

  /**
   * Both variables start null and change only through the abstract setters below.
   */
  @Bindable
  protected EggSendViewModel mViewmodel;

  @Bindable
  protected EggSendClickListener mListener;

  /**
   * The twenty view arguments are stored unchanged in the matching final fields; _localFieldCount
   * reserves the base class's observable slots.
   */
  protected ActEggsendBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CirclePageIndicator circlePageIndicator,
      ConstraintLayout comtainerReport, LottieAnimationView eggCloseLottieview, ImageView eggIv,
      View headBar, CardView pagerBg, ImageButton play, ConstraintLayout questionCl,
      TextView qusetion, ImageButton qusetionBack, ImageButton record, ImageView rerecord,
      ImageView sent, TextView tip, ViewPager viewpager, SongTextView voice15Second,
      SongTextView voice3Second, ImageView voiceGary, LottieAnimationView voiceLottieview,
      TextView voiceTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circlePageIndicator = circlePageIndicator;
    this.comtainerReport = comtainerReport;
    this.eggCloseLottieview = eggCloseLottieview;
    this.eggIv = eggIv;
    this.headBar = headBar;
    this.pagerBg = pagerBg;
    this.play = play;
    this.questionCl = questionCl;
    this.qusetion = qusetion;
    this.qusetionBack = qusetionBack;
    this.record = record;
    this.rerecord = rerecord;
    this.sent = sent;
    this.tip = tip;
    this.viewpager = viewpager;
    this.voice15Second = voice15Second;
    this.voice3Second = voice3Second;
    this.voiceGary = voiceGary;
    this.voiceLottieview = voiceLottieview;
    this.voiceTime = voiceTime;
  }

  /**
   * Abstract, so storing the model and scheduling any view updates is left to the subclass;
   * getViewmodel just returns the stored field.
   */
  public abstract void setViewmodel(@Nullable EggSendViewModel viewmodel);

  @Nullable
  public EggSendViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setListener(@Nullable EggSendClickListener listener);

  @Nullable
  public EggSendClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ActEggsendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActEggsendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Every inflate overload ends here or in the parentless variant; the result is cast to this
    // type for R.layout.act_eggsend.
    return (ActEggsendBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_eggsend, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActEggsendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActEggsendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActEggsendBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_eggsend, null, false, bindingComponent);
  }

  /**
   * view is expected to be the root of an act_eggsend tree; the default component is used.
   */
  public static ActEggsendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActEggsendBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActEggsendBinding)bind(bindingComponent, view, R.layout.act_eggsend);
  }
}
