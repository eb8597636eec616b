/*
 * Hosts the wish-browsing screen. start launches it with a campaign begin time, and onCreate
 * places a WishBrowseFragment in the content container and builds a WishBrowsePresenter that ties
 * that fragment to this activity and the same begin time. The time travels as a long intent extra
 * and defaults to 0 when absent.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.util.ActivityUtils;

public class WishBrowseActivity extends BaseActivity {

    /**
     * Campaign URL that the adapter matches against the stored campaigns to find the countdown's
     * end time.
     */
    public static final String Wish_Url = "melvafen://marketing_campaign/ny2018wish";
    private static final String BEGIN_TIME = "bengin_time";

    WishBrowseFragment wishBrowseFragment;
    WishBrowsePresenter wishBrowsePresenter;

    public static void start(Activity activity, long begintime) {
        Intent intent = new Intent(activity, WishBrowseActivity.class);
        intent.putExtra(BEGIN_TIME, begintime);
        activity.startActivity(intent);
        if (activity != null) {
            // The new screen slides in from the bottom, and the current one gets no exit
            // animation.
            activity.overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.wishbrowse_bg), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long begintime = getIntent().getLongExtra(BEGIN_TIME, 0);
        setContentView(R.layout.activity_mvpbase);
        // After a recreation the fragment manager may already hold the fragment, so it is reused
        // instead of being added a second time.
        wishBrowseFragment = (WishBrowseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
        if (wishBrowseFragment == null) {
            // Create the fragment
            wishBrowseFragment = WishBrowseFragment.newInstance(begintime);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), wishBrowseFragment, R.id.content);
        }

        // Create the presenter
        wishBrowsePresenter = new WishBrowsePresenter(
                wishBrowseFragment,
                this,
                begintime);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
