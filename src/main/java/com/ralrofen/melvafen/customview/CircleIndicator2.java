/*
 * Follows a ViewPager through a page-change listener that stores the selected index and redraws.
 * Measuring and drawing share a 16 dp step: the view asks for one step per page (at least one) by
 * one step high, and onDraw centres the row, filling the current dot white and the others
 * half-transparent white at a 4 dp radius.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Dots under a ViewPager, one per page; the current page's dot is filled. */
public class CircleIndicator2 extends View {

    private ViewPager mViewPager;
    private int mCurrent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator2(Context context) {
        super(context);
    }

    public CircleIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Read at once because onPageSelected fires only on later changes; a listener is added on
        // every call and this class does not remove it.
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        invalidate();
    }

    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Example: density 2 and 5 pages ask for 160 px by 32 px; with no pager or adapter it
        // still asks one step wide.
        setMeasuredDimension(resolveSize((int) (Math.max(1, count()) * 16 * d), widthMeasureSpec),
                resolveSize((int) (16 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float d = getResources().getDisplayMetrics().density;
        float step = 16 * d;
        // Centres the row: width 200, n 5 and step 32 give start (200 - 160) / 2 + 16 = 36, so the
        // dots sit at 36, 68, 100, 132 and 164.
        float start = (getWidth() - n * step) / 2 + step / 2;
        for (int i = 0; i < n; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(start + i * step, getHeight() / 2f, 4 * d, mPaint);
        }
    }
}
