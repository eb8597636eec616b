/*
 * Tracks whether the card list needs reloading and shows the match dialog without opening a second
 * one. refreshCooling clears the stored cooling and round-over state and raises the static refresh
 * flag, which callers read and reset through the accessors. A single static dialog field is shared
 * by the two-argument showCardsMatchDialog overloads, and isDialogShowing prunes it when its owner
 * activity has gone. The one-argument overloads post to the application handler with zero delay
 * and resolve the current activity only when the runnable runs.
 */
package com.ralrofen.melvafen.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.dialog.MatchDialog;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;

import gtq.com.im.IMKernel;

public class CardsManager {

    /**
     * Nothing in this class sets this back to false, so whoever reads it must clear it through
     * setNeedRefresh.
     */
    private static boolean needRefresh=false;

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void setNeedRefresh(boolean needRef) {
        needRefresh = needRef;
    }

    /**
     * The two preference resets come first, so anything that reacts to the raised flag sees the
     * cleared cooling state.
     */
    public static void refreshCooling() {
        CardsCountDownPreferences.clearCoolingTime();
        CardsCountDownPreferences.resetRoundOver();
        setNeedRefresh(true);
    }

    /**
     * Null means no match dialog is considered open; the dismiss listeners and isDialogShowing are
     * the only places that null it.
     */
    private static Dialog dialog;

    /**
     * Returns true only for a dialog that is still showing in a live owner activity; otherwise it
     * drops the reference so a dialog left behind by a finished or destroyed activity cannot block
     * a new one. isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version check.
     */
    private static boolean isDialogShowing() {
        if (dialog==null)
            return false;
        Activity owner=dialog.getOwnerActivity();
        if (!dialog.isShowing()||owner==null||owner.isFinishing()
                ||(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&owner.isDestroyed())){
            dialog=null;
            return false;
        }
        return true;
    }

    /**
     * Shows at most one match dialog at a time, and never for the local user's own id. The static
     * field holds the current dialog while it shows in a live activity, and decides whether another one may open.
     */
    public static void showCardsMatchDialog(final UserProfileItemBean matchUser, final Activity activity) {
        if (matchUser==null)
            return;
        if(IMKernel.getLocalUser().equals(matchUser.getUser_id()))
            return;
        if (isDialogShowing())
            return;
        // The target activity must be alive as well, using the same API 17 guard for isDestroyed.
        if (activity!=null&&matchUser!=null&&!activity.isFinishing()){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&activity.isDestroyed()){
                return;
            }
            dialog=new MatchDialog(activity,matchUser);
            // isDialogShowing later reads this owner to decide whether the stored dialog is stale.
            dialog.setOwnerActivity(activity);
            dialog.show();
            // Any dismissal clears the field, and a dialog whose activity is gone no longer counts.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (CardsManager.dialog == dialog)
                        CardsManager.dialog = null;
                }
            });
        }
    }

    public static void showCardsMatchDialog(String waitList) {

    }

    /**
     * The zero-delay post defers the work to a later pass of the handler's loop, so the current
     * activity is looked up at run time rather than at call time.
     */
    public static void showCardsMatchDialog(final UserProfileItemBean matchUser) {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = MelvaFenApplication.getInstance().currentActivity();
                CardsManager.showCardsMatchDialog(matchUser, activity);
            }
        }, 0);
    }

    public static void showCardsMatchDialog(final MatchJsonBean.DataBean.MatchesBean matchUser) {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = MelvaFenApplication.getInstance().currentActivity();
                CardsManager.showCardsMatchDialog(matchUser, activity);
            }
        }, 0);
    }

    /**
     * Same flow as the profile-bean overload, except that the local-user check compares against
     * getId().
     */
    public static void showCardsMatchDialog(final MatchJsonBean.DataBean.MatchesBean matchUser, final Activity activity) {
        if (matchUser==null)
            return;
        if(IMKernel.getLocalUser().equals(matchUser.getId()))
            return;
        if (isDialogShowing())
            return;
        if (activity!=null&&matchUser!=null&&!activity.isFinishing()){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&activity.isDestroyed()){
                return;
            }
            dialog=new MatchDialog(activity,matchUser);
            dialog.setOwnerActivity(activity);
            dialog.show();
            // The identity check stops an older dialog's late dismissal from clearing the
            // reference to a newer dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (CardsManager.dialog == dialog)
                        CardsManager.dialog = null;
                }
            });
        }
    }

}
