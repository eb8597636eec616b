/*
 * Exposes the frag_likemevipfail layout's net-fail TextView and profile Button, along with the
 * LikemeViewModel variable that subclasses set. The static inflate overloads create the layout
 * through DataBindingUtil, and the bind overloads attach to a view that is already inflated. Each
 * uses the default DataBindingComponent when none is passed.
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
 * Holds the views of R.layout.frag_likemevipfail and its variables.
 */
public abstract class FragLikemevipfailBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView netfailView;
    @NonNull
    public final android.widget.Button profile;
    @Bindable
    protected melvafen.mason.com.card.viewmodel.LikemeViewModel mViewmodel;

    /**
     * The subclass passes the two views in slot order and 0 local fields, since it observes none.
     */
    protected FragLikemevipfailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        android.widget.TextView netfailView,
        android.widget.Button profile) {
        super(_bindingComponent, _root, _localFieldCount);
        this.netfailView = netfailView;
        this.profile = profile;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind; getViewmodel returns
     * null until this is called.
     */
    public abstract void setViewmodel(@Nullable melvafen.mason.com.card.viewmodel.LikemeViewModel Viewmodel);

    @Nullable
    public melvafen.mason.com.card.viewmodel.LikemeViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static FragLikemevipfailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemevipfailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup,
            boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes DataBindingUtil returns this layout's binding for
        // R.layout.frag_likemevipfail. With attachToParent true, the root is also added to
        // viewGroup.
        return (FragLikemevipfailBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemevipfail, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static FragLikemevipfailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragLikemevipfailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the caller must attach the returned root itself.
        return (FragLikemevipfailBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.frag_likemevipfail, null, false, bindingComponent);
    }

    public static FragLikemevipfailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragLikemevipfailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from R.layout.frag_likemevipfail for the cast to hold.
        return (FragLikemevipfailBinding) bind(bindingComponent, view, R.layout.frag_likemevipfail);
    }
}
