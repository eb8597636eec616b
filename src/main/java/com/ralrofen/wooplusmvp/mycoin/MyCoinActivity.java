/*
 * Hosts the coin screen. It reuses or adds a MyCoinFragment in R.id.content, then builds a
 * MyCoinPresenter from that fragment and this activity. It also tints the status bar and keeps an
 * analytics event open from onStart to onStop.
 */
package com.ralrofen.wooplusmvp.mycoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.githang.statusbar.StatusBarCompat;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.util.ActivityUtils;

public class MyCoinActivity extends BaseActivity {

    MyCoinFragment myCoinFragment;
    MyCoinPresenter myCoinPresenter;

    @Override
    public void onStart() {
        super.onStart();

        // Closed in onStop under the same name, so the two strings must stay identical.
        FlurryAgent.logEvent("Duration_Feature_MyCoins", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Duration_Feature_MyCoins");
    }

    /**
     * Callers must pass a live Activity because startActivity is called on it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyCoinActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.deep_purple_A200), false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);

        // After a configuration change the fragment manager restores the earlier fragment, so it
        // is looked up first to avoid adding a duplicate.
        myCoinFragment = (MyCoinFragment) getSupportFragmentManager().findFragmentById(R.id.content);

        if (myCoinFragment == null) {
            myCoinFragment = MyCoinFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myCoinFragment, R.id.content);
        }

        // Runs on every onCreate, so a restored fragment still gets a fresh presenter.
        myCoinPresenter = new MyCoinPresenter(myCoinFragment, this);
    }

}
