/*
 * Drives a payment-result dialog through two stages: first a looping loading animation, then
 * either a success view or a thank-you view. Callers start with doShowLoading, which stores the
 * new dialog in the static mInstance. Later, doShowSuccess or doShowThank reaches that same
 * instance and runs the matching transition. Each transition records the outcome in isSuccess, and
 * the close button reads it to choose which callback runs after the dialog is cancelled.
 */
package melvafen.mason.com.base.view.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.databinding.DialogVippayBinding;
import melvafen.mason.com.base.util.EndAnimatorListener;

public class PayVipDialog extends Dialog {
    /**
     * Start delay in milliseconds for the content text, so it begins fading in after the other
     * views.
     */
    public static final int Delay = 200;
    /**
     * Length in milliseconds of each animation step in both transitions.
     */
    public static final int Duration = 500;

    /**
     * The most recently created dialog; each doShowLoading call replaces it, and the static doShow
     * methods act only on it.
     */
    static PayVipDialog mInstance;
    DialogVippayBinding mDialogVippayBinding;
    Runnable mRunnable;
    Runnable mFailRunnable;
    /**
     * False until showSuccess runs; showThank sets it back to false, so it reflects whichever
     * transition was called last.
     */
    boolean isSuccess;

    public PayVipDialog(Context context, Runnable runnable, Runnable failRunnable) {
        super(context, R.style.loadingDialogDialog);
        mDialogVippayBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_vippay, null, false);
        mRunnable = runnable;
        mFailRunnable = failRunnable;
        initView();
        // initView turns touch-outside cancelling on, so this later call is what leaves it off;
        // moving it before initView would let an outside tap close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            super.show();
            // The loading animation starts only after the window is shown; an exception from
            // either step is caught and not rethrown.
            showLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    private void initView() {
        setContentView(mDialogVippayBinding.getRoot());
        setCanceledOnTouchOutside(true);
        mDialogVippayBinding.lottieView.setImageAssetsFolder("loading_img/");
        mDialogVippayBinding.btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before any callback runs. With isSuccess true only
                // mRunnable can run, otherwise only mFailRunnable, and a null callback just skips
                // the call.
                cancel();
                if (mRunnable != null && isSuccess) {
                    mRunnable.run();
                } else if (mFailRunnable != null && !isSuccess) {
                    mFailRunnable.run();
                }
            }
        });
    }

    private void showLoading() {
        // 10000 repeats keeps the loading animation going until a transition scales it away.
        mDialogVippayBinding.lottieView.setRepeatCount(10000);
        mDialogVippayBinding.lottieView.playAnimation();
    }


    /**
     * Failure path: shrinks the loading animation, hides the loading, icon and title views, shows
     * errorTitle, slides topLl to translation zero, then fades in errorTitle, content and the
     * close button.
     */
    private void showThank() {
        isSuccess = false;
        mDialogVippayBinding.content.setText(R.string.thank_you_msg);
        // Each step starts from the previous step's end listener, so the steps run in sequence: a
        // 500 ms shrink, a 500 ms slide, then 500 ms fades, with content starting 200 ms later,
        // about 1700 ms in total before content reaches full alpha.
        mDialogVippayBinding.lottieView.animate()
                .scaleX(0)
                .scaleY(0)
                .setInterpolator(new AnticipateInterpolator())
                .setDuration(Duration)
                .setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDialogVippayBinding.loadingView.setVisibility(View.GONE);
                        mDialogVippayBinding.icon.setVisibility(View.GONE);
                        mDialogVippayBinding.title.setVisibility(View.GONE);
                        mDialogVippayBinding.errorTitle.setVisibility(View.VISIBLE);
                        mDialogVippayBinding.topLl.animate()
                                .translationY(0)
                                .setDuration(Duration)
                                .setListener(new EndAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mDialogVippayBinding
                                                .errorTitle
                                                .animate()
                                                .alpha(1f)
                                                .setDuration(Duration)
                                                .start();
                                        mDialogVippayBinding
                                                .content
                                                .animate()
                                                .alpha(1f)
                                                .setDuration(Duration)
                                                .setStartDelay(Delay)
                                                .start();
                                        mDialogVippayBinding
                                                .btClose
                                                .animate()
                                                .alpha(1f)
                                                .setDuration(Duration).start();
                                    }
                                }).start();
                    }
                })
                .start();
    }

    /**
     * Success path: same sequence as showThank, but only loadingView is hidden; the icon pops to
     * full scale with an overshoot while title, content and the close button fade in.
     */
    private void showSuccess() {
        isSuccess = true;
        mDialogVippayBinding.lottieView.animate()
                .scaleX(0)
                .scaleY(0)
                .setInterpolator(new AnticipateInterpolator())
                .setDuration(Duration)
                .setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDialogVippayBinding.loadingView.setVisibility(View.GONE);
                        mDialogVippayBinding.topLl.animate()
                                .translationY(0)
                                .setDuration(Duration)
                                .setListener(new EndAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mDialogVippayBinding
                                                .icon
                                                .animate()
                                                .scaleX(1f)
                                                .scaleY(1f)
                                                .setInterpolator(new OvershootInterpolator())
                                                .setDuration(Duration)
                                                .start();
                                        mDialogVippayBinding
                                                .title
                                                .animate()
                                                .alpha(1f)
                                                .setDuration(Duration)
                                                .start();
                                        mDialogVippayBinding
                                                .content
                                                .animate()
                                                .alpha(1f)
                                                .setDuration(Duration)
                                                .setStartDelay(Delay)
                                                .start();
                                        mDialogVippayBinding
                                                .btClose
                                                .animate()
                                                .alpha(1f)
                                                .setDuration(Duration).start();
                                    }
                                }).start();
                    }
                }).start();
    }

    /**
     * Must be called first: it builds a new dialog for the given callbacks and shows it, so
     * earlier instances can no longer be reached through the static methods.
     */
    public static void doShowLoading(Context context, Runnable runnable, Runnable failRunnable) {
        mInstance = new PayVipDialog(context, runnable, failRunnable);
        mInstance.show();
    }

    /**
     * Does nothing if doShowLoading has never run.
     */
    public static void doShowSuccess() {
        if (mInstance != null) {
            mInstance.showSuccess();
        }
    }

    public static void doShowThank() {
        if (mInstance != null) {
            mInstance.showThank();
        }
    }
}
