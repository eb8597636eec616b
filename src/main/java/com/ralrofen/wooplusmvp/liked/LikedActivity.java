/*
 * Hosts a LikedFragment in R.id.content and pairs it with a LikedPresenter, either for a fragment
 * the fragment manager already holds or for a new one added here. Activity results are forwarded
 * to the fragment, and the back key first steps back through open dialogs before finishing the
 * screen and tearing down the presenter.
 */
package com.ralrofen.wooplusmvp.liked;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.githang.statusbar.StatusBarCompat;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

public class LikedActivity extends BaseActivity {

    LikedFragment fragment;
    LikedContract.Presenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.content);
        // After recreation the fragment manager already holds the fragment; only a presenter is
        // made for it, since adding another would stack a second fragment.
        if (existing instanceof LikedFragment) {
            fragment = (LikedFragment) existing;
            presenter = new LikedPresenter(LikedActivity.this,fragment);
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.content,getSupportFragment()).commit();
        }
    }

    /**
     * Besides returning the fragment, this sets both the fragment and presenter fields.
     */
    public Fragment getSupportFragment() {
        fragment = new LikedFragment();
        presenter = new LikedPresenter(LikedActivity.this,fragment);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(LikedActivity.this, getResources().getColor(R.color.statusbar_w_bg), false);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the previous dialog fragment, then closes a shown dialog view
        // after notifying onDismissListener, and only when neither applies finishes.
        if(currenDialogFragment != null && currenDialogFragment.getLastFragmentDialog() != null){
            showDialogFragment(currenDialogFragment.getLastFragmentDialog());
            return;
        }
        if (showDialog) {
            if (onDismissListener != null){
                onDismissListener.onDismiss(null);
            }
            dialogViewChange(this, false, 500);
            return;
        } else
            finish();
        // Reached only after finish(), so the presenter is torn down when the screen closes.
        if(presenter != null){
            presenter.onViewDestroy();
        }
    }
}
