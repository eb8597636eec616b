/*
 * Runs a two-step rating prompt that cannot be dismissed, driven by two panels in one layout. The
 * first panel offers rating or declining; choosing to rate swaps in the second panel, which offers
 * the Play Store listing or a later reminder. Each final choice notifies the optional listener,
 * logs an event through FlurryAgent and cancels the dialog. The first step only logs.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.utils.FlurryAgent;

/**
 * 评级dialog
 */
public class RatingStarMatchDialog extends Dialog implements View.OnClickListener {

    private RatingStarTipsManager.RatingStarMatchListener listener;

    private View mFirstView;
    private View mRate5Stars1;
    private View mNoThanks1;

    private View mSecondView;
    private View mRate5Stars2;
    private View mRemindMeLater2;

    public RatingStarMatchDialog(Context context, RatingStarTipsManager.RatingStarMatchListener listener) {
        super(context, R.style.UniversalDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_rating_star_match);
        // Neither outside touches nor back close the dialog, so one of the buttons must be
        // pressed; the explicit cancel calls below still work.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
    }

    private void init() {
        mFirstView = findViewById(R.id.first_root);
        mRate5Stars1 = findViewById(R.id.rate_5_stars1);
        mNoThanks1 = findViewById(R.id.no_thanks1);

        mRate5Stars1.setOnClickListener(this);
        mNoThanks1.setOnClickListener(this);

        mSecondView = findViewById(R.id.second_root);
        mRate5Stars2 = findViewById(R.id.rate_5_stars2);
        mRemindMeLater2 = findViewById(R.id.remind_me_later2);

        mRate5Stars2.setOnClickListener(this);
        mRemindMeLater2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rate_5_stars1:

                // The first panel becomes INVISIBLE rather than GONE, so it keeps its layout space
                // while the second panel shows. No listener call is made at this step.
                mSecondView.setVisibility(View.VISIBLE);
                mFirstView.setVisibility(View.INVISIBLE);
                FlurryAgent.logEvent("MatchRate_PreRate");
                break;
            case R.id.rate_5_stars2:
                String appPackageName = MelvaFenApplication.getInstance().getPackageName();
                // A null launch intent is turned into ActivityNotFoundException so it shares the
                // browser fallback with a failed startActivity.
                try {
                    Intent intent_google = getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                    // 没有安装Google Play时改用浏览器打开
                    if (intent_google == null) {
                        throw new ActivityNotFoundException();
                    }
                    intent_google.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent_google.setData(Uri.parse("market://details?id=" + appPackageName));
                    intent_google.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent_google);
                } catch (ActivityNotFoundException anfe) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // The listener hears rating5Star before the event is logged and the dialog closes.
                if (listener != null) {
                    listener.rating5Star();
                }

                FlurryAgent.logEvent("MatchRate_Rate");
                cancel();
                break;
            case R.id.remind_me_later2:
                // Remind-later and no-thanks differ only in the listener method and the event
                // name.
                if (listener != null) {
                    listener.remindMeLater();
                }
                FlurryAgent.logEvent("MatchRate_Later");
                cancel();
                break;
            case R.id.no_thanks1:
                if (listener != null) {
                    listener.noThanks();
                }
                FlurryAgent.logEvent("MatchRate_NoThanks");
                cancel();
                break;
        }
    }
}
