/*
 * Draws an inline drawable inside text so that it sits vertically centred in its line. getSize
 * sets the line's font metrics from the drawable height and reports the drawable width, and draw
 * shifts the canvas to centre the drawable between the line's top and bottom.
 */
package com.ralrofen.melvafen.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan {


    public CustomImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            // 取得文本高度的FontMetricsInt表 
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            // 取文本高度，即top 到 bottom 间距离 
            int fontHeight = fmPaint.bottom - fmPaint.top;

            // 得到Drawable的高度 
            int drHeight = rect.bottom - rect.top;

            // The drawable height is split around the baseline and offset by a quarter of the font
            // height. For example, drHeight 40 and fontHeight 20 give ascent 15 and descent 25, so
            // the line spans -25 to 15, exactly 40 px.
            int ascent = drHeight / 2 - fontHeight / 4;
            int descent = drHeight / 2 + fontHeight / 4;

            fm.ascent = -descent;
            fm.top = -descent;

            fm.bottom = ascent;
            fm.descent = ascent;

        }

        // The width is the right edge of the bounds, so the drawable's bounds must be set before
        // the span is measured.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        int transY = 0;
        // This centres the drawable in the line box: top 0, bottom 60 and a bounds bottom of 40
        // give transY 10.
        transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();
    }

}
