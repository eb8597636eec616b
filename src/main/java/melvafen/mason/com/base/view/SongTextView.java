/*
 * Draws its text through a horizontal gradient with a hard edge at mPercent: the second colour
 * left of the edge, the first colour right of it. start runs a ValueAnimator from 0 to 1 whose
 * updates move the edge, redraw and report progress. Only the run held in mAnimator may report
 * completion. Both colours start as the text colour, so no fill shows until setSecondColor is
 * called.
 */
package melvafen.mason.com.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A countdown label that fills with the second colour from left to right, like a karaoke line,
 * over as many seconds as its text names (e.g. "3s" fills in three seconds), then reports
 * onComplete. stop() halts it where it is.
 */
public class SongTextView extends AppCompatTextView {
    public interface ProgressCallBack {
        void onProgress(float percent);

        void onComplete();
    }

    private int mFirstColor;
    private int mSecondColor;
    private float mPercent;
    private ValueAnimator mAnimator;

    public SongTextView(Context context) {
        this(context, null);
    }

    public SongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstColor = getCurrentTextColor();
        mSecondColor = mFirstColor;
    }

    public void setFirstColor(int color) {
        mFirstColor = color;
        invalidate();
    }

    public void setSecondColor(int color) {
        mSecondColor = color;
        invalidate();
    }

    public void start(final ProgressCallBack callBack) {
        stop();
        mPercent = 0;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationSeconds() * 1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                invalidate();
                if (callBack != null) {
                    callBack.onProgress(mPercent);
                }
                // Completion needs the value to reach 1 and this animator to still be current, so
                // a cancelled or replaced run never calls onComplete.
                if (mPercent >= 1f && mAnimator == animator) {
                    mAnimator = null;
                    if (callBack != null) {
                        callBack.onComplete();
                    }
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    public void stop() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    private int durationSeconds() {
        // Joins all digits in the text into one number, e.g. "1m 30s" gives 130 seconds; text with
        // no digits falls back to three seconds.
        String digits = getText().toString().replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 3;
        }
        return Integer.parseInt(digits);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stops 0, p, p, 1 make the hard edge, e.g. p 0.4 on a 200 px view paints the first 80
        // px in the second colour. Width is at least 1 so an unmeasured view still gets a valid
        // gradient.
        float p = Math.max(0f, Math.min(1f, mPercent));
        getPaint().setShader(new LinearGradient(0, 0, Math.max(1, getWidth()), 0,
                new int[]{mSecondColor, mSecondColor, mFirstColor, mFirstColor},
                new float[]{0f, p, p, 1f}, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}
