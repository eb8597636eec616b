/*
 * Circular avatar button. onDraw paints the drawable into an offscreen layer and cuts it to an
 * oval with a cached mask under DST_IN, then strokes a grey outline circle. When the button is not
 * pressed, the whole image is drawn at 92% size; while it is pressed, it is drawn at full size.
 * The view is its own touch listener: press down sets the pressed state and adds a RoundBean to
 * CardsWavesView's shared roundOval list, and release inside the bounds calls the optional
 * callback.
 */
package com.ralrofen.melvafen.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.ScreenUtils;

public class CardsHeaderView extends AppCompatImageView implements OnTouchListener {
	private Paint paint;
	/**
	 * Under DST_IN, the drawn image keeps only the pixels where the mask is opaque, so the mask
	 * colour has no visible effect, only its alpha does; the value is set in the static block
	 * below.
	 */
	private static final Xfermode MASK_XFERMODE;
	private Bitmap mask;
	private boolean isDown = false;
	/**
	 * Set through setLetsMeetLoadingViewCallBack and may stay null, in which case a release only
	 * redraws.
	 */
	CardsLoadingView.LetsMeetLoadingViewCallBack callBack;

	/**
	 * Each constructor registers the view as its own touch listener, so onTouch sees events before
	 * onTouchEvent.
	 */
	public CardsHeaderView(Context context) {
		super(context);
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
		// With no drawable, nothing is drawn, not even the outline.
		if (drawable == null) {
			return;
		}

		int saveCount;
	try {
	    // Created once on first draw and reused; it carries the mask transfer mode.
	    if (paint == null) {
	        paint = new Paint();
	        paint.setFilterBitmap(false);
	        paint.setXfermode(MASK_XFERMODE);
	    }

	    float layerWidth = getWidth();
	    float layerHeight = getHeight();

	    int width = getWidth();
	    int height = getHeight();


	    if(isDown){
	    	   // A scale of 1.0 changes nothing; it only marks the pressed branch, which draws at
	    	   // full size.
	    	   canvas.scale(1.0f, 1.0f);
	    }else{
			// Example: width 200 shrinks by 16 and shifts by 8. The shift is applied before
			// scaling, so it stays 8 pixels.
			int scaleWidth = (int) (getWidth()-getWidth()*0.92);
			int scaleHeight = (int) (getHeight()-getHeight()*0.92);

			canvas.translate(scaleWidth/2, scaleHeight/2);
	     	canvas.scale(0.92f, 0.92f);
	    }


	    // 开启离屏缓冲
	    saveCount = canvas.saveLayer(0, 0, layerWidth, layerHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

	    // The drawable is stretched to the whole view before masking, whatever its own size.
	    drawable.setBounds(0, 0, width, height);
	    drawable.draw(canvas);

	    // The mask is built at the view size of the time and is rebuilt when the view
	    // size changes.
	    if (mask == null || mask.isRecycled() || mask.getWidth() != width || mask.getHeight() != height) {
	        mask = createMask();
	    }
	    // 绘制Mask的遮罩层
	    canvas.drawBitmap(mask, 0, 0, paint);

	    // 恢复绘制状态
	    canvas.restoreToCount(saveCount);


	    // Drawn after the layer is restored, so the outline is not masked, but it still carries
	    // the 92% scale because that was applied before saveLayer. The radius uses only the width:
	    // 300 px at density 2 gives a radius of 148.
	    Paint paint2 = new Paint();
	    paint2.setColor(0xffC8CED4);
		paint2.setStrokeWidth(3 * ScreenUtils.getDensity(getContext()));
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setAntiAlias(true);
		int cx = width / 2;
		int cy = height / 2;
		int radius = width / 2;
		canvas.drawCircle(cx , cy , radius - ScreenUtils.getDensity(getContext()), paint2);
	}
		catch (Exception e){
			e.printStackTrace();
		}
	}





	/**
	 * Only receives events that onTouch returns false for, such as moves.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	static {
		MASK_XFERMODE = new PorterDuffXfermode(Mode.DST_IN);
	}

	/**
	 * A zero-width or zero-height view makes createBitmap throw; the catch in onDraw absorbs that
	 * and nothing is drawn for the frame.
	 */
	public Bitmap createMask() {
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.link_word));

		float width = (float) getWidth();
		float height = (float) getHeight();
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawOval(rect, paint);
		return mask;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN is what lets the later ACTION_UP arrive. Up restores the
		// shrink and fires the callback if released inside the view; cancel restores the shrink;
		// down adds a ripple ring. Other actions are not consumed.
		if(event.getAction() == MotionEvent.ACTION_UP){
			isDown = false;
			// Uses view-local coordinates, so releasing after dragging off the view resets the
			// press without firing the callback.
			if(callBack != null && event.getX() >= 0 && event.getX() < v.getWidth()
					&& event.getY() >= 0 && event.getY() < v.getHeight()){
				callBack.callBack();
			}
			invalidate();
			return true;
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			isDown = false;
			invalidate();
			return true;
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			isDown = true;
			// Each press appends a new RoundBean to the static list shared with CardsWavesView.
			CardsWavesView.roundOval.add(new RoundBean());
			invalidate();
			return true;
		}
		return false;
	}

	public void setLetsMeetLoadingViewCallBack(CardsLoadingView.LetsMeetLoadingViewCallBack callBack) {
		this.callBack = callBack;
	}
}
