/*
 * A base fragment that inflates the layout from getContentViewRes and then runs findView and then
 * initView against it. If no activity is attached when the view is created, the restore flag
 * defers that setup to onStart. It also offers typed view lookup helpers and a context that works
 * while detached. It holds a link to a previous dialog fragment for back navigation.
 */
package melvafen.mason.com.base.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.cc.core.component.CC;

public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    protected View mContentView;
    /**
     * Set when onViewCreated runs with no attached activity, and cleared once the deferred setup
     * has run in onStart.
     */
    boolean restore = false;
    /**
     * BaseLibBaseActivity.onBackPressed reads this through getLastFragmentDialog. When it is set,
     * back reopens this fragment in the overlay instead of closing the overlay.
     */
    protected BaseFragment lastFragmentDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mContentView = inflater.inflate(getContentViewRes(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            findView(mContentView);
            initView();
            restore = false;
        } else {
            restore = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // restore is cleared here, so setup runs only once.
        if (restore) {
            findView(mContentView);
            initView();
            restore = false;
        }
    }

    protected abstract void findView(View contentView);

    public abstract int getContentViewRes();

    protected abstract void initView();


    /**
     * Unchecked cast to whatever type the caller assigns. If the view is not created yet, the
     * layout is inflated with no parent through the application context, and that copy becomes
     * mContentView.
     */
    protected <T> T $(int id) {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(getApplicationContext()).inflate(getContentViewRes(), null, false);
        }
        return (T) mContentView.findViewById(id);
    }

    protected <T> T $(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Falls back to CC.getApplication() while the fragment is detached, so callers get a usable
     * context before attachment or after detachment.
     */
    protected Context getApplicationContext() {
        if (null == getActivity()) {
            return CC.getApplication();
        } else {
            return getActivity().getApplication();
        }
    }

    public BaseFragment getLastFragmentDialog() {
        return lastFragmentDialog;
    }

    public void setLastFragmentDialog(BaseFragment lastFragmentDialog) {
        this.lastFragmentDialog = lastFragmentDialog;
    }
}
