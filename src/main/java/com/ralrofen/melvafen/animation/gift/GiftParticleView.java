/*
 * Builds the animated backdrop for its children. ParticleThread, started on each attach and
 * stopped on detach, adds two stars every 200 ms through addPartical. drawChild runs on the main
 * thread and, for each child, draws a rotating fan of 12 translucent rays, the child, then every
 * star, calling calculate on each and recycling any that stray too far from the birth point, and
 * finally invalidates so drawing repeats. Geometry is taken from screen size and density when the
 * view is built, so the centre is the screen centre, not this view's.
 */
package com.ralrofen.melvafen.animation.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.ScreenUtils;

import java.util.LinkedList;

/**
 * Frame layout that draws rotating light rays behind its children and star particles in front of
 * them. While the view is attached, a background thread keeps feeding in new stars.
 */
public class GiftParticleView extends FrameLayout {
    /**
     * Stars in draw order; appended by addPartical and reordered only inside drawChild.
     */
    private LinkedList<Particle> particleList = new LinkedList<Particle>();
    //初始化星星
    private Bitmap bitmap = BitmapFactory.decodeResource(MelvaFenApplication.getInstance().getResources(), R.drawable.star);
    /**
     * Stars farther than this on either axis from the birth point are recycled; density 2 gives
     * 200 px.
     */
    private int maxDistance = (int)(ScreenUtils.getDensity(MelvaFenApplication.getInstance()) * 100);
    /**
     * Top-left of a newborn star, offset by half the star bitmap so the bitmap sits centred on the
     * screen.
     */
    private int centerX = ScreenUtils.getScreenWidth() / 2 - bitmap.getWidth() / 2;
    private int centerY = ScreenUtils.getScreenHeight() / 2 - bitmap.getHeight() / 2;
    private ParticleThread particleThread;
    private float step = 3 * ScreenUtils.getDensity(MelvaFenApplication.getInstance());
    private int maxStar = 20;

    public GiftParticleView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    public GiftParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs on every attach, so each attach starts a fresh ParticleThread; onDetachedFromWindow
     * stops the current one.
     */
    private void init(){
        //开始星星线程
        particleThread = new ParticleThread(this);
        particleThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        particleThread.setRunning(false);
    }

    public class ParticleThread extends Thread{
        private GiftParticleView giftParticleView;
        private int sleepSpan = 200;
        private volatile boolean isRunning;
        public ParticleThread(GiftParticleView cv){
            this.giftParticleView = cv;
            isRunning = true;
        }
        @Override
        public void run() {
            // Ends within one 200 ms sleep after setRunning(false).
            while(isRunning){
                giftParticleView.addPartical(2);
                try {
                    Thread.sleep(sleepSpan);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        public boolean isRunning() {
            return isRunning;
        }
        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

    }

    public synchronized void addPartical(int count){
        // The size check comes before adding, so the list can pass maxStar: in steps of two it
        // goes 0, 2, ..., 20, then 22, and stays there.
        if(particleList.size() > maxStar){
            return;
        }
        for(int n = 0; n < count; ++n){
            Particle particle = new Particle(centerX, centerY, step);
            particleList.add(particle);
        }
    }

    private float degrees = 0;
    private int centerSunShineX = ScreenUtils.getScreenWidth() / 2;
    private int centerSunShineY = ScreenUtils.getScreenHeight() / 2;
    /**
     * Field initialisers run after super(context) and in declaration order, so getContext is set
     * and centerY is already computed here; rays reach 60 dp beyond that vertical offset.
     */
    private float radius = centerY + 60 * ScreenUtils.getDensity(getContext());
    private int numTriangle = 24;
    /**
     * 360 / 24 gives 15 degrees per slot.
     */
    private int OffsetDegrees = 360 / numTriangle;
    @Override
    protected synchronized boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.save();
        // Turns 2 degrees for each child drawn, and the invalidate below requests the next frame,
        // so the rays keep turning.
        degrees += 2f;
        canvas.rotate(degrees, centerSunShineX, centerSunShineY);

        Paint trianglePaint = new Paint();
        trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trianglePaint.setColor(0x11ffffff);
        for (int trianglei = 0; trianglei < numTriangle; trianglei++) {
            // Only even slots are filled, giving 12 rays 15 degrees wide with 15-degree gaps; slot
            // 0 spans 0 to 15 degrees, slot 2 spans 30 to 45.
            if (trianglei % 2 == 0) {
                float SunShineDegrees1 = OffsetDegrees * (trianglei);
                float SunShineDegrees2 = OffsetDegrees * (trianglei + 1);

                Path trianglePath = new Path();
                trianglePath.moveTo((float) (centerSunShineX + radius
                        * Math.cos(Math.PI * SunShineDegrees1 / 180)),
                        (float) (centerSunShineY + radius
                                * Math.sin(Math.PI * SunShineDegrees1 / 180)));
                trianglePath.lineTo((float) (centerSunShineX), (float) (centerSunShineY));
                trianglePath.lineTo((float) (centerSunShineX + radius
                        * Math.cos(Math.PI * SunShineDegrees2 / 180)),
                        (float) (centerSunShineY + radius
                                * Math.sin(Math.PI * SunShineDegrees2 / 180)));
                trianglePath.close();

                canvas.drawPath(trianglePath, trianglePaint);
            }
        }
        // Restoring before super.drawChild keeps the rotation off the child and the stars.
        canvas.restore();
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // ParticleThread appends to particleList through addPartical, which waits while drawChild
        // runs. An exception here skips the rest of this frame's stars instead of escaping
        // drawChild.
        try {
            Paint paint = new Paint();
            // Walks backwards so a recycled star moved to the tail does not shift the unvisited
            // stars below n and is not drawn twice in this pass.
            for (int n = particleList.size() - 1; n >= 0; --n) {
                Particle partical = particleList.get(n);
                float x = partical.getX();
                float y = partical.getY();
                Matrix matrix = new Matrix();
                matrix.setTranslate(x, y);
                // Fades with horizontal distance from the birth point; with maxDistance 200, a
                // star 100 px away gets 255 - 127 = 128.
                paint.setAlpha((255 - (int)(255 * (Math.abs(partical.getX() - centerX)) / maxDistance)));
                canvas.drawBitmap(bitmap, matrix, paint);
                partical.calculate();
                if (Math.abs(partical.getX() - centerX) > maxDistance
                        || Math.abs(partical.getY() - centerY) > maxDistance) {
                    // Recycled rather than discarded, so the list only ever grows, and only
                    // through addPartical.
                    partical.reset(centerX, centerY, step);
                    particleList.remove(partical);
                    particleList.addLast(partical);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the animation going for as long as the view is drawn.
        invalidate();
        return ret;
    }

}
