/*
 * A smaller fragment base that inflates getContentViewRes and then calls initView. If no activity
 * is attached when the view is created, the restore flag defers initView to onStart. Unlike
 * BaseFragment it has no findView step and no lookup helpers.
 */
package melvafen.mason.com.base.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LibBaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    protected View mContentView;
    /**
     * True only between a detached onViewCreated and the following onStart.
     */
    boolean restore = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        mContentView = inflater.inflate(getContentViewRes(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            initView();
            restore = false;
        } else {
            restore = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // restore is cleared here, so initView runs only once.
        if (restore) {
            initView();
            restore = false;
        }
    }



    public abstract int getContentViewRes();

    protected abstract void initView();


}
