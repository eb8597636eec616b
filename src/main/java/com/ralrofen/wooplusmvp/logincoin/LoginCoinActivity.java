/*
 * Runs the daily coin screen. onCreate logs a display event for non-VIP users and inflates a
 * container layout. It then reuses the LoginCoinFragment already in R.id.content, or adds a new
 * one, and attaches a LoginCoinPresenter to it together with any coin JSON from the launch intent.
 * The two start helpers open the screen with a bottom slide transition.
 */
package com.ralrofen.wooplusmvp.logincoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.fragment.MomentsFragment;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.util.ActivityUtils;

public class LoginCoinActivity extends BaseActivity {

    /**
     * Intent extra key: the two-argument start writes the coin JSON under it and onCreate reads it
     * back.
     */
    private static final String COIN_DATA = "coin_data";

    LoginCoinFragment loginCoinFragment;

    LoginCoinPresenter loginCoinPresenter;


    /**
     * Opens the screen without coin data, so the presenter fetches the coin state from the server
     * itself.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginCoinActivity.class));
        if (activity != null)
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    public static void start(Activity activity, String coinData) {
        // A null or empty coinData launches nothing at all; callers without data must use the
        // one-argument start.
        if (!TextUtils.isEmpty(coinData)) {
            Intent intent = new Intent(activity, LoginCoinActivity.class);
            intent.putExtra(COIN_DATA, coinData);
            activity.startActivity(intent);
            if (activity != null)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionBean.userIsVip()) {
            FlurryAgent.logEvent("DailyCoin_Display");
        }

        setContentView(R.layout.activity_mvpbase);

        // The existing fragment is looked up first so that, after the activity is recreated, the
        // restored fragment is reused instead of a second one being stacked on top.
        loginCoinFragment =
                (LoginCoinFragment) getSupportFragmentManager().findFragmentById(R.id.content);

        if (loginCoinFragment == null) {
            loginCoinFragment = LoginCoinFragment.newInstance(0);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    loginCoinFragment, R.id.content);
        }

        // Null when launched through the one-argument start; the presenter treats null or empty as
        // "load from server".
        String data = getIntent().getStringExtra(COIN_DATA);

        // The presenter constructor calls setPresenter on the fragment. The fragment's initView
        // and onResume dereference mPresenter, so this must happen here.
        loginCoinPresenter = new LoginCoinPresenter(loginCoinFragment, this, data);
    }


    /**
     * super is never called, so back never closes this activity. With showDialog set, it clears
     * the moments report-dialog flag, hides the dialog through dialogViewChange with 500L, and
     * calls onDismissListener with a null argument.
     */
    @Override
    public void onBackPressed() {
        if (showDialog) {
            if (MomentsFragment.reportdialogshow) {
                MomentsFragment.reportdialogshow = false;
            }
            dialogViewChange(this, false, 500L);
            if (onDismissListener != null)
                onDismissListener.onDismiss(null);
        }
    }

}
