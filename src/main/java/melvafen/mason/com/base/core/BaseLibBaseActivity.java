/*
 * An activity base class that runs a fade-in overlay dialog layer built from three layout ids.
 * dialog_blur_view is the overlay container, dialog_blur_bg is its backdrop, and content_blur is
 * the slot for the dialog fragment. showDialogFragment puts a fragment in the slot and, if the
 * overlay is hidden, calls dialogViewChange. That method records the state and waits until the
 * backdrop has been laid out before changeDialogView animates it. The static showDialog flag is
 * shared by all instances, so showDelayDialogFragment can queue a fragment until an overlay
 * elsewhere closes. The static isBackground flag clears notifications when the app returns from
 * the background.
 */
package melvafen.mason.com.base.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.billy.cc.core.component.CC;
import com.githang.statusbar.StatusBarCompat;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.util.BaseSystemUtils;

public class BaseLibBaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseLibBaseActivity";
    /**
     * Static, so it reflects the last show or hide on any instance. dialogViewChange sets it,
     * onDestroy clears it when this activity's overlay is still visible, and
     * showDelayDialogFragment reads it.
     */
    public static boolean showDialog = false;
    /**
     * Only the BaseFragment overload of showDialogFragment sets this. A hide clears it, and
     * onBackPressed reads it.
     */
    protected BaseFragment currenDialogFragment;
    /**
     * Whether this activity's own overlay is shown.
     */
    private boolean overlayShown = false;
    /**
     * Becomes true after the backdrop's first global layout. Until then dialogViewChange registers
     * a layout listener and defers the animation.
     */
    private boolean backgroundDialogGlobal = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initStatusBar();
        // This registration is paired with ActivityManager.finishActivity in onDestroy.
        melvafen.mason.com.base.core.ActivityManager.addActivity(this);
        // The backdrop is looked up again on every start. It stays null when the layout lacks it,
        // and the showDialogFragment overloads then do nothing.
        add_contact_black_rl = findViewById(R.id.dialog_blur_bg);
        if (add_contact_black_rl != null) {
            add_contact_black_rl.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists only from API 16. Below that the
                            // listener stays registered and sets the flag again on every layout.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                add_contact_black_rl.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }

                            backgroundDialogGlobal = true;
                        }
                    });
        }
    }

    public void dispatcherMessage(Message message){

    }

    /**
     * A public entry point that forwards a result to the protected onActivityResult, so outside
     * code can deliver results to this activity.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    protected void initStatusBar() {
        // On API 23 and up the bar is white and light mode is switched on, so the icons stay
        // visible. Older versions get a black bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            StatusBarCompat
                    .setStatusBarColor(this, getResources().getColor(R.color.black), false);
        }
    }

    protected <T> T $(int id) {
        return (T) findViewById(id);
    }

    protected <T> T $(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }


    /**
     * Static, so it survives from one activity's onStop to the next onResume. It is consumed on
     * the first resume after the app returns.
     */
    private static boolean isBackground;

    @Override
    protected void onResume() {
        super.onResume();
        if (isBackground) {
            isBackground = false;
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels every notification this app posted. A failure is only logged, so
                // resuming continues.
                notificationManager.cancelAll();
            } catch (Exception e) {
                Log.e(TAG, "onResume: ", e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True when a task is listed and its top activity belongs to another package, or, as the task
     * list holds only this app's own tasks on current platforms, when this app's process is no
     * longer in the foreground.
     */
    public static boolean isApplicationBroughtToBackground() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) CC.getApplication().getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // getRunningTasks(1) returns at most one task, so index 0 is the top task when the list is
        // not empty.
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(CC.getApplication().getApplicationContext().getPackageName())) {
            return true;
        }
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
                if (CC.getApplication().getApplicationContext().getPackageName().equals(process.processName)) {
                    // The first process whose name equals the package name decides the result. If
                    // none matches, the method falls through to false.
                    return process.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isApplicationBroughtToBackground()) {
            isBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View dialogView = findViewById(R.id.dialog_blur_view);
        // The shared flag is cleared only when this activity's own overlay is visible, so
        // destroying some other activity does not reset it.
        if (dialogView != null && dialogView.getVisibility() == View.VISIBLE) {
            showDialog = false;
        }
        // Undoes the addActivity registration made in onStart.
        melvafen.mason.com.base.core.ActivityManager.finishActivity(this);
    }

    /**
     * If the overlay is already visible, the fragment is swapped in with the enter and exit
     * animations. Otherwise it is replaced plainly and the overlay fades in over 300 ms. Both
     * paths add the change to the back stack and use commitAllowingStateLoss, so they do not throw
     * after state is saved. Nothing happens unless both overlay views exist.
     */
    public void showDialogFragment(BaseFragment fragment, boolean OutTouchDismiss) {
        View add_contact_view_rl = findViewById(R.id.dialog_blur_view);
        mOutTouchDismiss = OutTouchDismiss;
        if (add_contact_view_rl != null && add_contact_black_rl != null) {

            if (add_contact_view_rl.getVisibility() == View.VISIBLE) {
                getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.animator_enter, R.anim.animator_exit, R.anim.animator_enter, R.anim.animator_exit).
                        addToBackStack(null).replace(R.id.content_blur, fragment).commitAllowingStateLoss();
                currenDialogFragment = fragment;
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, fragment).addToBackStack(null).commitAllowingStateLoss();
                currenDialogFragment = fragment;
                dialogViewChange(this, true, 300, mOutTouchDismiss);
            }
        }
    }

    /**
     * Works like the BaseFragment overload but leaves currenDialogFragment untouched. Fragments
     * shown this way therefore cannot be reached through lastFragmentDialog on back press.
     */
    public void showDialogFragment(Fragment fragment, boolean OutTouchDismiss) {
        View add_contact_view_rl = findViewById(R.id.dialog_blur_view);
        mOutTouchDismiss = OutTouchDismiss;
        if (add_contact_view_rl != null && add_contact_black_rl != null) {

            if (add_contact_view_rl.getVisibility() == View.VISIBLE) {
                getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.animator_enter, R.anim.animator_exit, R.anim.animator_enter, R.anim.animator_exit).
                        addToBackStack(null).replace(R.id.content_blur, fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, fragment).addToBackStack(null).commitAllowingStateLoss();
                dialogViewChange(this, true, 300, mOutTouchDismiss);
            }
        }
    }

    /**
     * Holds one pending dialog for showDelayDialogFragment. A later call overwrites an earlier
     * pending fragment.
     */
    boolean isDelayShow = false;
    BaseFragment mDelayFragment;

    /**
     * Example: while any overlay is shown, the fragment is stored. A later dialogViewChange(...,
     * false, 300) posts it for display after 500 + 300 = 800 ms.
     */
    public void showDelayDialogFragment(BaseFragment fragment) {
        if (showDialog) {
            mDelayFragment = fragment;
            isDelayShow = true;
        } else {
            showDialogFragment(fragment, false);
        }
    }

    public void showDialogFragment(BaseFragment fragment) {
        showDialogFragment(fragment, false);
    }

    /**
     * Read at click time by the backdrop listener, so each show call decides whether tapping
     * outside closes the overlay.
     */
    boolean mOutTouchDismiss;
    View add_contact_black_rl;

    /**
     * Overloads chain to the full version with the defaults OutTouchDismiss false, no dismiss
     * listener and cacheBg true.
     */
    public void dialogViewChange(Activity activity, boolean show, long Duration) {
        dialogViewChange(activity, show, Duration, false);
    }

    public void dialogViewChange(Activity activity, boolean show, long Duration, boolean OutTouchDismiss) {
        dialogViewChange(activity, show, Duration, OutTouchDismiss, null);
    }

    /**
     * Stored by changeDialogView and called with a null dialog, both on back press and on an
     * outside tap.
     */
    protected DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onBackPressed() {
        // Back first returns to the previous dialog fragment. Failing that, it closes an open
        // overlay with a 500 ms fade after notifying the listener. Only otherwise does it finish
        // the activity.
        if (currenDialogFragment != null && currenDialogFragment.getLastFragmentDialog() != null) {

            showDialogFragment(currenDialogFragment.getLastFragmentDialog());

        } else {
            if (overlayShown) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
                dialogViewChange(this, false, 500);
            } else {
                try {
                    finish();
                } catch (Exception e) {
                }
            }
        }


    }

    public void dialogViewChange(Activity activity, boolean show, long Duration, boolean OutTouchDismiss, DialogInterface.OnDismissListener onDismissListener) {
        dialogViewChange(activity, show, Duration, OutTouchDismiss, onDismissListener, true);
    }

    public void dialogViewChange(Activity activity, boolean show, final long Duration, boolean OutTouchDismiss, DialogInterface.OnDismissListener onDismissListener, boolean cacheBg) {
        // On a hide, any queued delayed fragment is posted to the main thread 500 ms after the
        // fade duration, and the queue flag is cleared.
        if (!show && isDelayShow && mDelayFragment != null) {
            BaseSystemUtils.executeMainThread(new Runnable() {
                @Override
                public void run() {
                    showDialogFragment(mDelayFragment);
                }
            }, 500 + Duration);
            isDelayShow = false;
        }
        if (showDialog != show) {
            showDialog = show;
        }
        // overlayShown tracks this instance only, while showDialog above is shared by all
        // instances.
        overlayShown = show;
        if (!show) {
            currenDialogFragment = null;
        }

        // The state flags above are already updated at this point, even if the backdrop is missing
        // and no animation ever runs.
        if (backgroundDialogGlobal) {
            changeDialogView(activity, show, Duration, OutTouchDismiss, onDismissListener, cacheBg);
        } else {
            // Looked up again because it may have been null in onStart. The arguments are captured
            // and replayed once the first layout pass completes.
            add_contact_black_rl = findViewById(R.id.dialog_blur_bg);
            if (add_contact_black_rl != null) {
                add_contact_black_rl.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                backgroundDialogGlobal = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    add_contact_black_rl.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                                changeDialogView(activity, show, Duration, OutTouchDismiss, onDismissListener, cacheBg);

                            }
                        });
            }

        }

    }

    /**
     * Wires the outside tap on the backdrop, then shows or hides the container. Below API 17 this
     * happens at once. From API 17 the container's alpha is stepped on the main thread while the
     * backdrop runs an AlphaAnimation.
     */
    private void changeDialogView(final Activity activity, final boolean show, final long Duration, boolean OutTouchDismiss, final DialogInterface.OnDismissListener onDismissListener, final boolean cacheBg) {

        final View add_contact_view_rl = findViewById(R.id.dialog_blur_view);
        mOutTouchDismiss = OutTouchDismiss;
        if (add_contact_view_rl != null && add_contact_black_rl != null) {
            add_contact_black_rl.setClickable(true);
            this.onDismissListener = onDismissListener;
            add_contact_black_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is checked, not the parameter. A later show call with a different
                    // setting therefore changes this listener's behaviour.
                    if (mOutTouchDismiss) {
                        dialogViewChange(BaseLibBaseActivity.this, false, 300);
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(null);
                        }
                    }
                }
            });

            // The instant path below API 17 sets visibility and alpha directly and removes the
            // slot's fragment on hide.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (show) {
                    add_contact_view_rl.setVisibility(View.VISIBLE);
                    add_contact_black_rl.setAlpha(1);
                } else {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_blur);
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).addToBackStack(null).commitAllowingStateLoss();

                    }
                    add_contact_view_rl.setVisibility(View.GONE);
                    add_contact_black_rl.setAlpha(0);
                }
            } else {
                if (show) {
                    add_contact_view_rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                // A worker thread posts one alpha step per 100 ms of Duration and sleeps 50 ms
                // between posts. For Duration 300 it posts alpha 0, 1/3, 2/3 and 1, the last about
                // 150 ms in.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i <= Duration; i += 100) {
                            final float finalTime = (float) i / Duration;
                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // On show the container becomes visible at the first step. On
                                    // hide it is set to GONE, and the fragment is removed, only at
                                    // the step where finalTime equals 1.
                                    if (finalTime == 0 && show) {
                                        add_contact_view_rl.setVisibility(View.VISIBLE);
                                    }
                                    if (show) {
                                        add_contact_view_rl.setAlpha(finalTime);
                                    } else {
                                        add_contact_view_rl.setAlpha(1 - finalTime);
                                    }
                                    if (finalTime == 1 && !show) {
                                        add_contact_view_rl.setVisibility(View.GONE);
                                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_blur);
                                        if (fragment != null) {
                                            getSupportFragmentManager().beginTransaction().remove(fragment).addToBackStack(null).commitAllowingStateLoss();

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
                // Runs on the backdrop in parallel for the full Duration.
                Animation animation = initAnimation(show, Duration);
                add_contact_black_rl.setAnimation(animation);
                animation.start();
            }
        }
    }

    /**
     * fillAfter keeps the end alpha after the animation ends, so a hidden backdrop stays
     * transparent.
     */
    private Animation initAnimation(boolean show, long DURATION) {
        Animation animation;
        if (show) {
            animation = new AlphaAnimation(0f, 1f);
        } else {
            animation = new AlphaAnimation(1f, 0f);
        }
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }


}
