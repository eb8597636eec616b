package com.ralrofen.melvafen.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages turn about their bottom centre as they scroll: a page one whole width away is tilted by
 * MAX_ROTATE degrees (left pages one way, right pages the other); the centred page stands upright.
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATE = 20.0f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setRotation(0);
            return;
        }
        view.setPivotX(view.getMeasuredWidth() * 0.5f);
        view.setPivotY(view.getMeasuredHeight());
        view.setRotation(MAX_ROTATE * position);
    }
}
