/*
 * LinearLayout that clips everything it draws, background and children alike, to a rectangle whose
 * top corners are square and whose bottom corners are rounded. The shape is rebuilt from the
 * current size on each draw.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrofen.melvafen.utils.ScreenUtils;

public class CardRadiusLinearLayout extends LinearLayout {

    /**
     * Path.addRoundRect reads eight values as x/y radius pairs for top-left, top-right,
     * bottom-right and bottom-left, so the zeros square the top corners and the 5s (through
     * dip2px) round the bottom ones.
     */
    private float[] topRadii = new float[]{0, 0, 0, 0, ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5)};

    public CardRadiusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Clips drawing to a rounded-rectangle path using topRadii
    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        Path path = new Path();
        path.addRoundRect(rect, topRadii, Path.Direction.CCW);
        // The clip is applied before super.draw so the background and the children are cut to the
        // path.
        canvas.clipPath(path);
        super.draw(canvas);
    }

}
