/*
 * Stand-in for com.yanzhenjie:loading 1.0.2's LoadingView (only 1.0.0 is served, which lacks
 * setCircleColors). recyclerview-swipe's load-more layout and the app's load-more views use it: a
 * view that draws three dots in the given colours, the lit one moving while it is shown.
 */
package com.yanzhenjie.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = {0xFF2BB673, 0xFF2BB673, 0xFF2BB673};
    private int mStep;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColors(int color1, int color2, int color3) {
        mColors = new int[]{color1, color2, color3};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            mPaint.setColor(mColors[i]);
            mPaint.setAlpha(i == mStep % 3 ? 255 : 100);
            canvas.drawCircle(r + i * 2 * r, getHeight() / 2f, r * 0.8f, mPaint);
        }
        if (isShown()) {
            mStep++;
            postInvalidateDelayed(300);
        }
    }
}
