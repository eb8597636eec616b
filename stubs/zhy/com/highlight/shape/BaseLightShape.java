/*
 * Stand-in for the Highlight guide library's base shape (zhy.com.highlight; not served here): grows the
 * highlighted rectangle by dx/dy on each side and lets the subclass draw the cut-out into it.
 */
package zhy.com.highlight.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class BaseLightShape implements HighLight.LightShape {

    protected float dx;
    protected float dy;
    protected float blurRadius;

    public BaseLightShape() {
    }

    public BaseLightShape(float dx, float dy) {
        this(dx, dy, 0);
    }

    public BaseLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        RectF grown = new RectF(rectF.left - dx, rectF.top - dy, rectF.right + dx, rectF.bottom + dy);
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        }
        drawShape(canvas, paint, grown);
        paint.setMaskFilter(null);
    }

    protected abstract void drawShape(Canvas canvas, Paint paint, RectF rectF);
}
