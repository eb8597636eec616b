/*
 * Draws the crop frame overlay: black bands above and below a square the width of the view,
 * centred vertically, each edge of the square marked with a white line.
 */
package com.ralrofen.melvafen.clipview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义View实现裁剪功能
 */
public class ClipView extends View {

	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		
		// Uses the view's own size, so for 1000x1600 the square runs from y 300 to 1300 and each
		// band is 300 tall.
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		
		Paint paintBackground = new Paint();
		paintBackground.setColor(Color.BLACK);
		// 上面的黑色区域
		canvas.drawRect(0, 0, screenWidth, (screenHeight - screenWidth) / 2, paintBackground);
		Paint paintLine = new Paint();
		paintLine.setColor(Color.WHITE);
		canvas.drawLine(0, (screenHeight - screenWidth) / 2, screenWidth, (screenHeight - screenWidth) / 2, paintLine);
		// 下面的黑色区域
		canvas.drawRect(0, screenWidth + (screenHeight - screenWidth) / 2, screenWidth, screenHeight, paintBackground);
		paintLine = new Paint();
		paintLine.setColor(Color.WHITE);
		canvas.drawLine(0, (screenHeight - screenWidth) / 2 + screenWidth, screenWidth, (screenHeight - screenWidth)
				/ 2 + screenWidth, paintLine);

		
	}

}
