/*
 * Moves the panel by animating translationY between 0 (in place) and one full panel height toward
 * the start edge, expressed as a percent from 0 to 100. Each show or hide cancels any running
 * slide and starts a new one from the panel's current offset, so reversing mid-slide carries on
 * from where it stopped. The state changes at the call, before the animation runs. The visibility
 * callback fires only when the visibility actually changes.
 */
package com.ralrofen.wooplusmvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Slides a panel in and out from its start gravity (TOP slides it down from above its place,
 * BOTTOM up from below). show() makes it VISIBLE and slides it in; hide() slides it out and then
 * sets the end visibility (GONE unless setEndVisiable says otherwise). Listeners hear the slide
 * percent (100 is hidden) and each visibility change.
 */
public class SlideUp {

    private static final String TAG = "SlideUp";
    /**
     * Every slide lasts 300 ms whatever distance is left, so a slide reversed halfway moves at
     * half speed.
     */
    private static final long DURATION = 300;

    public enum State {
        HIDDEN, SHOWED
    }

    public interface Listener {
        void onSlide(float percent);

        void onVisibilityChanged(int visibility);
    }

    private final View mSliderView;
    private final List<Listener> mListeners;
    private final int mStartGravity;
    private final boolean mLogging;
    /**
     * The visibility used when the panel is hidden: at build, on setEndVisiable while hidden, and
     * at the end of an uncancelled hide slide.
     */
    private int mEndVisiable = View.GONE;
    /**
     * The target state, set before the slide starts. isShow reports it, while isVisible reads the
     * view.
     */
    private State mState;
    /**
     * The running slide, kept so that the next show or hide can cancel it.
     */
    private ValueAnimator mAnimator;

    private SlideUp(Builder builder) {
        mSliderView = builder.sliderView;
        mListeners = builder.listeners;
        mStartGravity = builder.startGravity;
        mLogging = builder.loggingEnabled;
        mState = builder.startState;
        // Only visibility is set here; translationY is left as the view has it.
        if (mState == State.HIDDEN) {
            mSliderView.setVisibility(mEndVisiable);
        } else {
            mSliderView.setVisibility(View.VISIBLE);
        }
    }

    public void setEndVisiable(int visibility) {
        mEndVisiable = visibility;
        // While the panel is shown, the new value is applied only when the next hide finishes.
        if (mState == State.HIDDEN) {
            mSliderView.setVisibility(visibility);
        }
    }

    public boolean isVisible() {
        return mSliderView.getVisibility() == View.VISIBLE;
    }

    public boolean isShow() {
        return mState == State.SHOWED;
    }

    public void show() {
        // The state is set before animateTo reads currentPercent. This matters when the panel has
        // no height yet: the slide then starts from 100, fully out.
        mState = State.SHOWED;
        setVisibility(View.VISIBLE);
        // 0 percent is translationY 0, which is the panel in its laid-out place.
        animateTo(0f, null);
    }

    public void hide() {
        mState = State.HIDDEN;
        // The end visibility is applied only if this slide is not cancelled by a later show, so a
        // quick hide followed by a show leaves the panel visible.
        animateTo(100f, new Runnable() {
            @Override
            public void run() {
                setVisibility(mEndVisiable);
            }
        });
    }

    private void animateTo(float percent, final Runnable end) {
        if (mAnimator != null) {
            // Cancelling fires the old slide's cancel callback first, which stops its end action
            // from running.
            mAnimator.cancel();
        }
        // Starting from the measured offset instead of the last target keeps a reversal
        // continuous.
        float from = currentPercent();
        mAnimator = ValueAnimator.ofFloat(from, percent);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Converts percent to pixels using the height read on each frame. For example, a
                // 200 px panel with BOTTOM gravity at 25 gets translationY 50, a quarter of it
                // pushed down.
                mSliderView.setTranslationY(distance() * value / 100f);
                for (Listener listener : mListeners) {
                    listener.onSlide(value);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // A per-animator flag. A cancelled animator still calls onAnimationEnd, and the flag
            // stops the end action from running then.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private float distance() {
        int height = mSliderView.getHeight();
        // TOP hides upward with a negative offset; any other gravity, BOTTOM included, hides
        // downward.
        return mStartGravity == Gravity.TOP ? -height : height;
    }

    private float currentPercent() {
        float distance = distance();
        // The inverse of the update mapping: translationY −50 on a 200 px TOP panel (distance
        // −200) gives 25. With zero height the offset says nothing, so the target state picks 100
        // when showing and 0 when hiding.
        return distance == 0 ? (mState == State.SHOWED ? 100f : 0f) : mSliderView.getTranslationY() * 100f / distance;
    }

    private void setVisibility(int visibility) {
        // Skipping unchanged values keeps listeners from hearing repeats, such as a show on a
        // panel that is already visible.
        if (mSliderView.getVisibility() == visibility) {
            return;
        }
        mSliderView.setVisibility(visibility);
        if (mLogging) {
            Log.d(TAG, "visibility " + visibility);
        }
        for (Listener listener : mListeners) {
            listener.onVisibilityChanged(visibility);
        }
    }

    public static class Builder {
        private final View sliderView;
        /**
         * withListeners replaces this list rather than appending to it. The varargs are copied
         * into a new ArrayList, so later changes to the passed array do not reach it.
         */
        private List<Listener> listeners = new ArrayList<>();
        /**
         * Defaults: slide from the bottom, start hidden, and no logging.
         */
        private int startGravity = Gravity.BOTTOM;
        private boolean loggingEnabled;
        private State startState = State.HIDDEN;

        public Builder(View sliderView) {
            this.sliderView = sliderView;
        }

        public Builder withListeners(Listener... listeners) {
            this.listeners = new ArrayList<>(Arrays.asList(listeners));
            return this;
        }

        /** The edge strip that takes drag gestures; the screens turn gestures off. */
        public Builder withTouchableArea(float area) {
            return this;
        }

        /** Drag gestures; the screens turn them off, and only show() and hide() move the panel. */
        public Builder withGesturesEnabled(boolean enabled) {
            return this;
        }

        public Builder withStartGravity(int gravity) {
            this.startGravity = gravity;
            return this;
        }

        public Builder withLoggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder withStartState(State state) {
            this.startState = state;
            return this;
        }

        public SlideUp build() {
            return new SlideUp(this);
        }
    }
}
