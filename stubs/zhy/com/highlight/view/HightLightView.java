/*
 * Stand-in for the Highlight guide library's overlay view (zhy.com.highlight; not served here): a dimmed
 * layer with each highlighted view's shape cleared from it; holds the tip layouts as children.
 */
package zhy.com.highlight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;

import zhy.com.highlight.HighLight;

@SuppressLint("ViewConstructor")
public class HightLightView extends FrameLayout {

    private static final int MASK_COLOR = 0xCC000000;

    private final List<HighLight.ViewPosInfo> viewRects;
    private final boolean intercept;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HightLightView(Context context, List<HighLight.ViewPosInfo> viewRects, boolean intercept) {
        super(context);
        this.viewRects = viewRects;
        this.intercept = intercept;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MASK_COLOR);
        for (HighLight.ViewPosInfo info : viewRects) {
            if (info.lightShape != null && info.rectF != null) {
                info.lightShape.shape(canvas, paint, info.rectF);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercept) {
            return super.onTouchEvent(event);
        }
        // Not intercepting: the touch goes on to the views below; the overlay only hears of it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            performClick();
        }
        return false;
    }
}
