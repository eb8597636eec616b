package com.ralrofen.melvafen.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * The circular reveal of the chat screen.
 */
public class GuiUtils {

    public interface OnRevealAnimationListener {
        void onRevealHide();

        void onRevealShow();
    }

    /** Reveals the view from its centre, from startRadius to its full size, on the given colour. */
    public static void animateRevealShow(final Context context, final View view, final int startRadius,
                                         final int color, final OnRevealAnimationListener listener) {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        view.setBackgroundColor(context.getResources().getColor(color));
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, finalRadius);
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                listener.onRevealShow();
            }
        });
        anim.start();
    }
}
