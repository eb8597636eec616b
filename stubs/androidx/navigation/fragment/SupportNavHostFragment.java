/*
 * Stand-in for the support-library NavHostFragment of android.arch.navigation:navigation-fragment
 * 1.0 (not served; the served 2.x host takes AndroidX fragments while the app's destinations are
 * support fragments). Declared in a layout with app:navGraph, it hosts the graph's fragments in its
 * own view and makes its NavController reachable through Navigation.findNavController from any
 * view inside it.
 */
package androidx.navigation.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

public class SupportNavHostFragment extends Fragment {
    private static final String KEY_GRAPH_ID = "android-support-nav:fragment:graphId";
    private static final String KEY_NAV_CONTROLLER_STATE = "android-support-nav:fragment:navControllerState";

    private NavController mNavController;
    private int mGraphId;

    public NavController getNavController() {
        return mNavController;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Only app:navGraph is read. The library's NavHostFragment also reads app:defaultNavHost
        // and can take the graph from its arguments; this stub ignores both, so it never becomes
        // the primary navigation fragment for back presses.
        TypedArray a = context.obtainStyledAttributes(attrs, androidx.navigation.R.styleable.NavHost);
        int graphId = a.getResourceId(androidx.navigation.R.styleable.NavHost_navGraph, 0);
        a.recycle();
        if (graphId != 0) {
            mGraphId = graphId;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavController = new NavController(getContext());
        mNavController.getNavigatorProvider().addNavigator(
                new SupportFragmentNavigator(getContext(), getChildFragmentManager(), getId()));
        Bundle navState = null;
        if (savedInstanceState != null) {
            navState = savedInstanceState.getBundle(KEY_NAV_CONTROLLER_STATE);
            mGraphId = savedInstanceState.getInt(KEY_GRAPH_ID, mGraphId);
        }
        if (navState != null) {
            mNavController.restoreState(navState);
        }
        if (mGraphId != 0) {
            mNavController.setGraph(mGraphId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // The graph's fragments are added into this view, so it carries the host's id.
        frameLayout.setId(getId());
        return frameLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Navigation.setViewNavController(view, mNavController);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle navState = mNavController.saveState();
        if (navState != null) {
            outState.putBundle(KEY_NAV_CONTROLLER_STATE, navState);
        }
        if (mGraphId != 0) {
            outState.putInt(KEY_GRAPH_ID, mGraphId);
        }
    }
}
