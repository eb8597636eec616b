/*
 * Hosts the assistant timeline screen. onCreate reuses the HelperFragment already in R.id.content
 * or adds a new one. It then builds a HelperPresenter tied to that fragment and this activity.
 * Activity results are passed on to the presenter.
 */
package com.ralrofen.wooplusmvp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.util.ActivityUtils;

public class HelperActivity extends BaseActivity {
    HelperFragment helperFragment;
    HelperPresenter helperPresenter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, HelperActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);


        // After a configuration change the fragment manager restores the fragment, so it is looked
        // up first to avoid adding a second copy.
        helperFragment = (HelperFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);

        if (helperFragment == null) {
            helperFragment = HelperFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    helperFragment, R.id.content);
        }

        // A new presenter is built on every onCreate, including for a restored fragment.
        helperPresenter = new HelperPresenter(helperFragment, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter can be null if a result arrives before onCreate has set it.
        if (helperPresenter != null) {
            helperPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

}
