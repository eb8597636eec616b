/*
 * RelativeLayout that clips its whole drawing to a rounded-rectangle path built from the current
 * width and height on each draw. By default the top corners are square and the bottom corners use
 * a radius of 8 passed through ScreenUtils.dip2px. setFullRadii replaces the radii array so that
 * all four corners share one radius from the next draw onward.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralrofen.melvafen.utils.ScreenUtils;

public class CardRadiusRelativeLayout extends RelativeLayout {

    /**
     * Eight radius values, one x/y pair per corner in the order top-left, top-right, bottom-right,
     * bottom-left, so only the bottom two corners are rounded.
     */
    private float[] topRadii = new float[]{0, 0, 0, 0, ScreenUtils.dip2px(8), ScreenUtils.dip2px(8), ScreenUtils.dip2px(8), ScreenUtils.dip2px(8)};

    public CardRadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Clips drawing to a rounded-rectangle path using topRadii
    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        Path path = new Path();
        path.addRoundRect(rect, topRadii, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
    }

    /**
     * Builds eight equal values, so each corner gets the same x and y radius. For example, 4 gives
     * dip2px(4) on all four corners.
     */
    public void setFullRadii(int fullRadius){
        float[] rect=new float[]{ScreenUtils.dip2px(fullRadius), ScreenUtils.dip2px(fullRadius),
                                ScreenUtils.dip2px(fullRadius), ScreenUtils.dip2px(fullRadius),
                                ScreenUtils.dip2px(fullRadius), ScreenUtils.dip2px(fullRadius),
                                ScreenUtils.dip2px(fullRadius), ScreenUtils.dip2px(fullRadius)};
        // Swaps the array reference that draw reads when it builds the path.
        topRadii = rect;
    }

}
