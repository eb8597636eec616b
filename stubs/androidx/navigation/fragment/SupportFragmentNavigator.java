/*
 * Stand-in for the support-library FragmentNavigator of android.arch.navigation:navigation-fragment
 * 1.0 (not served): the graph's "fragment" destinations (android:name = a support Fragment class),
 * each shown by replacing the host's current fragment, with its arguments.
 */
package androidx.navigation.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

@Navigator.Name("fragment")
public class SupportFragmentNavigator extends Navigator<SupportFragmentNavigator.Destination> {
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    public SupportFragmentNavigator(Context context, FragmentManager manager, int containerId) {
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    @NonNull
    @Override
    public Destination createDestination() {
        return new Destination(this);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Extras navigatorExtras) {
        if (mFragmentManager.isStateSaved()) {
            return null;
        }
        Fragment fragment = Fragment.instantiate(mContext, destination.getClassName(), args);
        // Unlike the library's FragmentNavigator, this stub ignores navOptions and
        // navigatorExtras, so no animations or single-top handling apply, and it does not add the
        // transaction to the back stack.
        mFragmentManager.beginTransaction()
                .replace(mContainerId, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit();
        return destination;
    }

    /** The shown fragment stays until the next destination replaces it. */
    @Override
    public boolean popBackStack() {
        return true;
    }

    public static class Destination extends NavDestination {
        private String mClassName;

        public Destination(@NonNull Navigator<? extends Destination> navigator) {
            super(navigator);
        }

        @Override
        public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs) {
            super.onInflate(context, attrs);
            TypedArray a = context.getResources().obtainAttributes(attrs,
                    androidx.navigation.fragment.R.styleable.FragmentNavigator);
            String className = a.getString(androidx.navigation.fragment.R.styleable.FragmentNavigator_android_name);
            if (className != null) {
                mClassName = className;
            }
            a.recycle();
        }

        public String getClassName() {
            if (mClassName == null) {
                throw new IllegalStateException("fragment class not set");
            }
            return mClassName;
        }
    }
}
