/*
 * Exposes the frag_likemevip layout's views, a ViewPager and the like and chat ImageViews, plus
 * two bindable variables: the LikemeViewModel and a LikemeVipFragListener whose onLike and onChat
 * the buttons call. Subclasses implement the two setters. The static inflate and bind overloads
 * build or attach the binding through DataBindingUtil, using the default component when none is
 * given.
 */
package melvafen.mason.com.card.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melvafen.mason.com.card.R;

/**
 * Holds the views of R.layout.frag_likemevip and its variables.
 */
public abstract class FragLikemevipBinding extends ViewDataBinding {
    @NonNull
    public final android.support.v4.view.ViewPager likemeViewpager;
    @NonNull
    public final android.widget.ImageView likeBtn;
    @NonNull
    public final android.widget.ImageView chatBtn;
    /**
     * Both variables start null and the getters return them as stored; the subclass's click
     * handling reads mListener through getListener at the moment of the click.
     */
    @Bindable
    protected melvafen.mason.com.card.viewmodel.LikemeViewModel mViewmodel;
    @Bindable
    protected melvafen.mason.com.card.view.listener.LikemeVipFragListener mListener;

    /**
     * The subclass passes the three views in slot order (ViewPager, then the like button, then the
     * chat button) together with 0 local fields.
     */
    protected FragLikemevipBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.support.v4.view.ViewPager likemeViewpager,
        android.widget.ImageView likeBtn,
        android.widget.ImageView chatBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.likemeViewpager = likemeViewpager;
        this.likeBtn = likeBtn;
        this.chatBtn = chatBtn;
    }

    public abstract void setViewmodel(@Nullable melvafen.mason.com.card.viewmodel.LikemeViewModel Viewmodel);

    @Nullable
    public melvafen.mason.com.card.viewmodel.LikemeViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * A listener set after the first bind still reaches the buttons, because the click callbacks
     * ask for it only when a click happens.
     */
    public abstract void setListener(@Nullable melvafen.mason.com.card.view.listener.LikemeVipFragListener Listener);

    @Nullable
    public melvafen.mason.com.card.view.listener.LikemeVipFragListener getListener() {
        return mListener;
    }

    @NonNull
    public static FragLikemevipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemevipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
            boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes DataBindingUtil returns this layout's binding for
        // R.layout.frag_likemevip. With attachToParent true, the root is also added to viewGroup.
        return (FragLikemevipBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemevip, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragLikemevipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemevipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the caller must add the returned root to a container
        // itself.
        return (FragLikemevipBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemevip, null, false, bindingComponent);
    }

    public static FragLikemevipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragLikemevipBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from R.layout.frag_likemevip for the cast to hold.
        return (FragLikemevipBinding) bind(bindingComponent, view, R.layout.frag_likemevip);
    }
}
