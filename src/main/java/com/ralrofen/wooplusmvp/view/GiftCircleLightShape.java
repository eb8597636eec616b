/*
 * Fills a circle centred on the highlight rectangle with a radius of half its longer side, so the
 * circle spans that side. For example, a 120 × 80 rectangle gets a radius of 60.
 */
package com.ralrofen.wooplusmvp.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.shape.BaseLightShape;

/**
 * A round cut-out around the highlighted view, grown by dx/dy.
 */
public class GiftCircleLightShape extends BaseLightShape {

    public GiftCircleLightShape(float dx, float dy) {
        super(dx, dy);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rectF) {
        float radius = Math.max(rectF.width(), rectF.height()) / 2;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, paint);
    }
}
