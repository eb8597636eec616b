/*
 * Abstract base for the frag_egg layout binding. It holds final references to twelve views plus
 * the bindable EggViewModel and EggFragmentClickListener, and leaves the setters to the subclass.
 * Static inflate and bind factories create a binding for this layout through DataBindingUtil,
 * using the default DataBindingComponent unless one is passed.
 */
package melvafen.mason.com.egg.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class FragEggBinding extends android.databinding.ViewDataBinding {

    /**
     * Each view reference is assigned once in the constructor and is marked non-null; the subclass
     * decides which views get listeners.
     */
    @NonNull
    public final android.widget.ImageView addUnread;
    @NonNull
    public final android.widget.ImageButton eggAdd;
    @NonNull
    public final android.widget.ImageButton eggHistory;
    @NonNull
    public final android.widget.ImageView eggIv;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView eggLottieview;
    @NonNull
    public final android.widget.ImageView ivHand;
    @NonNull
    public final android.widget.TextView noTimeTip;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.Button tocradBtn;
    @NonNull
    public final android.widget.ImageView voiceEggTipArrow;
    @NonNull
    public final android.widget.ImageView voiceEggTipBg;
    @NonNull
    public final android.widget.TextView voiceEggTipText;
    /**
     * These are changed only through the abstract setters, and the getters below return them as
     * stored.
     */
    @Bindable
    protected melvafen.mason.com.egg.viewmodel.EggViewModel mViewmodel;
    @Bindable
    protected melvafen.mason.com.egg.listener.EggFragmentClickListener mListener;

    /**
     * _localFieldCount is the number of observable fields the subclass watches, and it is passed
     * to ViewDataBinding unchanged.
     */
    protected FragEggBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView addUnread
        , android.widget.ImageButton eggAdd
        , android.widget.ImageButton eggHistory
        , android.widget.ImageView eggIv
        , com.airbnb.lottie.LottieAnimationView eggLottieview
        , android.widget.ImageView ivHand
        , android.widget.TextView noTimeTip
        , android.widget.TextView textView2
        , android.widget.Button tocradBtn
        , android.widget.ImageView voiceEggTipArrow
        , android.widget.ImageView voiceEggTipBg
        , android.widget.TextView voiceEggTipText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addUnread = addUnread;
        this.eggAdd = eggAdd;
        this.eggHistory = eggHistory;
        this.eggIv = eggIv;
        this.eggLottieview = eggLottieview;
        this.ivHand = ivHand;
        this.noTimeTip = noTimeTip;
        this.textView2 = textView2;
        this.tocradBtn = tocradBtn;
        this.voiceEggTipArrow = voiceEggTipArrow;
        this.voiceEggTipBg = voiceEggTipBg;
        this.voiceEggTipText = voiceEggTipText;
    }
    /**
     * The implementation decides whether setting this marks bindings dirty.
     */
    public abstract void setViewmodel(@Nullable melvafen.mason.com.egg.viewmodel.EggViewModel Viewmodel);
    @Nullable
    public melvafen.mason.com.egg.viewmodel.EggViewModel getViewmodel() {
        return mViewmodel;
    }
    public abstract void setListener(@Nullable melvafen.mason.com.egg.listener.EggFragmentClickListener Listener);
    @Nullable
    public melvafen.mason.com.egg.listener.EggFragmentClickListener getListener() {
        return mListener;
    }

    /**
     * Inflates frag_egg under root, attaching it only when attachToRoot is true, with the default
     * component.
     */
    @NonNull
    public static FragEggBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragEggBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragEggBinding)android.databinding.DataBindingUtil.<FragEggBinding>inflate(inflater, melvafen.mason.com.egg.R.layout.frag_egg, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragEggBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add the root view itself.
     */
    @NonNull
    public static FragEggBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragEggBinding)android.databinding.DataBindingUtil.<FragEggBinding>inflate(inflater, melvafen.mason.com.egg.R.layout.frag_egg, null, false, bindingComponent);
    }
    /**
     * Binds a view already inflated from frag_egg instead of inflating a new one.
     */
    public static FragEggBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragEggBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragEggBinding)bind(bindingComponent, view, melvafen.mason.com.egg.R.layout.frag_egg);
    }
}
