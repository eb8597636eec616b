/*
 * Shows a fixed background drawable scaled so that its bitmap width matches the screen width. The
 * image is loaded lazily on the first draw that finds no drawable set. An image matrix then scales
 * it uniformly from the top-left corner, so the aspect ratio is kept.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.ScreenUtils;

//splash activity 背景的imageview
public class SplashImageView extends AppCompatImageView {

    private int screenWidth = ScreenUtils.getScreenWidth();
	private int resourceID=R.drawable.login_bg;

	public SplashImageView(Context context) {
		super(context);
		// MATRIX scale type is what makes the matrix set in initParams take effect; other scale
		// types would override it.
		setScaleType(ScaleType.MATRIX);
	}
	

		
	public SplashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The resource is loaded only while nothing is set, so later draws reuse the matrix
		// already applied.
		if (getDrawable() == null) {
			initParams();
		}
		
		super.onDraw(canvas);
		
	}
	
    private void initParams() {
    	
		setImageResource(resourceID);
    	
    	
		Drawable d = getDrawable();
		
		// The cast requires the resource to decode to a bitmap drawable.
		int width = ((BitmapDrawable) d).getBitmap().getWidth();
		
		Matrix matrix = new Matrix();
		
    	// For example, a 1080 px screen and a 720 px bitmap give a scale of 1.5 on both axes.
    	float scale=(float)screenWidth/width;
    	
		matrix.postScale(scale, scale);
		 
		setImageMatrix(matrix);

	}
	
}
