/*
 * Draws a red ripple over a square area as wide as the view. Each ring grows by the screen density
 * per frame, and its opacity is worked out from how far it has spread, from 255 at the centre down
 * to 0 at the edge. Each view keeps its own ring list. Redraws are timed against the previous
 * draw, so they run at roughly 150 ms intervals.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrofen.melvafen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SaleButtonView extends AppCompatImageView {
    public List<SaleRoundBean> roundOval = new ArrayList<SaleRoundBean>();
    private long time = 0l;
    public SaleButtonView(Context context) {
        super(context);
        init();
    }

    public SaleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SaleRoundBean bean = new SaleRoundBean();
        roundOval.add(bean);
    }

    @Override
    public void draw(Canvas canvas) {
        int measuredWidth = getWidth();
        int measuredHeight = measuredWidth;
        for (int i = 0; i < roundOval.size(); i++) {
            SaleRoundBean bean = roundOval.get(i);
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAlpha(bean.getAlpha());
            paint.setAntiAlias(true);
            canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, bean.getRadius(), paint);
            canvas.restore();

            // Opacity comes from the radius before it grows: with width 200 (half 100) and radius
            // 25, (100 - 25) / 100 × 255 gives 191.
            bean.setAlpha((int) (((measuredWidth / 2 - bean.getRadius() ) / (float)(measuredWidth / 2)) * 255 ));
            bean.setRadius(bean.getRadius() + (int) ScreenUtils.getDensity(getContext()));


            // For width 200, alpha drops below 124 once the radius reaches 52, so a new ring
            // starts near the midpoint.
            if (i == roundOval.size() - 1 && bean.getAlpha() < 124) {
                SaleRoundBean bean1 = new SaleRoundBean();
                roundOval.add(bean1);
            }
            if (i == roundOval.size() - 1) {
                if (roundOval.get(0).getAlpha() == 0) {
                    roundOval.remove(roundOval.get(0));
                }
            }
        }
        super.draw(canvas);
        long currentTimeMillis = System.currentTimeMillis();
        long time2 = currentTimeMillis - time;
        final int delay = 150;
        // time holds the end of the previous draw. After more than 150 ms the view redraws at
        // once; otherwise it waits the remainder, so 40 ms elapsed gives a redraw 110 ms later.
        // The first draw sees time 0 and redraws at once.
        if(time2 > delay){
            invalidate();
        }else{
            postInvalidateDelayed(delay - time2);
        }
        time = System.currentTimeMillis();
    }


}
