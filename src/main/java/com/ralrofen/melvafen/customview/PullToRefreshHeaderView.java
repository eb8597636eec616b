/*
 * View whose drawing is clipped from a settable top edge down, so only its lower part shows.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshHeaderView extends View{
	private int top=0;
	public PullToRefreshHeaderView(Context context) {
		super(context);
	}
	
	public PullToRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// Content above top is not drawn; a top of 0 draws everything.
		canvas.clipRect(0, top,getWidth(),getHeight());
		super.draw(canvas);
	}
	
	public void setClipRectTop(int top){
		this.top=top;
		// Invalidating is needed so the new clip applies on the next draw.
		invalidate();
	}
}
