/*
 * Declares the base binding for the frag_cardnone layout. It exposes the adjust-filter and
 * invite-friends buttons, the search image and the tips text as public final fields, along with a
 * listener and a CardViewModel whose storage is left to the abstract setters. Each inflate
 * overload without a component uses DataBindingUtil's default one; DataBindingUtil then inflates
 * R.layout.frag_cardnone and the result is cast to this type. The bind overloads instead wrap a
 * view inflated from that layout earlier.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import melvafen.mason.com.card.R;
import melvafen.mason.com.card.view.listener.CardNoneFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public abstract class FragCardnoneBinding extends ViewDataBinding {
    @NonNull
    public final Button adjustFilterBtn;
    @NonNull
    public final Button inviteFriendsBtn;
    @NonNull
    public final ImageView searchImageview;
    @NonNull
    public final TextView tipsSearchTextview;
    @Bindable
    protected CardNoneFragListener mListener;
    @Bindable
    protected CardViewModel mViewmodel;

    /**
     * The subclass passes the views already pulled by slot from its bindings array, together with
     * the count of observable fields it tracks.
     */
    protected FragCardnoneBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        Button adjustFilterBtn,
        Button inviteFriendsBtn,
        ImageView searchImageview,
        TextView tipsSearchTextview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adjustFilterBtn = adjustFilterBtn;
        this.inviteFriendsBtn = inviteFriendsBtn;
        this.searchImageview = searchImageview;
        this.tipsSearchTextview = tipsSearchTextview;
    }

    public abstract void setListener(@Nullable CardNoneFragListener Listener);

    @Nullable
    public CardNoneFragListener getListener() {
        // May be null; the click handlers check for that before calling it.
        return mListener;
    }

    public abstract void setViewmodel(@Nullable CardViewModel Viewmodel);

    @Nullable
    public CardViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragCardnoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragCardnoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
            boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // viewGroup supplies the layout params, and attachToParent decides whether the root is
        // also added to it.
        return (FragCardnoneBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_cardnone, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragCardnoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragCardnoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // There is no parent, so the root comes back detached and without a parent's layout
        // params.
        return (FragCardnoneBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_cardnone, null, false, bindingComponent);
    }

    public static FragCardnoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragCardnoneBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of a frag_cardnone inflation for the cast to hold.
        return (FragCardnoneBinding)bind(bindingComponent, view, R.layout.frag_cardnone);
    }
}
