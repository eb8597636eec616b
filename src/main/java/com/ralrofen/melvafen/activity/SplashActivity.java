/*
 * Runs the launch screen. onCreate initializes ads and analytics and copies the auth and channel
 * query parameters of a Firebase dynamic link into analytics user properties. Each onStart either
 * shows a storage-permission explanation dialog or, when write access is already held, goes
 * straight to initData through SplashActivityPermissionsDispatcher; the dialog's Continue button
 * takes the same route. initData restores the saved session and routes to the ban screen, the
 * login screen or the main screen. The static isBackground flag is set in onStop and checked in
 * onResume, so returning from the background clears all notifications.
 */
package com.ralrofen.melvafen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvp.ban24.Ban24Activity;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import pl.droidsonroids.gif.GifDrawable;

import melvafen.mason.com.base.util.PermissionUtil;
import melvafen.mason.com.base.view.dialog.ImageTitleDialog;

/**
 * The annotations pair initData with WRITE_EXTERNAL_STORAGE and onNeverAskAgain with a permanent
 * denial; SplashActivityPermissionsDispatcher calls both methods from the same package, so they
 * must not be made private.
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    boolean isShowRequest = false;
    Intent intent;
    ImageTitleDialog imageTitleDialog;
    GifDrawable gifFromAssets;
    /**
     * Static, so the value outlives this activity instance. It is set in onStop when this app's
     * process has left the foreground, and read and cleared in onResume.
     */
    private static boolean isBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MelvaFenApplication.APP_STATUS = 1;
        // The full-screen theme is set before super.onCreate and setContentView, so it is in place
        // before any view is inflated.
        setTheme(R.style.FullScreen);
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        setContentView(R.layout.activity_splash);
        FlurryAgent.init(this);
        MelvaFenApplication.getInstance().checkIsFirstRegister();
        FlurryAgent.logEvent("First_Launch");

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            String auth = deepLink.getQueryParameter("auth");
                            String channel = deepLink.getQueryParameter("channel");
                            firebaseAnalytics.setUserProperty("auth", auth);
                            firebaseAnalytics.setUserProperty("channel", channel);
                            Log.d(TAG,"auth" + auth + "     " + channel);
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result re-runs the permission check, so initData proceeds if storage access
        // has been granted meanwhile; otherwise the permission is requested again.
        SplashActivityPermissionsDispatcher.initDataWithPermissionCheck(this);
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores other results.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onNeverAskAgain() {
        PermissionUtil.showPermissionAlert(this);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void initData() {
        if (imageTitleDialog != null) {
            imageTitleDialog.dismiss();
        }
        SessionBean sBean = SessionPreferences.fetchSession(this);
        SessionBean.setSessionBean(sBean);
        boolean is_ban24 = PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", false);
        if (is_ban24) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Ban24Activity.launch(24);
                }
            }, 0);

        } else if (sBean == null || sBean.isLogOut()) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_enter, 0);
                    finish();
                }
            }, 0);
        } else {
            // Only the signed-in path pushes this event, carrying the user id and the account
            // creation time.
            AndroidEventManager.getInstance().pushEvent(
                    EventCode.Check_Egg_User_Recommen,
                    SessionBean.getUserId(), SessionBean.getUserCreatAt());
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The preference defaults to true, so unless it has been stored as false, the
                    // saved token is replaced with "expire" and persisted before the main screen
                    // opens.
                    boolean needRelogin = PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "need_relogin_for_devicetoken", true);
                    if (needRelogin) {
                        SessionBean.getSessionBean().getSession().setToken("expire");
                        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                    }
                    intent = new Intent(SplashActivity.this, V2MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_enter, 0);
                    finish();
                }
            }, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (imageTitleDialog != null) {
            imageTitleDialog.dismiss();
        }
        imageTitleDialog = new ImageTitleDialog(this, R.color.white, R.drawable.primary_btn_bg, R.drawable.storage_dialog_bg, getString(R.string.storage_dialog_msg), getString(R.string.Continue), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is posted rather than run inside the click callback, so it starts
                // after the click handling has finished.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivityPermissionsDispatcher.initDataWithPermissionCheck(SplashActivity.this);
                    }
                }, 0);
            }
        });
        imageTitleDialog.setCanceledOnTouchOutside(false);
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            imageTitleDialog.show();
        } else
            SplashActivityPermissionsDispatcher.initDataWithPermissionCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared as soon as it is read, so notifications are cancelled once per
        // return from the background, not on every resume.
        if (isBackground) {
            isBackground = false;
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    /**
     * Looks at this app's own process. It returns true only when that process is no longer in the
     * foreground, and false when it is not found.
     */
    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) MelvaFenApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            String packageName = MelvaFenApplication.getInstance().getApplicationContext().getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground, so a process that is merely
                    // visible or running a service is reported as in the background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        // onStop only ever sets the flag to true; onResume is the only place that resets it.
        super.onStop();
        if (isApplicationBroughtToBackground()) {
            isBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
