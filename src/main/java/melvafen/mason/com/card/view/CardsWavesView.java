/*
 * Draws rings that expand from the view's center. Every draw pass paints each ring as a filled
 * circle and a stroked outline, then fades it and widens it by one density step. A new ring is
 * added when the newest drops below alpha 60, and the oldest is removed when its alpha is exactly
 * 0. While waves are on, each pass schedules another redraw 10 ms later.
 */
package melvafen.mason.com.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.card.R;

public class CardsWavesView extends View {
    public CardsWavesView(Context context) {
        super(context);
        init();
    }

    public CardsWavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean isWaveStart = true;
    /**
     * Static, so every instance draws and advances the same rings. Each constructor call and each
     * setWaveStart(true) appends one more ring.
     */
    public static List<RoundBean> roundOval = new ArrayList<RoundBean>();

    public boolean isWaveStart() {
        return isWaveStart;
    }

    /**
     * Turning waves on adds a ring and starts the redraw loop. Turning them off clears the shared
     * list.
     */
    public void setWaveStart(boolean isWaveStart) {
        this.isWaveStart = isWaveStart;
        if(isWaveStart){
            init();
            invalidate();
        }else{
            roundOval.clear();
        }
    }

    public boolean getWaveStart() {
        return isWaveStart;
    }

    private void init() {
        RoundBean roundBean = new RoundBean();
        roundOval.add(roundBean);
    }


    @Override
    public void draw(Canvas canvas) {
        if (isWaveStart()) {
            int centerWidth = getWidth();
            int centerHeight = getHeight();
            for (int i = 0; i < roundOval.size(); i++) {
                RoundBean roundBean = roundOval.get(i);

                //画小圆
                canvas.save();
                Paint paint = new Paint();
                paint.setColor(0xe5f8fc);
                paint.setAlpha(roundBean.getAlpha());
                paint.setAntiAlias(true);
                // Both circles use integer-halved width and height as the center, with the ring's
                // current radius.
                canvas.drawCircle(centerWidth/2, centerHeight/2,roundBean.getRadius(), paint);
                canvas.restore();
                /*
                 画圆环
                 */
                canvas.save();
                Paint paint2 = new Paint();
                paint2.setColor(getResources().getColor(R.color.deep_purple_A200));
                paint2.setAlpha(roundBean.getAlpha());
                // The stroke is 1 dp wide, converted to pixels.
                paint2.setStrokeWidth(BaseSystemUtils.getDensity(getContext()) * 1);
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setAntiAlias(true);
                canvas.drawCircle(centerWidth/2, centerHeight/2,roundBean.getRadius(), paint2);
                canvas.restore();

                // At density 3, each pass lowers alpha by 3 and grows the radius by 3 px. A
                // fractional density is truncated first, so 2.75 steps by 2.
                roundBean.setAlpha(roundBean.getAlpha() - (int)BaseSystemUtils.getDensity(getContext()));
                roundBean.setRadius(roundBean.getRadius() + (int)BaseSystemUtils.getDensity(getContext()));

                // Only the newest ring is checked, so at most one new ring is added per pass.
                if (i == roundOval.size() - 1) {
                    if (roundBean.getAlpha() < 60) {
                        RoundBean newBean = new RoundBean();
                        roundOval.add(newBean);
                    }
                }
                //油漆干了就删除掉
                if (i == roundOval.size() - 1) {
                    if (roundOval.get(0).getAlpha() == 0) {
                        roundOval.remove(roundOval.get(0));
                    }
                }
            }

            // Called after the rings are drawn, so the view's own content is drawn over them.
            super.draw(canvas);
            // This self-posted invalidate keeps the animation running about every 10 ms.
            BaseSystemUtils.executeMainThread(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 10);
        } else {
            // With waves off, draw clears the rings and posts no redraw, so the loop stops until
            // setWaveStart(true).
            roundOval.clear();
        }
    }
}
