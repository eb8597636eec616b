/*
 * Full-size gift overlay with two modes. normal shows the gift at once as a GiftParticleView
 * holding the gift icon and optional description. open first slides a gift box into place while a
 * background thread decodes the open_gif raw resource; that thread waits on isReady, which the end
 * of the slide sets, then posts openGif to play the GIF over the particle view with the icon
 * hidden. The GIF view's end callback, set in initView, then reveals the icon and removes the GIF
 * and box views.
 */
package com.ralrofen.melvafen.animation.gift;

import android.content.Context;
import android.graphics.Movie;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.customview.GifMovieView;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;

public class GiftAnimationView extends FrameLayout{
    private GifMovieView mGiftAnimationView;
    private GiftParticleView mGiftParticleView;
    private ImageView mGiftBoxView;
    private View mGiftView;
    private String uri;
    private String desc;
    public static final int normal = 0;//直接展示普通礼物动画
    public static final int open = 1;//展示开包动画，再转化为普通礼物动画
    /**
     * volatile because it is set on the main thread when the slide ends or the view is detached, and polled by the
     * GIF-decoding thread.
     */
    private volatile boolean isReady = false;

    public GiftAnimationView(Context context, String uri, String desc) {
        super(context);
        this.uri = uri;
        this.desc = desc;
        initView();
    }

    private void initView(){
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.animation_gift_view, this);
        mGiftBoxView = (ImageView)findViewById(R.id.gift_box);
        mGiftAnimationView = (GifMovieView)findViewById(R.id.gift_animation);
        // Given to the GIF view as its end callback; it uses mGiftView, which exists only after
        // getGiftParticleView has run, as openGif does before unpausing the GIF.
        mGiftAnimationView.setEndCallBack(new Runnable() {
            @Override
            public void run() {
                mGiftAnimationView.setVisibility(View.GONE);
                mGiftBoxView.setVisibility(View.GONE);
                mGiftView.setVisibility(View.VISIBLE);
                removeView(mGiftAnimationView);
                removeView(mGiftBoxView);
            }
        });
    }

    public void startAnim(int type){
        switch(type){
            case normal:
                mGiftAnimationView.setVisibility(GONE);
                mGiftBoxView.clearAnimation();
                mGiftBoxView.setVisibility(GONE);
                // The GIF and box are removed as well as hidden, leaving only the particle view
                // with the icon in this layout.
                addView(getGiftParticleView());
                removeView(mGiftAnimationView);
                removeView(mGiftBoxView);
                break;
            case open:
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // Decoding runs off the main thread; only openGif, which touches views, is
                        // posted back to it.
                        final Movie mMovie;
                        InputStream gifStream = getResources().openRawResource(R.raw.open_gif);
                        try {
                            mMovie = Movie.decodeStream(gifStream);
                        } finally {
                            try {
                                gifStream.close();
                            } catch (IOException e) {
                            }
                        }
                        // Polls every 10 ms until the box slide ends or the view is detached, so
                        // the GIF cannot start before the box has arrived.
                        while(!isReady){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                        }
                        MelvaFenApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                openGif(mMovie);
                            }
                        });
                    }
                }).start();
                // Held paused until openGif supplies the movie.
                mGiftAnimationView.setPaused(true);
                // The slide is built 100 ms later and reads getWidth, getHeight and the box's
                // layout params at that moment; the box's layout width and height must be pixel
                // sizes for the offsets to mean anything.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The box starts shifted left by half this view's width minus half its own
                        // width, and up by the same for height plus 6 dp, and ends at its laid-out
                        // spot; width 1080 and box width 300 give fromX = -(540 - 150) = -390.
                        Animation animation = new TranslateAnimation(-(getWidth() / 2 - mGiftBoxView.getLayoutParams().width / 2),0,
                                -(getHeight() / 2 - mGiftBoxView.getLayoutParams().height / 2 + 6 * ScreenUtils.getDensity(getContext())),0);
                        // Fill-after keeps the box at its end point until openGif clears the
                        // animation.
                        animation.setFillAfter(true);
                        animation.setDuration(1000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Releases the decoding thread.
                                isReady = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mGiftBoxView.setVisibility(VISIBLE);
                        mGiftBoxView.startAnimation(animation);
                    }
                },100);

                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The slide's end callback does not fire once detached, so the decoding thread is released here.
        isReady = true;
    }

    /**
     * Runs on the main thread once both the decode and the slide are done; the icon view stays
     * hidden until the GIF's end callback shows it.
     */
    private void openGif(Movie gif){
        mGiftAnimationView.setMovie(gif);
        mGiftAnimationView.setPaused(false);
        mGiftAnimationView.setVisibility(View.VISIBLE);
        mGiftBoxView.clearAnimation();
        mGiftBoxView.setVisibility(GONE);
        addView(getGiftParticleView());
        mGiftView.setVisibility(GONE);
    }

    private GiftParticleView getGiftParticleView(){
        // Built once and cached, so a second call adds no new view; mGiftView is created only
        // here.
        if(mGiftParticleView != null){
            return mGiftParticleView;
        }
        mGiftParticleView = new GiftParticleView(getContext());
        mGiftView = LayoutInflater.from(getContext()).inflate(R.layout.animation_gift_icon_view, null);
        ShowPhotoManager.displayDefaultICON(mGiftView.findViewById(R.id.icon), uri);
        // When Utils.isEmpty reports desc as empty, the description view is hidden instead of left
        // blank.
        if(Utils.isEmpty(desc)){
            mGiftView.findViewById(R.id.desc).setVisibility(GONE);
        }else{
            ((TextView)mGiftView.findViewById(R.id.desc)).setText(desc);
        }
        mGiftParticleView.addView(mGiftView);
        return mGiftParticleView;
    }

}
