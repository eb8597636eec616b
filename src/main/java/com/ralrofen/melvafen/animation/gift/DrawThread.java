/*
 * Redraw loop for a SurfaceHolder: roughly every 15 ms it locks the canvas, passes it to pv.doDraw
 * while holding the holder's monitor, and posts it. It runs until setRunning(false), which the
 * volatile flag makes visible at the next loop check.
 */
package com.ralrofen.melvafen.animation.gift;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
    private int sleepSpan = 15;
    private ParticleView pv;
    private SurfaceHolder suraceHolder;
    private volatile boolean isRunning = true;

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public DrawThread(ParticleView pv, SurfaceHolder suraceHolder) {
        this.pv = pv;
        this.suraceHolder = suraceHolder;

    }

    @Override
    public void run() {
        Canvas canvas = null;
        while (isRunning) {
            try {
                // lockCanvas returns null while the surface is unavailable, and the finally block
                // posts only a canvas that was actually locked.
                canvas = suraceHolder.lockCanvas();
                synchronized (suraceHolder) {
                    pv.doDraw(canvas);

                }
            } catch (Exception e) {
                // Drawing errors are printed and the loop keeps going.
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    suraceHolder.unlockCanvasAndPost(canvas);
                }

            }
            try {
                Thread.sleep(sleepSpan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
