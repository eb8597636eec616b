/*
 * Celebrates a match between the signed-in user and another user: two avatars slide together, a
 * bouncing banner appears, and buttons either open a chat or just close. One constructor takes a
 * match entry and also starts a confetti stream; the other takes a profile item, builds no
 * confetti, and leaves matchesBean null, so chat_now only closes. Both show the user's own avatar
 * and load the other user's small photo by id, with a gender placeholder while it loads. Each
 * window focus change runs showAnimation(), whose end callbacks chain into showItsAMatch().
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.MessageChatActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;

import gtq.com.im.image.GImageLoader;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class MatchDialog extends Dialog implements View.OnClickListener {
    private UserProfileItemBean userProfileItemBean;
    private MatchJsonBean.DataBean.MatchesBean matchesBean;
    private View mItsAMatch;
    private ImageView mUserHeader,mMyHeader;
    private View mLetsGo,mChatNow,mMaybeLater;
    /**
     * 10 dp converted to pixels once, when the dialog is created; with density 3 that is 30 px,
     * the gap kept from the edge while the avatars wait apart.
     */
    private int margin = ScreenUtils.dip2px(10);
    private KonfettiView mKonfettiView;
    public MatchDialog(Context context, MatchJsonBean.DataBean.MatchesBean matchesBean) {
        super(context, R.style.WrapScreen);
        this.matchesBean = matchesBean;
        setContentView(R.layout.dialog_match);
        mItsAMatch = findViewById(R.id.it_is_a_match);
        mUserHeader = (ImageView) findViewById(R.id.user_header);
        // Both avatars start with the elephant image until real pictures replace it.
        mUserHeader.setImageResource(R.drawable.elephant);
        mMyHeader = (ImageView) findViewById(R.id.my_header);
        mMyHeader.setImageResource(R.drawable.elephant);
        mLetsGo = findViewById(R.id.lets_go);
        mChatNow = findViewById(R.id.chat_now);
        mMaybeLater = findViewById(R.id.maybe_later);
        mKonfettiView = (KonfettiView) findViewById(R.id.viewKonfetti);

        mLetsGo.setOnClickListener(this);
        mChatNow.setOnClickListener(this);
        mMaybeLater.setOnClickListener(this);

        // Without a match entry only lets_go stays visible; chat_now and maybe_later are hidden.
        if (matchesBean == null){
            mLetsGo.setVisibility(View.VISIBLE);
            mChatNow.setVisibility(View.GONE);
            mMaybeLater.setVisibility(View.GONE);
        }

        UserInfoManager.displayMasterHead(mMyHeader,false);
        if (matchesBean != null) {
            // Loads the small variant of the matched user's photo URL, built from the user id,
            // through the application context.
            GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
                    Utils.getSmallPhotoUrl(Utils.getPhotoUrl(matchesBean.getId())),
                    new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("debug_tag", "onLoadingStarted: ");
                            // While loading, the elephant is swapped for a gender placeholder;
                            // onLoadingFailed only logs, so this placeholder stays if the load
                            // fails.
                            if (Utils.isMan(matchesBean.getGender())) {
                                mUserHeader.setImageResource(R.drawable.head_man);
                            } else {
                                mUserHeader.setImageResource(R.drawable.head_woman);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String failReason) {
                            Log.d("debug_tag", "onLoadingFailed: ");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mUserHeader.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }
                    });
        }

        // Four colors fired in every direction from 0 to 359 degrees at speeds 4–7, fading out
        // over 2000 ms; the emitter spans x from -50 to screen width + 50 at y = -50, just above
        // the top edge, and streams 300 particles per second for 3000 ms, about 900 in all.
        mKonfettiView.build()
                .addColors(context.getResources().getColor(R.color.lt_orange),
                        context.getResources().getColor(R.color.lt_pink),
                        context.getResources().getColor(R.color.lt_purple),
                        context.getResources().getColor(R.color.lt_yellow))
                .setDirection(0.0, 359.0)
                .setSpeed(4f, 7f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(6, 6), new Size(9, 6))
                .setPosition(-50f, ViewUtils.getDisplayWidth(context) + 50f, -50f, -50f)
                .streamFor(300, 3000L);
    }

    /**
     * Same setup for a profile item, but without confetti, so mKonfettiView stays null and
     * matchesBean stays null.
     */
    public MatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        super(context, R.style.WrapScreen);
        this.userProfileItemBean = userProfileItemBean;
        setContentView(R.layout.dialog_match);
        mItsAMatch = findViewById(R.id.it_is_a_match);
        mUserHeader = (ImageView) findViewById(R.id.user_header);
        mUserHeader.setImageResource(R.drawable.elephant);
        mMyHeader = (ImageView) findViewById(R.id.my_header);
        mMyHeader.setImageResource(R.drawable.elephant);
        mLetsGo = findViewById(R.id.lets_go);
        mChatNow = findViewById(R.id.chat_now);
        mMaybeLater = findViewById(R.id.maybe_later);
        mLetsGo.setOnClickListener(this);
        mChatNow.setOnClickListener(this);
        mMaybeLater.setOnClickListener(this);
        // A null profile likewise leaves only lets_go visible.
        if (userProfileItemBean == null){
            mLetsGo.setVisibility(View.VISIBLE);
            mChatNow.setVisibility(View.GONE);
            mMaybeLater.setVisibility(View.GONE);
        }

        UserInfoManager.displayMasterHead(mMyHeader,false);
        if (userProfileItemBean != null) {
            GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
                    Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userProfileItemBean.getUser_id())),
                    new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("debug_tag", "onLoadingStarted: ");
                            if (Utils.isMan(userProfileItemBean.getGender())) {
                                mUserHeader.setImageResource(R.drawable.head_man);
                            } else {
                                mUserHeader.setImageResource(R.drawable.head_woman);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String failReason) {
                            Log.d("debug_tag", "onLoadingFailed: ");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mUserHeader.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }
                    });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("test_dev", "onWindowFocusChanged: ");
        // Runs on every focus change, gaining or losing, and each call restarts the sequence; by
        // then layout is done, so getX() returns real positions.
        showAnimation();
    }

    private void showAnimation() {
        // false lets each child keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        // Start and end are equal, so the avatar holds a fixed offset: with getX() 300 px and
        // margin 30 px it is shifted by -270 px and drawn 30 px from the parent's left edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(-mMyHeader.getX() + margin,
                -mMyHeader.getX() + margin,
                0, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        // Two reverse repeats give three passes, 0.95→1→0.95→1, taking 600 ms in total.
        scaleAnimation.setRepeatCount(2);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        mMyHeader.startAnimation(animationSet);

        AnimationSet animationSet1 = new AnimationSet(false);
        // The other avatar is shifted by the opposite amount, again derived from the own avatar's
        // x.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(mMyHeader.getX() - margin,
                mMyHeader.getX() - margin,
                0, 0);
        translateAnimation1.setDuration(200);
        translateAnimation1.setFillAfter(true);

        animationSet1.addAnimation(translateAnimation1);
        // The same ScaleAnimation instance is added to both sets, so both avatars pulse together.
        animationSet1.addAnimation(scaleAnimation);
        mUserHeader.startAnimation(animationSet1);
        // The listener is attached after the animations start but before the 600 ms scale ends,
        // and its end callback drives the second stage.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // View animations leave getX() at the layout position, so this starts from the
                // held offset and bounces to 5 dp right of the avatar's own place.
                TranslateAnimation translateAnimation = new TranslateAnimation(-mMyHeader.getX() + margin,
                        ScreenUtils.dip2px(5),
                        0, 0);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation.setInterpolator(new BounceInterpolator());
                // Clearing drops the filled-after set so it does not keep applying its transform
                // under the new animation.
                mMyHeader.clearAnimation();
                mMyHeader.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Mirrors the move for the other avatar, bouncing to 5 dp left of its own place.
                TranslateAnimation translateAnimation1 = new TranslateAnimation(mMyHeader.getX() - margin,
                        -ScreenUtils.dip2px(5),
                        0, 0);
                translateAnimation1.setDuration(500);
                translateAnimation1.setFillAfter(true);
                translateAnimation1.setInterpolator(new BounceInterpolator());
                mUserHeader.clearAnimation();
                mUserHeader.startAnimation(translateAnimation1);
                translateAnimation1.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The banner appears only once the other avatar's bounce has ended.
                        showItsAMatch();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showItsAMatch() {
        // Made visible first so the scale animation has something to draw.
        mItsAMatch.setVisibility(View.VISIBLE);
        // Grows from zero to full size in both axes around its center, with a 200 ms bounce.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        scaleAnimation.setDuration(200);
        mItsAMatch.startAnimation(scaleAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_now:
                // Only the match-entry constructor sets matchesBean; otherwise there is no one to
                // chat with, so the dialog just closes.
                if (matchesBean == null){
                    cancel();
                    return;
                }
                // Rong sessions open a chat from a conversation record built from the match, with
                // both creation and update time set to now.
                if (SessionBean.getSessionBean().getSession().isRong()){
                    RConversationBean rConversationBean = new RConversationBean();
                    rConversationBean.setUser_id(matchesBean.getId());
                    rConversationBean.setDisplay_name(matchesBean.getDisplay_name());
                    rConversationBean.setGender(matchesBean.getGender());
                    rConversationBean.setCreated_at(System.currentTimeMillis());
                    rConversationBean.setUpdated_at(System.currentTimeMillis());
                    RongYunManager.openRMessageChatActivity(getContext(),rConversationBean);
                }else {
                    // Other sessions start MessageChatActivity with the user id and a flag marking
                    // that it was opened from this dialog.
                    Intent intent = new Intent(getContext(), MessageChatActivity.class);
                    intent.putExtra("intent_user_id", matchesBean.getId());
                    intent.putExtra("intent_from_matchdialog", true);
                    getContext().startActivity(intent);
                }

                // The dialog closes after either chat route starts.
                cancel();
                break;
            case R.id.lets_go:
            // Both buttons only close the dialog.
            case R.id.maybe_later:
                cancel();
                break;
            default:
                break;
        }
    }
}
