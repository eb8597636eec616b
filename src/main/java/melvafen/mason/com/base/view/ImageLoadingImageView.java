package melvafen.mason.com.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** An image view (a Fresco view, as the screens that share its layouts cast it) that shows a loading drawable until the loaded image is set. */
public class ImageLoadingImageView extends SimpleDraweeView {
    private final Path clip = new Path();
    private int topRadius;

    public ImageLoadingImageView(Context context) {
        super(context);
    }

    public ImageLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the drawable resource while the image loads. */
    public void setLoadingDrawable(int resId) {
        setImageResource(resId);
    }

    /** Shows the loaded image. */
    public void setImageCustom(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Shows a drawable resource as the loaded image. */
    public void setImageCustom(int resId) {
        setImageResource(resId);
    }

    /** Rounds the two top corners by radius pixels. */
    public void setTopRadius(int radius) {
        topRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (topRadius > 0) {
            float r = topRadius;
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
