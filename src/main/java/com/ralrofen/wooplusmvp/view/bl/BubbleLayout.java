/*
 * Paints a white shape, a rounded rectangle starting one arrow height below the top plus a
 * triangle rising to the top edge, and then draws the children over it. The top padding is raised
 * by the arrow height at construction so the children sit below the triangle. onDraw clamps the
 * arrow's x so the triangle never reaches the rounded corners.
 */
package com.ralrofen.wooplusmvp.view.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded bubble around its children with an arrow on its top edge; setArrowPosition moves the
 * arrow to an x in the parent's coordinates (the caller passes the x of the view it points at).
 */
public class BubbleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mArrowSize;
    private final float mRadius;
    private float mArrowPosition;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mArrowSize = 8 * density;
        mRadius = 6 * density;
        // The default arrow centre before any setArrowPosition call, two arrow sizes from the left
        // edge.
        mArrowPosition = 2 * mArrowSize;
        mPaint.setColor(Color.WHITE);
        // FrameLayout skips onDraw by default; without this line the bubble would not be painted.
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) mArrowSize, getPaddingRight(), getPaddingBottom());
    }

    public void setArrowPosition(float x) {
        // Converts the parent x to this view's own x by subtracting its left position. For
        // example, a target at 300 in a bubble at 120 gives 180.
        mArrowPosition = x - getX();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example at density 1 (arrow 8, radius 6) with a width of 200: the arrow centre stays
        // between 14 and 186.
        float arrowX = Math.max(mRadius + mArrowSize, Math.min(mArrowPosition, getWidth() - mRadius - mArrowSize));
        mRect.set(0, mArrowSize, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        mPath.moveTo(arrowX - mArrowSize, mArrowSize);
        mPath.lineTo(arrowX, 0);
        mPath.lineTo(arrowX + mArrowSize, mArrowSize);
        // Both contours are filled with the same paint, so they read as one shape.
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
