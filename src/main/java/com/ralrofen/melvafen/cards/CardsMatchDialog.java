/*
 * Shows the match dialog: the matched user's photo next to the current user's head, two hearts
 * that pulse in a loop, and buttons to open a chat or close. The matched photo uses the first
 * entry of getPhotos when there is one; otherwise it uses a small URL built from the user id.
 * Opening a chat goes through RongYunManager when the session reports isRong, and otherwise
 * through MessageChatActivity. In both cases the dialog then closes.
 */
package com.ralrofen.melvafen.cards;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.MessageChatActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.utils.Utils;

public class CardsMatchDialog extends Dialog implements View.OnClickListener  {
    private ImageView mMyHeader;
    private ImageView mUserHeader;
    private TextView mCancelBtn;
    private TextView mUserProfileBtn;
    private UserProfileItemBean userProfileItemBean;

    public CardsMatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        super(context,R.style.UniversalDialog);
        // The layout is set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.dialog_its_match);
        this.userProfileItemBean = userProfileItemBean;
        initView();
    }

    private void initView(){
        mUserHeader = (ImageView) findViewById(R.id.user_header);
        mMyHeader = (ImageView) findViewById(R.id.my_header);
        // A null or empty photo list falls back to the URL derived from the user id, so a header
        // image is always requested.
        if (userProfileItemBean.getPhotos() != null && userProfileItemBean.getPhotos().size() > 0) {
            UserInfoManager.displayPhoto(mUserHeader, Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos().get(0)));
        } else {
            UserInfoManager.displayPhoto(mUserHeader, Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userProfileItemBean.getUser_id())));
        }
        UserInfoManager.displayMasterHead(mMyHeader,false);
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        final View view1 = findViewById(R.id.heart_img1);
        final View view2 = findViewById(R.id.heart_img2);
        // Each heart scales from 1x to 2x about its own centre while fading from opaque to clear
        // over 2000 ms. The true argument makes both parts share one interpolator.
        final ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 2, 1, 2,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
        final AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.addAnimation(scaleAnimation1);
        animationSet1.addAnimation(alphaAnimation1);
        animationSet1.setDuration(2000);
        // Restarting the same set when it ends makes the pulse loop for as long as the view keeps
        // running it.
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view1.startAnimation(animationSet1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1, 2, 1, 2,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        final AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.addAnimation(scaleAnimation2);
        animationSet2.addAnimation(alphaAnimation2);
        animationSet2.setDuration(2000);
        animationSet2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view2.startAnimation(animationSet2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The second heart starts 1100 ms after the first. Both loops last 2000 ms, so the pulses
        // stay out of step, each starting when the other is about halfway through.
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view2.startAnimation(animationSet2);
            }
        },1100);
        view1.startAnimation(animationSet1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                cancel();
                break;
            case R.id.user_profile_btn:
                // The conversation bean carries the card's id, name and gender, with both
                // timestamps set to now. The block flags are set only when the card has a status
                // object; otherwise they keep their defaults.
                if (SessionBean.getSessionBean().getSession().isRong()){
                    RConversationBean rConversationBean = new RConversationBean();
                    rConversationBean.setUser_id(userProfileItemBean.getUser_id());
                    rConversationBean.setDisplay_name(userProfileItemBean.getDisplay_name());
                    rConversationBean.setGender(userProfileItemBean.getGender());
                    rConversationBean.setCreated_at(System.currentTimeMillis());
                    rConversationBean.setUpdated_at(System.currentTimeMillis());
                    if (userProfileItemBean.getStatus() != null) {
                        rConversationBean.setBlocked(userProfileItemBean.getStatus().isBlocked());
                        rConversationBean.setBlocked_me(userProfileItemBean.getStatus().isBlock_me());
                    }
                    RongYunManager.openRMessageChatActivity(getContext(), rConversationBean);
                }else {
                    Intent intent = new Intent(getContext(), MessageChatActivity.class);
                    intent.putExtra("intent_user_id", userProfileItemBean.getUser_id());
                    intent.putExtra("intent_from_matchdialog", true);
                    getContext().startActivity(intent);
                }
                // Closes the dialog after either chat path has started. cancel, unlike dismiss,
                // also triggers any cancel listener.
                cancel();
                break;
        }
    }
}
