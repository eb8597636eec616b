package melvafen.mason.com.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An image view that shows a loading drawable until the loaded image is set. */
public class ImageLoadingImageView extends AppCompatImageView {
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
}
