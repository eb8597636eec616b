package com.ralrofen.melvafen.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.wooplusmvp.view.MultipleTextViewGroup;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.search.SearchOptionClickListener;
import com.ralrofen.wooplusmvvm.search.SearchViewModel;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

/**
 * Binding for the fragment_searchlist layout. Each public view field is set once in the
 * constructor and never reassigned. The three protected fields hold the layout's variables, and
 * the concrete binding writes them through the abstract setters.
 */
public abstract class FragmentSearchlistBinding extends ViewDataBinding {

    @NonNull
    public final TextView activeUser;

    @NonNull
    public final Button adjustFilterBtn;

    @NonNull
    public final LinearLayout advancedRoot;

    @NonNull
    public final View advancedVipIcon;

    @NonNull
    public final FrameLayout ageRangeRoot;

    @NonNull
    public final TextView ageRangeValue;

    @NonNull
    public final FrameLayout distanceRoot;

    @NonNull
    public final ImageView distanceSelected;

    @NonNull
    public final TextView distanceValue;

    @NonNull
    public final View ethLineLeft;

    @NonNull
    public final View ethLineRight;

    @NonNull
    public final ImageView ethLineTrlIv;

    @NonNull
    public final TextView ethnicity;

    @NonNull
    public final LinearLayout firstLoading;

    @NonNull
    public final TextView hotUser;

    @NonNull
    public final ListView list;

    @NonNull
    public final LinearLayout locationRoot;

    @NonNull
    public final View locationVipIcon;

    @NonNull
    public final MultipleTextViewGroup multipleGroup;

    @NonNull
    public final LinearLayout netfailView;

    @NonNull
    public final TextView next;

    @NonNull
    public final LinearLayout preferenceHandle;

    @NonNull
    public final ImageView preferenceIv;

    @NonNull
    public final TextView preferenceTv;

    @NonNull
    public final SwipeRefreshView pullToRefreshView;

    @NonNull
    public final FrameLayout regionRoot;

    @NonNull
    public final ImageView regionSelected;

    @NonNull
    public final TextView regionValue;

    @NonNull
    public final RequestView request;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final FrameLayout searchNoneRoot;

    @NonNull
    public final FrameLayout showMeRoot;

    @NonNull
    public final TextView showMeValue;

    @NonNull
    public final RelativeLayout slideView;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final Toolbar toolbar;

    @Bindable
    protected SearchOptionClickListener mListener;

    @Bindable
    protected SearchViewModel mViewmodel;

    @Bindable
    protected MainViewModel mMainviewmodel;

    /**
     * Views after _localFieldCount arrive in the same order as the fields. Several share a type
     * (TextView, FrameLayout, ImageView), so a swapped argument would still compile but bind the
     * wrong view.
     */
    protected FragmentSearchlistBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView activeUser
        , Button adjustFilterBtn
        , LinearLayout advancedRoot
        , View advancedVipIcon
        , FrameLayout ageRangeRoot
        , TextView ageRangeValue
        , FrameLayout distanceRoot
        , ImageView distanceSelected
        , TextView distanceValue
        , View ethLineLeft
        , View ethLineRight
        , ImageView ethLineTrlIv
        , TextView ethnicity
        , LinearLayout firstLoading
        , TextView hotUser
        , ListView list
        , LinearLayout locationRoot
        , View locationVipIcon
        , MultipleTextViewGroup multipleGroup
        , LinearLayout netfailView
        , TextView next
        , LinearLayout preferenceHandle
        , ImageView preferenceIv
        , TextView preferenceTv
        , SwipeRefreshView pullToRefreshView
        , FrameLayout regionRoot
        , ImageView regionSelected
        , TextView regionValue
        , RequestView request
        , ScrollView scrollView
        , FrameLayout searchNoneRoot
        , FrameLayout showMeRoot
        , TextView showMeValue
        , RelativeLayout slideView
        , TextView textView4
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activeUser = activeUser;
        this.adjustFilterBtn = adjustFilterBtn;
        this.advancedRoot = advancedRoot;
        this.advancedVipIcon = advancedVipIcon;
        this.ageRangeRoot = ageRangeRoot;
        this.ageRangeValue = ageRangeValue;
        this.distanceRoot = distanceRoot;
        this.distanceSelected = distanceSelected;
        this.distanceValue = distanceValue;
        this.ethLineLeft = ethLineLeft;
        this.ethLineRight = ethLineRight;
        this.ethLineTrlIv = ethLineTrlIv;
        this.ethnicity = ethnicity;
        this.firstLoading = firstLoading;
        this.hotUser = hotUser;
        this.list = list;
        this.locationRoot = locationRoot;
        this.locationVipIcon = locationVipIcon;
        this.multipleGroup = multipleGroup;
        this.netfailView = netfailView;
        this.next = next;
        this.preferenceHandle = preferenceHandle;
        this.preferenceIv = preferenceIv;
        this.preferenceTv = preferenceTv;
        this.pullToRefreshView = pullToRefreshView;
        this.regionRoot = regionRoot;
        this.regionSelected = regionSelected;
        this.regionValue = regionValue;
        this.request = request;
        this.scrollView = scrollView;
        this.searchNoneRoot = searchNoneRoot;
        this.showMeRoot = showMeRoot;
        this.showMeValue = showMeValue;
        this.slideView = slideView;
        this.textView4 = textView4;
        this.toolbar = toolbar;
    }

    /**
     * Abstract so the concrete binding can mark itself dirty and rebind when the listener changes.
     */
    public abstract void setListener(@Nullable SearchOptionClickListener listener);
    /**
     * Returns whatever the last setter call stored, or null before any call.
     */
    @Nullable
    public SearchOptionClickListener getListener() {
        return mListener;
    }

    public abstract void setViewmodel(@Nullable SearchViewModel viewmodel);
    /**
     * Null until setViewmodel is called, or after it is called with null.
     */
    @Nullable
    public SearchViewModel getViewmodel() {
        return mViewmodel;
    }

    public abstract void setMainviewmodel(@Nullable MainViewModel mainviewmodel);
    @Nullable
    public MainViewModel getMainviewmodel() {
        return mMainviewmodel;
    }

    /**
     * Uses the process-wide default binding component, which may be null.
     */
    @NonNull
    public static FragmentSearchlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * attachToRoot follows LayoutInflater. When true, the inflated tree is added to root. When
     * false, root only supplies layout params. root may be null, in which case nothing is
     * attached.
     */
    @NonNull
    public static FragmentSearchlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSearchlistBinding)DataBindingUtil.<FragmentSearchlistBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.fragment_searchlist, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSearchlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent is passed, so the view is never attached and no parent layout params are applied
     * to its root.
     */
    @NonNull
    public static FragmentSearchlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSearchlistBinding)DataBindingUtil.<FragmentSearchlistBinding>inflate(inflater, com.ralrofen.melvafen.R.layout.fragment_searchlist, null, false, bindingComponent);
    }
    /**
     * view must be the root of an inflated fragment_searchlist layout. The cast assumes the
     * binding created for it is of this type.
     */
    public static FragmentSearchlistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSearchlistBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSearchlistBinding)bind(bindingComponent, view, com.ralrofen.melvafen.R.layout.fragment_searchlist);
    }
}
