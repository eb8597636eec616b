/*
 * Shows an animated loading placeholder on an image view until real content is set. Two bitmaps of
 * the same size are drawn centred, and the second is revealed from the bottom upward by one row
 * per frame. Each onDraw requests another frame while isSetBackground is false. The setters that
 * supply a background or an image set the flag true, which stops the animation after the current
 * frame. setLoadingDrawable sets it false again and restarts the animation over a solid color.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.ScreenUtils;

public class ImageLoadingRightImageView extends AppCompatImageView {

    private Bitmap bitmap1;
    private Bitmap bitmap2;
    /**
     * Height in pixels of the visible strip of bitmap2. It grows by one each frame and wraps back
     * to 0 once it passes the bitmap's height.
     */
    private int clip;
    /**
     * When true, onDraw draws only the normal image and stops scheduling new frames.
     */
    private boolean isSetBackground;

    public ImageLoadingRightImageView(Context context) {
        super(context);
        bitmap1 = null;
        bitmap2 = null;
        clip = 0;
        isSetBackground = false;
        init();
    }

    public ImageLoadingRightImageView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
        bitmap1 = null;
        bitmap2 = null;
        clip = 0;
        isSetBackground = false;
        init();
    }

    /**
     * The final 40x39 dp size comes from createScaledBitmap, so both bitmaps share dimensions.
     * onDraw relies on this when it places bitmap2 at bitmap1's centred origin.
     */
    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = ScreenUtils.dip2px(40);
        options.outHeight = ScreenUtils.dip2px(39);
        bitmap1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.moments_photo_lading, options),
                ScreenUtils.dip2px(40), ScreenUtils.dip2px(39), true);
        bitmap2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.moments_photo_lading1, options),
                ScreenUtils.dip2px(40), ScreenUtils.dip2px(39), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSetBackground) {
            // Centres the placeholder: a 200px-wide view with a 120px bitmap gives i = 100 - 60 =
            // 40.
            int i = getWidth() / 2 - bitmap1.getWidth() / 2;
            int j = getHeight() / 2 - bitmap1.getHeight() / 2;
            int k = i + bitmap2.getWidth();
            int l = j + bitmap2.getHeight();
            canvas.drawBitmap(bitmap1, i, j, null);
            // save and restore keep the clip confined to bitmap2, so later drawing is not clipped.
            canvas.save();
            // With a 39px bitmap the strip heights used are 0 through 39. The full image therefore
            // shows for one frame before the reveal restarts from empty.
            if (clip > bitmap2.getHeight()) {
                clip = 0;
            }
            // The post-increment uses the current height for this frame and leaves one more row
            // for the next. The rectangle runs from the bottom edge l upward.
            canvas.clipRect(i, l - clip++, k, l);
            canvas.drawBitmap(bitmap2, i, j, null);
            canvas.restore();
            // Requesting a redraw from inside onDraw keeps the animation going frame after frame
            // while the placeholder is active.
            invalidate();
        }
    }

    public void setBackgroundCustom(BitmapDrawable drawable) {
        isSetBackground = true;
        setBackgroundDrawable(drawable);
    }

    public void setImageCustom(BitmapDrawable drawable) {
        isSetBackground = true;
        setImageDrawable(drawable);
    }

    public void setBackgroundCustom(int resid) {
        isSetBackground = true;
        setBackgroundResource(resid);
    }

    /**
     * colorId is a color resource id, not a color value. Clearing the flag lets onDraw resume the
     * animation on the next draw.
     */
    public void setLoadingDrawable(int colorId) {
        isSetBackground = false;
        setBackgroundColor(getResources().getColor(colorId));
    }
}
