/*
 * Draws an animated loading placeholder on a plain view: two same-size bitmaps are centred, and
 * the second is revealed from the bottom upward by one row per frame. onDraw keeps scheduling
 * frames while isSetBackground is false. Either setBackgroundCustom overload sets the flag true
 * and stops the animation. After that, setLoadingDrawable returns early, so a placeholder stays
 * off once real content has been set.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.ScreenUtils;

public class ImageLoadingView extends View {

    private Bitmap bitmap1;
    private Bitmap bitmap2;
    /**
     * Height in pixels of the visible strip of bitmap2, cycling from 0 up to the bitmap's height.
     */
    private int clip;
    private boolean isSetBackground;

    public ImageLoadingView(Context context) {
        super(context);
        bitmap1 = null;
        bitmap2 = null;
        clip = 0;
        isSetBackground = false;
        init();
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmap1 = null;
        bitmap2 = null;
        clip = 0;
        isSetBackground = false;
        init();
    }

    /**
     * The final 40x39 dp size comes from createScaledBitmap, so both bitmaps match. onDraw needs
     * this to overlay bitmap2 exactly on bitmap1.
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
            // Centres the bitmap: in a 100px-high view with a 39px bitmap, j = 50 - 19 = 31.
            int i = getWidth() / 2 - bitmap1.getWidth() / 2;
            int j = getHeight() / 2 - bitmap1.getHeight() / 2;
            int k = i + bitmap2.getWidth();
            int l = j + bitmap2.getHeight();
            canvas.drawBitmap(bitmap1, i, j, null);
            canvas.save();
            if (clip > bitmap2.getHeight()) {
                clip = 0;
            }
            // Reveals clip rows measured up from the bottom edge l. The post-increment widens the
            // strip by one row for the next frame.
            canvas.clipRect(i, l - clip++, k, l);
            canvas.drawBitmap(bitmap2, i, j, null);
            canvas.restore();
            // Calling invalidate inside onDraw schedules the next frame, which keeps the animation
            // running.
            invalidate();
        }
    }

    public void setBackgroundCustom(BitmapDrawable drawable) {
        isSetBackground = true;
        setBackgroundDrawable(drawable);
    }

    public void setBackgroundCustom(int resid) {
        isSetBackground = true;
        setBackgroundResource(resid);
    }

    public void setLoadingDrawable(int colorId) {
        // Once a custom background has been set, this does nothing, so the placeholder cannot be
        // brought back. colorId is a color resource id.
        if (isSetBackground) {
            return;
        }
        isSetBackground = false;
        setBackgroundColor(getResources().getColor(colorId));
    }
}
