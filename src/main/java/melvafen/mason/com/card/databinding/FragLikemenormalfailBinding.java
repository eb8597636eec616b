/*
 * Exposes the frag_likemenormalfail layout's two views, a banner.Banner and the net-fail TextView,
 * along with the LikemeViewModel variable that subclasses set. The static inflate overloads create
 * the layout through DataBindingUtil, and the bind overloads attach to a view that is already
 * inflated. Each overload that takes no DataBindingComponent passes the default one.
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
 * Holds the views of R.layout.frag_likemenormalfail and its variables.
 */
public abstract class FragLikemenormalfailBinding extends ViewDataBinding {
    @NonNull
    public final banner.Banner banner;
    @NonNull
    public final android.widget.TextView netfailView;
    @Bindable
    protected melvafen.mason.com.card.viewmodel.LikemeViewModel mViewmodel;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged; FragLikemenormalfailBindingImpl passes 0
     * because it observes no fields.
     */
    protected FragLikemenormalfailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        banner.Banner banner,
        android.widget.TextView netfailView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.netfailView = netfailView;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind. getViewmodel only
     * returns the stored value, which stays null until this is called.
     */
    public abstract void setViewmodel(@Nullable melvafen.mason.com.card.viewmodel.LikemeViewModel Viewmodel);

    @Nullable
    public melvafen.mason.com.card.viewmodel.LikemeViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragLikemenormalfailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemenormalfailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
            boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes DataBindingUtil returns this layout's binding for
        // R.layout.frag_likemenormalfail. With attachToParent true, the root is also added to
        // viewGroup.
        return (FragLikemenormalfailBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemenormalfail, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragLikemenormalfailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemenormalfailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container itself.
        return (FragLikemenormalfailBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemenormalfail, null, false, bindingComponent);
    }

    public static FragLikemenormalfailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragLikemenormalfailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from R.layout.frag_likemenormalfail for the cast to hold.
        return (FragLikemenormalfailBinding) bind(bindingComponent, view, R.layout.frag_likemenormalfail);
    }
}
