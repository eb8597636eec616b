/*
 * Shows a bitmap in a full-screen dialog under a square crop window, lets the user drag it with
 * one finger and pinch-zoom it with two, and on select crops the bitmap region under the window
 * and hands it to the callback. The image transform lives in matrix, and each gesture rebuilds it
 * from savedMatrix. On release the image is pushed back so it covers the window. The first layout
 * pass fills in the bitmap size, margins and scale limits, and touch and crop maths rely on those
 * values being set.
 */
package com.ralrofen.melvafen.clipview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.ToastManager;

public class ClipPictureDialog extends Dialog implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * matrix is the live image transform; savedMatrix snapshots it when a gesture starts, so every
	 * move reapplies the total offset or scale instead of accumulating small deltas.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	static final int NONE = 0;

	static final int DRAG = 1;

	static final int ZOOM = 2;

	int mode = NONE;
	PointF start = new PointF();

	PointF mid = new PointF();
	/**
	 * Distance between the two fingers when the second one went down; the zoom factor is newDist /
	 * oldDist.
	 */
	float oldDist = 1f;
	private int initialiseHeight = -1;
	private int initialiseWidth = -1;
	/**
	 * -1 until the first layout pass is handled, which makes that pass run once; then it holds the
	 * space below the crop square: screen height minus status bar, tips height and window side.
	 */
	private int tipsHalfHeight = -1;
	/**
	 * Tips height, which is also the y of the crop window's top edge.
	 */
	private int topOffHeight = -1;
	/**
	 * Horizontal margin on each side of the square window, e.g. screen 1080 and width 1000 give
	 * 40.
	 */
	private int offWidth = -1;

	private Bitmap bitmap;
	private ImageView srcPic;
	ClipPictureCallBack callBack;
	private View repickText;
	private View selectText;
	private View tip;

	int width;

	private float scaleMin;

	private float scaleMax;

	public interface ClipPictureCallBack {
		public void callBack(Bitmap bitmap);
	}

	public ClipPictureDialog(Context context, Bitmap bitmap,
			int numOfPictureSelected, final ClipPictureCallBack callBack) {
		super(context, R.style.FullScreen);
		setContentView(R.layout.clip_picture_view);
		this.callBack = callBack;
		this.bitmap = bitmap;
		View background = findViewById(R.id.background);
		repickText = findViewById(R.id.redo);
		selectText = findViewById(R.id.select);
		selectText.setOnClickListener(this);
		repickText.setOnClickListener(this);
		tip = findViewById(R.id.tips);
		// Side length of the square crop window.
		width = Math.min(
				MelvaFenApplication.getInstance().getWidthH(), MelvaFenApplication.getInstance().getWidthW());
		background.getLayoutParams().width = width;
		background.getLayoutParams().height = width;
		((RelativeLayout.LayoutParams) repickText.getLayoutParams()).leftMargin = (ScreenUtils
				.getScreenWidth() - width) / 2;
		((RelativeLayout.LayoutParams) selectText.getLayoutParams()).rightMargin = (ScreenUtils
				.getScreenWidth() - width) / 2;
		offWidth = (ScreenUtils.getScreenWidth() - width) / 2;
		tip.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						topOffHeight = tip.getHeight();
					}
				});
		srcPic = (ImageView) findViewById(R.id.src_pic);
		srcPic.setOnTouchListener(this);
		float scaleX = (float)ScreenUtils.getScreenWidth() / initialiseWidth;
		float scaleY = (float)ScreenUtils.getScreenWidth() / initialiseHeight;
		scaleMin = scaleX;
		if(scaleY > scaleX){
			scaleMin = scaleY;
		}
		// Upper zoom limit, e.g. width 1080 gives 3.0.
		scaleMax = (float)width / 360;
		dataChange();

	}

	/**
	 * Registers a layout listener whose body runs only while tipsHalfHeight is -1. Bitmaps with
	 * height/width at or beyond 3:1 either way, e.g. 300x1000, are rejected with a toast and a
	 * redo click that cancels the dialog.
	 */
	private void dataChange() {
		tip.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (tipsHalfHeight == -1) {
							matrix = new Matrix();
							savedMatrix = new Matrix();
							int tipsHeightTemp = tip.getMeasuredHeight();
							tipsHalfHeight = ScreenUtils.getScreenHeight()
									- MelvaFenApplication.getInstance().getStatusBarH()
									- tipsHeightTemp
									- width;
							topOffHeight = tipsHeightTemp;
							srcPic.setImageBitmap(bitmap);
							initialiseWidth = bitmap.getWidth();
							initialiseHeight = bitmap.getHeight();
							if ((float) initialiseHeight / initialiseWidth <= (float)1/3||
									(float)initialiseHeight / initialiseWidth >= (float)3)
							{
								ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_narrow);
								repickText.performClick();
								return;
							}
							// The larger ratio makes the shorter side fill the window: window 1000
							// and bitmap 2000x1000 give 0.5 and 1.0, so scaleMin 1.0 and a
							// 2000x1000 image covering the square.
							float scaleX = ((float)ScreenUtils.getScreenWidth() - offWidth*2) / initialiseWidth;
							float scaleY = ((float)ScreenUtils.getScreenWidth() - offWidth*2) / initialiseHeight;
							scaleMin = scaleX;
							if(scaleY > scaleX){
								scaleMin = scaleY;
							}
							scaleMax = (float) width / 360;
							// Scaling before translating puts the image's top-left exactly at the
							// window's top-left corner.
							matrix.postScale(scaleMin, scaleMin);
							float x = offWidth;
							float y = topOffHeight;
							matrix.postTranslate(x, y);
							srcPic.setImageMatrix(matrix);

						}
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking strips the pointer index bits so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		// Values 0, 2 and 5 are scale, x translation and y translation. With translation x 60 and
		// offWidth 40, tempx becomes -20 to close the gap at the left. The right-edge check below
		// overrides it when the image's right edge sits inside the window.
		case MotionEvent.ACTION_UP:
			mode = NONE;
			float[] matrixValues_0 = new float[9];
			matrix.getValues(matrixValues_0);
			float tempx = 0;
			float tempy = 0;
			if (matrixValues_0[2] > offWidth) {
				tempx = -matrixValues_0[2] + offWidth ;
			}

			if(matrixValues_0[2] < (ScreenUtils.getScreenWidth() - matrixValues_0[0]
					* initialiseWidth - offWidth)){
				tempx = (ScreenUtils.getScreenWidth() - matrixValues_0[0]
					* initialiseWidth) - matrixValues_0[2] - offWidth;
			}
			if (matrixValues_0[5] > topOffHeight) {
				tempy = topOffHeight - matrixValues_0[5];

			}
			// This bound is the window's bottom edge; if the image's bottom is above it, tempy
			// moves the image down by the gap and replaces any top correction.
			if ((ScreenUtils.getScreenHeight()
					- ScreenUtils.getStatusBarHeight() - tipsHalfHeight - (initialiseHeight
					* matrixValues_0[0] + matrixValues_0[5])) > 0) {
				tempy = (ScreenUtils.getScreenHeight()
						- ScreenUtils.getStatusBarHeight() - tipsHalfHeight) - (initialiseHeight
						* matrixValues_0[0] + matrixValues_0[5]);
			}
			matrix.postTranslate(tempx, tempy);
			Log.d("clippicture", "ACTION_UP tempX:" + tempx + " tempY:" + tempy
					 + " topOffHeight:"
					+ topOffHeight + " tipsHalfHeight:" + tipsHalfHeight + " initialiseHeight:" + initialiseHeight);
			view.setImageMatrix(matrix);
			break;
		// Lifting any finger ends the gesture; dragging resumes only after a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);

			// Below 10 px the fingers are too close for a stable ratio, so no zoom starts.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// Offsets are measured from the ACTION_DOWN point and applied to the snapshot.
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
				Log.d("clippicture", " event.getX():" + event.getX()
						 + " start.x:" + start.x
						+ " event.getY():" + event.getY()+ " start.y:" + start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale;
					scale = newDist / oldDist;

					matrix.postScale(scale, scale, mid.x, mid.y);

					float[] matrix_values = new float[9];
					matrix.getValues(matrix_values);
					// Rescales about the midpoint so the scale equals the limit, e.g. 0.4 with
					// scaleMin 0.5 posts 1.25. break skips the other check and reaches
					// setImageMatrix below.
					if (matrix_values[0] < scaleMin) {
						matrix.postScale(scaleMin / matrix_values[0],
								scaleMin / matrix_values[0], mid.x, mid.y);
						break;
					}

					if (matrix_values[0] > scaleMax) {
						matrix.postScale(scaleMax / matrix_values[0],
								scaleMax / matrix_values[0], mid.x, mid.y);
						break;
					}

				}
			}
			break;

		}

		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so two pointers must be down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两点的中点
	 * */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Maps the window into bitmap pixels: (window corner minus translation) / scale. Translation x
	 * -160, offWidth 40 and scale 2 give offX 200 and cutx 100, and a 1000-wide window gives cutw
	 * 500. The result is then clamped inside the bitmap as {x, y, w, h}.
	 */
	private int[] cacluate(float[] mMatrixValues) {
		int halfOffY = (ScreenUtils.getScreenHeight() - ScreenUtils
				.getScreenWidth()) / 2;
		halfOffY = tipsHalfHeight;
		float currentScale = mMatrixValues[0];
		int offX = -(int) mMatrixValues[2] + offWidth;
		int offY = -(int) mMatrixValues[5] + topOffHeight;
		int tempWidth = ScreenUtils.getScreenWidth() - offWidth * 2;
		// The window is square, so its height also comes from the screen width.
		int tempHeight = ScreenUtils.getScreenWidth() - offWidth * 2;
		
		int cutx = (int) (offX / currentScale);
		int cuty = (int) (offY / currentScale );

		if (cutx < 0) {
			cutx = 0;
		}
		if (cuty < 0) {
			cuty = 0;
		}
		int cutw = (int) (tempWidth / currentScale);
		int cuth = (int) (tempHeight / currentScale);
		if (cutw < 0) {
			cutw = 0;
		}
		if (cuth < 0) {
			cuth = 0;
		}
		if (cutw > initialiseWidth) {
			cutw = initialiseWidth;
		}
		if (cuth > initialiseHeight) {
			cuth = initialiseHeight;
		}
		// Shifts the origin back so the rectangle ends at the bitmap's edge instead of passing it.
		if ((cutx + cutw) > initialiseWidth) {
			cutx = (initialiseWidth - cutw);
		}
		if ((cuty + cuth) > initialiseHeight) {
			cuty = (initialiseHeight - cuth);
		}
		return new int[] { cutx, cuty, cutw, cuth };
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.redo: {
			cancel();
			break;
		}
		case R.id.select: {
			float[] matrix_values = new float[9];
			srcPic.getImageMatrix().getValues(matrix_values);
			int[] cutbox = cacluate(matrix_values);
			if (cutbox[1] + cutbox[3] > bitmap.getHeight()) {
				cutbox[1] = 0;
				cutbox[3] = bitmap.getHeight();
			}
			// Crops a new bitmap with the computed rectangle, passes it to the callback, then
			// cancels the dialog.
			callBack.callBack(Bitmap.createBitmap(bitmap, cutbox[0], cutbox[1],
					cutbox[2], cutbox[3]));
			cancel();
			break;
		}
		}
	}
}
