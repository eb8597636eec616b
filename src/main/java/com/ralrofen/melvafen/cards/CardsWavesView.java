/*
 * Animates a ripple of fading concentric rings at the view's centre, each drawn as a filled disc
 * plus an outline. draw() both paints the rings and advances them, then asks for another frame
 * through the application handler 10 ms later. This keeps the animation going until
 * setWaveStart(false) clears the list. The ring list is static, so every instance shares it, and
 * each constructor and each setWaveStart(true) adds a ring.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CardsWavesView extends View {

	/**
	 * Shared by all instances, so every view's draw advances the same rings.
	 */
	public static List<RoundBean> roundOval = new ArrayList<RoundBean>();
	private boolean isWaveStart = true;

	public CardsWavesView(Context context) {
		super(context);
		init();
	}

	public CardsWavesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public boolean isWaveStart() {
		return isWaveStart;
	}

	public void setWaveStart(boolean isWaveStart) {
		this.isWaveStart = isWaveStart;
		if (!isWaveStart) {
			roundOval.clear();
		} else {
			init();
			invalidate();
		}
	}

	public boolean getWaveStart() {
		return isWaveStart;
	}

	private void init() {
		RoundBean bean = new RoundBean();
		roundOval.add(bean);
	}

	@Override
	public void draw(Canvas canvas) {
		if (isWaveStart()) {
			int measuredWidth = getWidth();
			int measuredHeight = getHeight();
			for (int i = 0; i < roundOval.size(); i++) {
				RoundBean bean = roundOval.get(i);
				canvas.save();
				Paint paint = new Paint();
				paint.setColor(0xe5f8fc);
				paint.setAlpha(bean.getAlpha());
				paint.setAntiAlias(true);
				canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, bean.getRadius(), paint);
				canvas.restore();
				canvas.save();
				Paint paint2 = new Paint();
				paint2.setColor(getResources().getColor(R.color.deep_purple_A200));
				paint2.setAlpha(bean.getAlpha());
				paint2.setStrokeWidth(ScreenUtils.getDensity(getContext()) * 1.0f);
				paint2.setStyle(Paint.Style.STROKE);
				paint2.setAntiAlias(true);
				canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, bean.getRadius(), paint2);
				canvas.restore();
				// The ring is advanced after it is drawn: alpha falls and radius grows by the
				// density truncated to int, so a density of 2.75 changes both by 2 per frame.
				bean.setAlpha(bean.getAlpha() - (int) ScreenUtils.getDensity(getContext()));
				bean.setRadius(bean.getRadius() + (int) ScreenUtils.getDensity(getContext()));

				// Once the newest ring fades below 60, a new one is appended, and the larger size
				// lets this same loop draw it too.
				if (i == roundOval.size() - 1 && bean.getAlpha() < 60) {
					// TODO 此种处理设计需要优化
					RoundBean bean1 = new RoundBean();
					roundOval.add(bean1);
				}
				if (i == roundOval.size() - 1) {
					if (roundOval.get(0).getAlpha() == 0) {
						roundOval.remove(roundOval.get(0));
					}
				}
			}
			super.draw(canvas);
			// Each frame queues the next one, and the else branch queues nothing, which is what
			// ends the loop.
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					invalidate();
				}
			}, 10);
		} else {
			roundOval.clear();
		}

	}

}
