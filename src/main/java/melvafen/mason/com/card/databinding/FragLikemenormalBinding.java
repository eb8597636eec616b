/*
 * Declares the base binding for the frag_likemenormal layout. It holds the swipe card view, tip
 * text and unlock button as public final fields, and a LikemeViewModel that subclasses store
 * through setViewmodel. Each inflate overload that takes no component uses DataBindingUtil's
 * default one before DataBindingUtil inflates R.layout.frag_likemenormal and the result is cast.
 * The bind overloads wrap a view already inflated from that layout.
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
import android.widget.TextView;

import melvafen.mason.com.card.R;
import melvafen.mason.com.card.view.customview.SwipeCardsView;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public abstract class FragLikemenormalBinding extends ViewDataBinding {
    @NonNull
    public final SwipeCardsView swipCardsView;
    @NonNull
    public final TextView tip;
    @NonNull
    public final Button unlockBtn;
    @Bindable
    protected LikemeViewModel mViewmodel;

    /**
     * The subclass passes the views already cast from its bindings array, in this parameter order
     * rather than slot order.
     */
    protected FragLikemenormalBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        SwipeCardsView swipCardsView,
        TextView tip,
        Button unlockBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swipCardsView = swipCardsView;
        this.tip = tip;
        this.unlockBtn = unlockBtn;
    }

    public abstract void setViewmodel(@Nullable LikemeViewModel Viewmodel);

    @Nullable
    public LikemeViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragLikemenormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemenormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
            boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // attachToParent true also adds the root to viewGroup; false uses viewGroup only for
        // layout params.
        return (FragLikemenormalBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemenormal, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragLikemenormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemenormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root comes back detached.
        return (FragLikemenormalBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemenormal, null, false, bindingComponent);
    }

    public static FragLikemenormalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragLikemenormalBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must have been inflated from frag_likemenormal for this cast to hold.
        return (FragLikemenormalBinding)bind(bindingComponent, view, R.layout.frag_likemenormal);
    }
}
