/*
 * Draws a gauge as two strokes on the same oval: a light gray track, and over it a round-capped
 * purple arc whose sweep is proportional to the value. setCurrentValues clamps the value and
 * redraws. onDraw recomputes the oval from the current size on every pass, so the gauge follows
 * any resize.
 */
package com.ralrofen.wooplusmvp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc that fills clockwise with the current value out of 100 (values above 100 fill it).
 */
public class ColorArcProgressBar extends View {

    /**
     * Android angles run clockwise from 3 o'clock, so 135 degrees is the lower left. With a
     * 270-degree sweep, the 90-degree gap sits at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float MAX_VALUES = 100f;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private float mCurrentValues;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 8 dp converted to pixels, for example 24 px at density 3.
        float width = 8 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(width);
        mBgPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x7c, 0x4d, 0xff));
    }

    public void setCurrentValues(float currentValues) {
        // Negative values also become 0, so the sweep never runs backwards.
        mCurrentValues = Math.max(0, Math.min(currentValues, MAX_VALUES));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke width to
        // keep the whole stroke inside the padded area.
        float inset = mBgPaint.getStrokeWidth() / 2;
        mArc.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mArc, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        // Example: a value of 40 gives a sweep of 270 × 40 / 100 = 108 degrees from the start
        // angle.
        canvas.drawArc(mArc, START_ANGLE, SWEEP_ANGLE * mCurrentValues / MAX_VALUES, false, mProgressPaint);
    }
}
