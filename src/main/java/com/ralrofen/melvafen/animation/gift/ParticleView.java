/*
 * Runs a star burst on a SurfaceView. The surface callbacks start a DrawThread when the surface
 * appears and stop it when the surface goes. doDraw, given a canvas, adds one star per call up to
 * a cap, clears the frame, draws each star and moves it on.
 */
package com.ralrofen.melvafen.animation.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stars flying out from the centre, drawn on a surface by a DrawThread while the surface exists.
 */
public class ParticleView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * One star is added per doDraw until there are 20, so the burst builds up over its first 20
     * frames.
     */
    private static final int MAX_STARS = 20;

    private final List<Particle> mParticles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawThread mDrawThread;

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        mPaint.setColor(Color.WHITE);
    }

    /** Draws one frame and moves the stars on; stars that left the view start again. */
    public void doDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Three density units per frame, also used as the star radius; on a density 2 screen that
        // is 6 pixels.
        float step = 3 * getResources().getDisplayMetrics().density;
        if (mParticles.size() < MAX_STARS) {
            mParticles.add(new Particle(cx, cy, step));
        }
        // Clearing to transparent wipes the last frame so that moving stars leave no trail.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Particle particle : mParticles) {
            canvas.drawCircle(particle.getX(), particle.getY(), step, mPaint);
            particle.calculate();
            // A star restarts once it is farther from the centre than half the width or height,
            // that is, past an edge; in a 200 by 100 view that means x outside 0 to 200 or y
            // outside 0 to 100.
            if (Math.abs(particle.getX() - cx) > cx || Math.abs(particle.getY() - cy) > cy) {
                particle.reset(cx, cy, step);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread for each surface, since the old one is stopped when its surface is
        // destroyed.
        mDrawThread = new DrawThread(this, holder);
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mDrawThread != null) {
            // Only signals the thread to stop and drops the reference; it does not wait for the
            // thread to end.
            mDrawThread.setRunning(false);
            mDrawThread = null;
        }
    }
}
