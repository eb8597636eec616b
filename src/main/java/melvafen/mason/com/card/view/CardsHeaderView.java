/*
 * Draws the image drawable cropped to an oval with a thin ring around it, and reports presses.
 * onDraw paints the drawable into an offscreen layer, then blends a cached bitmap from createMask
 * over it with DST_IN, so only pixels inside the oval remain. The view is its own touch listener.
 * A press sets isDown, which drops the 0.92 shrink on the next draw, and adds a RoundBean to
 * CardsWavesView.roundOval. A release clears isDown and, on ACTION_UP only, runs the registered
 * callback.
 */
package melvafen.mason.com.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.card.R;

public class CardsHeaderView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Keeps destination pixels only where the source (the mask) has alpha, scaled by that alpha;
     * one instance is shared by every view.
     */
    private final static Xfermode MASK_XFERMODE;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw reads it to choose between
     * full size and the 0.92 scale.
     */
    private boolean isDown = false;
    private Bitmap mask;
    /**
     * Created on first draw and used only to composite the mask; filtering is off because the mask
     * is drawn one to one at the origin.
     */
    private Paint paint;
    /**
     * Set through setLetsMeetLoadingViewCallBack and may stay null, which onTouch checks.
     */
    LetsMeetLoadingViewCallBack callBack;

    static {
        MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public CardsHeaderView(Context context) {
        super(context);
        // Every constructor registers the view as its own listener, so presses reach onTouch.
        setOnTouchListener(this);
    }

    public CardsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public CardsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        try {
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(false);
                paint.setXfermode(MASK_XFERMODE);
            }

            int width = getWidth();
            int height = getHeight();
            if (isDown) {
                canvas.scale(1, 1);
            } else {
                // shrink slightly around the centre while not pressed
                canvas.scale((float) 0.92, (float) 0.92);
                // For a 200-pixel width, (200 - 184) is cast to 16 and then halved to 8. The
                // translation comes after the scale, so it is in scaled units.
                canvas.translate((int) (getWidth() - getWidth() * 0.92) / 2, (int) (getHeight() - getHeight() * 0.92) / 2);
            }
            // Everything drawn before restoreToCount goes into an offscreen layer, so DST_IN clips
            // only the drawable and not what is already on the canvas.
            int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            // Built at the current size and reused until recycled or the size changes. A zero-sized
            // view makes createBitmap throw, which the catch below absorbs.
            if (mask == null || mask.isRecycled() || mask.getWidth() != width || mask.getHeight() != height) {
                mask = createMask();
            }
            canvas.drawBitmap(mask, 0, 0, paint);
            canvas.restoreToCount(sc);
            // A new local Paint shadows the field for the ring. The ring is drawn after the
            // restore, so it is not masked; its stroke is 3 × density and its radius is half the
            // width minus one density unit.
            Paint paint = new Paint();
            paint.setColor(0xffc8ced4);
            paint.setStrokeWidth(BaseSystemUtils.getDensity(getContext()) * 3);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawCircle(width / 2, height / 2, width / 2 - BaseSystemUtils.getDensity(getContext()), paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public Bitmap createMask() {
        // Only the alpha of the filled oval matters under DST_IN; the transparent pixels outside
        // it clear the drawable there.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.link_word));
        float width = getWidth();
        float height = getHeight();
        RectF oval1 = new RectF(0, 0, width, height);
        canvas.drawOval(oval1, paint);
        return mask;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes down, up and cancel, so onTouchEvent does not receive them;
        // other actions return false and reach it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDown = false;
            // Cancel only resets the press state; the callback needs a real release.
            if (callBack != null && event.getAction() == MotionEvent.ACTION_UP) {
                callBack.callBack();
            }
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDown = true;
            CardsWavesView.roundOval.add(new RoundBean());
            invalidate();
            return true;
        }
        return false;
    }

    public void setLetsMeetLoadingViewCallBack(LetsMeetLoadingViewCallBack callBack) {
        this.callBack = callBack;
    }

    public interface LetsMeetLoadingViewCallBack {
        void callBack();
    }
}
