/*
 * Declares the base binding for the frag_cardmatch layout. It holds the like and pass buttons, the
 * divider line and the swipe card view as public final fields, plus a listener and a CardViewModel
 * that subclasses must store through the abstract setters. The static inflate overloads use
 * DataBindingUtil's default component when none is given, have DataBindingUtil inflate
 * R.layout.frag_cardmatch, and cast the result to this type. The bind overloads attach a binding
 * to a view already inflated from that layout.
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

import melvafen.mason.com.card.R;
import melvafen.mason.com.card.view.customview.SwipeCardsView;
import melvafen.mason.com.card.view.listener.CardMatchFragListener;
import melvafen.mason.com.card.viewmodel.CardViewModel;

public abstract class FragCardmatchBinding extends ViewDataBinding {
    @NonNull
    public final Button likeBtn;
    @NonNull
    public final View line;
    @NonNull
    public final Button passBtn;
    @NonNull
    public final SwipeCardsView swipCardsView;
    @Bindable
    protected CardMatchFragListener mListener;
    @Bindable
    protected CardViewModel mViewmodel;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the view arguments
     * arrive already cast from its bindings array.
     */
    protected FragCardmatchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        Button likeBtn,
        View line,
        Button passBtn,
        SwipeCardsView swipCardsView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.likeBtn = likeBtn;
        this.line = line;
        this.passBtn = passBtn;
        this.swipCardsView = swipCardsView;
    }

    public abstract void setListener(@Nullable CardMatchFragListener Listener);

    @Nullable
    public CardMatchFragListener getListener() {
        // Returns the field as last stored by setListener; the click callbacks in the subclass
        // read it at click time.
        return mListener;
    }

    public abstract void setViewmodel(@Nullable CardViewModel Viewmodel);

    @Nullable
    public CardViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragCardmatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragCardmatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
            boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only when R.layout.frag_cardmatch maps to a subclass of this type;
        // attachToParent true also adds the root to viewGroup.
        return (FragCardmatchBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_cardmatch, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragCardmatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragCardmatchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root is not attached and the layout params that a parent would
        // supply are not applied.
        return (FragCardmatchBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_cardmatch, null, false, bindingComponent);
    }

    public static FragCardmatchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragCardmatchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id is used to bind the given view, so the view must come from frag_cardmatch.
        return (FragCardmatchBinding)bind(bindingComponent, view, R.layout.frag_cardmatch);
    }
}
