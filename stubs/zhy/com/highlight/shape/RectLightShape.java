/* Stand-in for the Highlight guide library's rounded-rectangle shape (zhy.com.highlight; not served here). */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape extends BaseLightShape {

    private final float rx;
    private final float ry;

    public RectLightShape() {
        this(0, 0, 0, 6, 6);
    }

    public RectLightShape(float dx, float dy, float blurRadius, float rx, float ry) {
        super(dx, dy, blurRadius);
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rectF) {
        canvas.drawRoundRect(rectF, rx, ry, paint);
    }
}
