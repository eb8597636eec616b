/*
 * Clips everything this ImageView draws, background included, to its bounds. The two top corners
 * stay square and the two bottom corners are rounded by 5 dp.
 */
package com.ralrofen.melvafen.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrofen.melvafen.utils.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class ImageRadiusView extends ImageView {

    /**
     * Holds x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left, so only
     * the bottom two corners are rounded.
     */
    private float[] topRadii = new float[]{0, 0, 0, 0, ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5)};

    public ImageRadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is set before super.draw, so the background and any foreground are clipped as
        // well as the image.
        RectF drawRect = new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        path.addRoundRect(drawRect, topRadii, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
