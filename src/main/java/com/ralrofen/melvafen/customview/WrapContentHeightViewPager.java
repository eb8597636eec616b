/*
 * Sizes the pager to the natural height of the child at the current item's index, and ignores all
 * touch input so pages cannot be swiped.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}
	
	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(getCurrentItem());
        int height = 0;
        // With no such child, the pager gets an exact height of 0.
        if (child != null) {
            // UNSPECIFIED lets the child report its full content height, which then becomes an
            // exact height for the pager.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting means touches reach the pages' own children instead of starting a
        // swipe.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch unconsumed, so dragging never changes the page.
        return false;
    }
}
