/*
 * setMovie resets the clock, and onDraw picks the frame from elapsed uptime. It draws the movie
 * scaled to fit and centred, then posts the next frame until the duration is reached, when it
 * posts the end callback once. The view starts paused, so setPaused(false) is needed before
 * playback advances. Pausing freezes mElapsed, and resuming moves mStart back by that amount.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF Movie once, scaled to fit, then runs the end callback. setPaused(true) holds the
 * current frame.
 */
public class GifMovieView extends View {

    private Movie mMovie;
    private boolean mPaused = true;
    private long mStart;
    private int mElapsed;
    private Runnable mEndCallBack;
    private boolean mEnded;

    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovie(Movie movie) {
        mMovie = movie;
        mElapsed = 0;
        mEnded = false;
        mStart = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    /** Plays the GIF stored under that resource id. */
    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            setMovie(Movie.decodeStream(in));
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setPaused(boolean paused) {
        if (mPaused && !paused) {
            // For example, paused at 1200 ms and resumed at uptime 50000, mStart becomes 48800, so
            // the next frame is again 1200 ms in.
            mStart = SystemClock.uptimeMillis() - mElapsed;
        }
        mPaused = paused;
        invalidate();
    }

    public void setEndCallBack(Runnable endCallBack) {
        mEndCallBack = endCallBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        // The floor of 1 means a movie reporting zero duration still shows frame 0 and ends at
        // once.
        int duration = Math.max(mMovie.duration(), 1);
        if (!mPaused) {
            mElapsed = (int) (SystemClock.uptimeMillis() - mStart);
        }
        boolean done = mElapsed >= duration;
        // This is clamped to the last frame, so once the movie is done its final frame stays on
        // screen.
        mMovie.setTime(Math.min(mElapsed, duration - 1));
        // The scale keeps the aspect ratio. A 200x100 GIF in a 400x400 view scales by 2 and is
        // shifted 100 px down to centre it.
        float scale = Math.min(getWidth() / (float) Math.max(mMovie.width(), 1), getHeight() / (float) Math.max(mMovie.height(), 1));
        int save = canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (!mPaused && !done) {
            postInvalidateOnAnimation();
        } else if (!mPaused && !mEnded) {
            mEnded = true;
            if (mEndCallBack != null) {
                post(mEndCallBack);
            }
        }
    }
}
