/*
 * Shows a profile image scaled so that its bitmap width matches the screen width, using a uniform
 * image matrix from the top-left corner. The default resource loads lazily on the first draw with
 * no drawable set. setResourceID swaps the image at once and recomputes the scale for the new
 * bitmap's width.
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

public class UserProImageView extends AppCompatImageView {

    private int screenWidth = ScreenUtils.getScreenWidth();
	private int resourceID=R.drawable.head_man;

	public UserProImageView(Context context) {
		super(context);
		// MATRIX scale type is needed for the matrix from initParams to apply.
		setScaleType(ScaleType.MATRIX);
	}



	public UserProImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
	

	
	/**
	 * Reloads right away instead of waiting for onDraw, because by then a drawable is already set
	 * and onDraw would not reload.
	 */
	public void setResourceID(int  resourceID) {
		this.resourceID = resourceID;
		initParams();
	}



	@Override
	protected void onDraw(Canvas canvas) {
		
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
		
    	// For example, a 1080 px screen and a 540 px bitmap give a scale of 2, so the height
    	// doubles too.
    	float scale=(float)screenWidth/width;
    	
		matrix.postScale(scale, scale);
		 
		setImageMatrix(matrix);
	}
}
