/*
 * Base activity that restarts the app when the application status is not 1, sets the status bar
 * colour, and forwards lifecycle and touch events to Bugtags. It also hosts an in-layout overlay
 * dialog: a fragment is placed in content_blur inside dialog_blur_view, over a dimming view
 * dialog_blur_bg, and both views are faded in or out. showDialogFragment swaps the fragment and
 * calls dialogViewChange. dialogViewChange updates the state flags and, once the dim view has been
 * laid out, calls changeDialogView to run the fade; at the end of a hide the fragment is removed.
 * The static showDialog and the per-instance overlayShown record whether an overlay is up. A
 * fragment queued with showDelayDialogFragment while an overlay shows is shown after the next
 * hide, and onBackPressed steps back through dialog fragments before leaving the activity.
 */
package com.ralrofen.melvafen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bugtags.library.Bugtags;
import com.githang.statusbar.StatusBarCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.core.BaseLibBaseActivity;

public class BaseActivity extends BaseLibBaseActivity {

    /**
     * Static, so it is shared by every activity of this class. It is true while some activity has
     * its overlay up, and showDelayDialogFragment uses it to decide whether to queue.
     */
    public static boolean showDialog = false;
    /**
     * The dimming view behind the overlay. It is looked up in onStart and looked up again in
     * dialogViewChange if it has not yet been laid out.
     */
    View add_contact_black_rl;
    BaseFragment mDelayFragment;
    /**
     * Set only by the BaseFragment overload of showDialogFragment and cleared on every hide;
     * onBackPressed uses it to step back to the previous dialog.
     */
    protected BaseFragment currenDialogFragment;
    /**
     * Per-instance copy of the overlay state, so onResume can restore the shared flag for the
     * activity in front.
     */
    private boolean overlayShown = false;
    /**
     * Becomes true after the first layout pass of the dimming view; until then, fades are deferred
     * to that layout callback.
     */
    private boolean backgroundDialogGlobal = false;
    /**
     * Set together with mDelayFragment while a fragment waits for the current overlay to close.
     */
    boolean isDelayShow = false;

    /**
     * Read when the dim view is clicked, so the value from the latest show or hide call applies to
     * the existing click listener.
     */
    boolean mOutTouchDismiss;
    protected FirebaseAnalytics firebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application status is not 1, the app is re-initialised and this activity closes
        // before firebaseAnalytics is assigned, so getFirebaseAnalytics returns null for such an
        // instance.
        if(MelvaFenApplication.APP_STATUS!=  1){
            Log.i("debugprint:","reInitApp");
            MelvaFenApplication.reInitApp();
            finish();
            return;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public FirebaseAnalytics getFirebaseAnalytics(){
        return firebaseAnalytics;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initStatusBar();
        // The dim view is looked up again on each start, and a one-shot layout listener marks it
        // as ready for fades. Below JELLY_BEAN the listener is not removed, because
        // removeOnGlobalLayoutListener needs that API level.
        add_contact_black_rl = findViewById(R.id.dialog_blur_bg);
        if (add_contact_black_rl != null) {
            add_contact_black_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        add_contact_black_rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    backgroundDialogGlobal = true;
                }
            });
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initStatusBar() {
        // From M on, the bar is white and put in light mode through QMUIStatusBarHelper; older
        // versions get a black bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white
                    ), false);
            QMUIStatusBarHelper.setStatusBarLightMode(this);

        }else{
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black), false);

        }
    }

    @Override
    protected <T> T $(int resId) {
        // Unchecked cast: a mismatched type fails with ClassCastException only where the result is
        // assigned.
        return (T)findViewById(resId);
    }

    @Override
    protected <T> T $(View parentView, int resId) {
        return (T)parentView.findViewById(resId);
    }

    @Override
    public void dispatcherMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // The shared flag follows the activity in front, for the subclasses' back handling.
        showDialog = overlayShown;
    }
    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Bugtags sees every touch before normal dispatch, and the result of the normal dispatch
        // is returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private static boolean isBackground = false;//标记应用是否已进入后台

    /**
     * True when the top task's top activity belongs to another package, or, as the task list holds
     * only this app's own tasks on current platforms, when this app's process is no longer in the
     * foreground.
     */
    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) MelvaFenApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(MelvaFenApplication.getInstance().getApplicationContext().getPackageName())) {
                return true;
            }
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name counts. If none matches, or
                // the list is null, the method returns false.
                if (MelvaFenApplication.getInstance().getApplicationContext().getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check runs after super.onStop, so this activity is already stopped when the
        // foreground state is read.
        if (isApplicationBroughtToBackground()) {
            isBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View dialogView = findViewById(R.id.dialog_blur_view);
        // An activity destroyed while its overlay is visible clears the shared flag, so other
        // activities do not treat an overlay as still open.
        if (dialogView != null && dialogView.getVisibility() == View.VISIBLE) {
            showDialog = false;
        }
        MelvaFenApplication.getInstance().finishActivity(this);
    }

    @Override
    public void showDialogFragment(BaseFragment baseFragment, boolean outTouchDismiss) {
        View add_contact_view_rl = findViewById(R.id.dialog_blur_view);
        mOutTouchDismiss = outTouchDismiss;
        // Nothing happens, and currenDialogFragment stays unchanged, when either overlay view is
        // missing from the layout.
        if (add_contact_view_rl != null && add_contact_black_rl != null) {
            // With the overlay already visible, the new fragment replaces the shown one with enter
            // and exit animations and goes on the fragment back stack. Otherwise it is a plain
            // replace followed by a 300 ms fade-in.
            if(add_contact_view_rl.getVisibility() == View.VISIBLE){
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.animator_enter, R.anim.animator_exit,
                                R.anim.animator_enter, R.anim.animator_exit)
                        .addToBackStack(null)
                        .replace(R.id.content_blur, baseFragment)
                        .commitAllowingStateLoss();
                currenDialogFragment = baseFragment;
            }
            else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, baseFragment).commitAllowingStateLoss();
                currenDialogFragment = baseFragment;
                dialogViewChange(this, true, 300, mOutTouchDismiss);
            }
        }
    }
    @Override
    public void showDialogFragment(Fragment baseFragment, boolean outTouchDismiss) {
        View add_contact_view_rl = findViewById(R.id.dialog_blur_view);
        mOutTouchDismiss = outTouchDismiss;
        if (add_contact_view_rl != null && add_contact_black_rl != null) {
            if(add_contact_view_rl.getVisibility() == View.VISIBLE){
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.animator_enter, R.anim.animator_exit,
                                R.anim.animator_enter, R.anim.animator_exit)
                        .addToBackStack(null)
                        .replace(R.id.content_blur, baseFragment)
                        .commitAllowingStateLoss();
            }
            else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, baseFragment).commitAllowingStateLoss();
                dialogViewChange(this, true, 300, mOutTouchDismiss);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10001 is first offered to GooglePlayHelper; super.onActivityResult runs
        // whether or not the helper handled it.
        if (requestCode == 10001) {
            if (!GooglePlayHelper.getInstance().handleActivityResult(requestCode,
                    resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDelayDialogFragment(BaseFragment baseFragment) {
        // Example: with an overlay up, the fragment waits; a later hide with a Duration of 300
        // shows it 800 ms afterwards (500 + Duration).
        if (showDialog){
            mDelayFragment = baseFragment;
            isDelayShow = true;
        }else{
            showDialogFragment(baseFragment, false);
        }
    }


    @Override
    public void showDialogFragment(BaseFragment baseFragment) {
        showDialogFragment(baseFragment,false);
    }

    @Override
    public void dialogViewChange(final Activity activity, final boolean show, final long Duration) {
        dialogViewChange(activity,show,Duration,false);
    }

    protected DialogInterface.OnDismissListener onDismissListener;
    /**
     * activity and cacheBg are accepted but not read here. The parameter onDismissListener shadows
     * the field, so the click handler calls the listener given to this call.
     */
    private void changeDialogView(final Activity activity, final boolean show, final long Duration,final boolean outTouchDismiss,final DialogInterface.OnDismissListener onDismissListener,final boolean cacheBg){
        final View add_contact_view_rl = findViewById(R.id.dialog_blur_view);
        mOutTouchDismiss = outTouchDismiss;
        if (add_contact_view_rl != null && add_contact_black_rl != null) {

            // Being clickable, the dim view consumes touches, so they do not reach the views
            // underneath while the overlay is up.
            add_contact_black_rl.setClickable(true);
            // Each call replaces the stored listener, so a hide through the overloads that pass
            // null clears it.
            this.onDismissListener = onDismissListener;
            add_contact_black_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOutTouchDismiss){
                        // Hiding through the three-argument overload stores a null listener. The
                        // listener captured here is then called with a null dialog.
                        dialogViewChange(BaseActivity.this,false, 300);
                        if(onDismissListener!= null)onDismissListener.onDismiss(null);
                    }
                }
            });

            // Below JELLY_BEAN_MR1, show and hide switch at once, without fading.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (show) {
                    add_contact_view_rl.setVisibility(View.VISIBLE);
                    add_contact_black_rl.setAlpha(1);
                } else {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_blur);
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    add_contact_view_rl.setVisibility(View.GONE);
                    add_contact_black_rl.setAlpha(0);
                }
            } else {
                if (show)
                    add_contact_view_rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // The background thread only schedules steps; every view change is posted to the
                // main looper. Steps advance by 100 of Duration, with 50 ms between posts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i <= Duration; i += 100) {
                            // Example: with a Duration of 300, i takes 0, 100, 200 and 300, giving
                            // alphas of 0, 0.333, 0.667 and 1 (reversed when hiding), about 150 ms
                            // apart.
                            final float finalTime = (float) i / Duration;
                            Handler handler = new Handler(getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On the first show step the view is made visible while its
                                    // alpha is 0, so it appears without a jump.
                                    if (finalTime == 0 && show) {
                                        add_contact_view_rl.setVisibility(View.VISIBLE);
                                    }
                                    if (show) {
                                        add_contact_view_rl.setAlpha(finalTime);
                                    } else {
                                        add_contact_view_rl.setAlpha(1 - finalTime);
                                    }
                                    // On the last hide step the fragment is removed after the view
                                    // is GONE. The removal is not added to the back stack.
                                    if (finalTime == 1 && !show) {
                                        add_contact_view_rl.setVisibility(View.GONE);
                                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_blur);
                                        if (fragment != null) {
                                            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                                        }
                                    }
                                }
                            });
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {

                            }

                        }
                    }
                }).start();
                // The dim view fades over the full Duration with an AlphaAnimation, alongside the
                // stepped fade of the dialog view.
                Animation animation = initAnimation(show, Duration);
                add_contact_black_rl.setAnimation(animation);
                animation.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the fragment's previous dialog, if it has one. If not, an open
        // overlay is dismissed with a 500 ms fade after the stored listener is notified. Only when
        // no overlay is open does the normal back run, and any exception from it is logged to
        // FlurryAgent.
        if(currenDialogFragment != null && currenDialogFragment.getLastFragmentDialog() != null){
            showDialogFragment(currenDialogFragment.getLastFragmentDialog());
        }else if(overlayShown){
            if(onDismissListener!= null)onDismissListener.onDismiss(null);
            dialogViewChange(BaseActivity.this,false, 500);
        }else{
            try{
                super.onBackPressed();
            }catch (Exception e){
                FlurryAgent.logException(e);
            }

        }
    }

    @Override
    public void dialogViewChange(final Activity activity, final boolean show, final long Duration,final boolean outTouchDismiss) {
        dialogViewChange(activity, show, Duration, outTouchDismiss,null);
    }

    @Override
    public void dialogViewChange(final Activity activity, final boolean show, final long Duration,final boolean outTouchDismiss,final DialogInterface.OnDismissListener onDismissListener) {
        dialogViewChange(activity, show, Duration, outTouchDismiss, onDismissListener, true);
    }

    @Override
    public void dialogViewChange(final Activity activity, final boolean show, final long Duration, final boolean outTouchDismiss, final DialogInterface.OnDismissListener onDismissListener, final boolean cacheBg) {
        // A hide releases a queued fragment after 500 ms plus the fade Duration, and clears the
        // queue flag so it is shown only once.
        if(!show && isDelayShow && mDelayFragment!= null){
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialogFragment(mDelayFragment);
                }
            },500+Duration);

            isDelayShow = false;
        }
        if(showDialog != show){
            showDialog = show;
        }
        // Both flags change at once, before the fade starts or is deferred, so back handling sees
        // the new state immediately.
        overlayShown = show;
        if(!show){
            // Clearing on hide stops onBackPressed from stepping into a dialog that is closed.
            currenDialogFragment = null;
        }
        if(backgroundDialogGlobal){
            changeDialogView(activity,show,Duration,outTouchDismiss,onDismissListener, cacheBg);
        }else{
            // Before the dim view's first layout, the fade is deferred to its next layout pass, so
            // the views are measured before their alpha changes.
            add_contact_black_rl = findViewById(R.id.dialog_blur_bg);
            if (add_contact_black_rl != null) {
                add_contact_black_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        backgroundDialogGlobal = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            add_contact_black_rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        changeDialogView(activity,show,Duration,outTouchDismiss,onDismissListener, cacheBg);
                    }
                });
            }
        }
    }

    private Animation initAnimation(boolean show, long Duration) {
        AlphaAnimation alphaAnimation;
        if (show) {
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        alphaAnimation.setDuration(Duration);
        // fillAfter keeps the final alpha once the animation ends, so the dim view stays at 0
        // after a hide and at 1 after a show.
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }
}
