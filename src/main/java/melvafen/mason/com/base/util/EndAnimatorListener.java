/*
 * Gives empty bodies to the start, cancel and repeat callbacks and leaves onAnimationEnd abstract,
 * so a subclass must write only the end handler.
 */
package melvafen.mason.com.base.util;

import android.animation.Animator;

/** An animator listener whose callers override only onAnimationEnd. */
public abstract class EndAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
