package com.ralrofen.wooplusmvvm.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * The main screen's drawer layout. While the drawer shows an ad banner (setHasAd(true)) and is open,
 * a touch that starts on the drawer stays with the drawer's views, so swiping the banner does not drag
 * the drawer shut; touches elsewhere behave as in DrawerLayout.
 */
public class MainAdDrawerLayout extends DrawerLayout {

    private boolean hasAd;

    public MainAdDrawerLayout(Context context) {
        this(context, null);
    }

    public MainAdDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean hasAd() {
        return hasAd;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasAd && isDrawerOpen(Gravity.START)) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawerView(child) && isDrawerOpen(child)
                        && ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                        && ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isDrawerView(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.gravity != Gravity.NO_GRAVITY;
    }
}
