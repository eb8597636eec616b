/*
 * Shows a screen for rating another user. The user picks one to five stars, then toggles up to
 * eight tags and may add free text, and finally submits a review. onCreate builds the views, fills
 * the header from a profile passed in the intent, and shows a tutorial dialog only the first time.
 * A star click stores the score and reloads the tag options from the local database when the score
 * changes, then animates the header upward to reveal the tags. Tag clicks fill a set of chosen
 * items, and that set decides whether submit is enabled. Submit posts the score, the joined tag
 * keys and the text, records the rated user locally and closes the screen.
 */
package com.ralrofen.melvafen.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TaggedBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.dialog.TagTutorialDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.sharedpreferences.TagTutorialPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

/**
 * Every clickable view, the overlay panel included, is routed to the single onClick switch on view
 * id. The state that the handlers share is score, oldScore, mListTags, selectTags and content.
 */
public class TagActivity extends BaseActivity implements View.OnClickListener {

    private View mCloseBtn;
    private View mHearderView;
    private TextView mName;
    private TextView mDesc;
    private View mStarsRoot;
    private View mStar1;
    private View mStar2;
    private View mStar3;
    private View mStar4;
    private View mStar5;
    private View mBottomRoot;
    private TextView mTagTips;
    private View mTagRoot;
    private TextView mTag1;
    private TextView mTag2;
    private TextView mTag3;
    private TextView mTag4;
    private TextView mTag5;
    private TextView mTag6;
    private TextView mTag7;
    private TextView mTag8;
    private TextView mEditText;
    private View mSubmitBtn;

    /**
     * Holds the tag options for the current star band, and entry i belongs to mTag(i+1). It stays
     * empty until a star is picked, so tag clicks made before that do nothing. resetTags replaces
     * the list instead of changing it.
     */
    private List<ConfigItemBean> mListTags = new ArrayList<>();
    /**
     * Holds the chosen tags from mListTags. Because it is a HashSet, toggling the same tag adds it
     * only once, and its iteration order, which is also the order of the submitted keys, is not
     * defined.
     */
    private HashSet<ConfigItemBean> selectTags = new HashSet<>();
    /**
     * Holds the review text committed from the overlay. An empty string means there is no text,
     * and then no content parameter is sent.
     */
    private String content = "";
    /**
     * Sets the length in milliseconds of every move and fade on this screen.
     */
    private int animationDurationTime = 500;
    /**
     * Stays 0 until a star is picked and then holds a value from 1 to 5. It is sent as a decimal
     * string.
     */
    private int score;
    private int oldScore;//旧的评分值，获取2个评分值，查看刷新用，否则当评分不同时才刷新数据
    /**
     * Holds the profile of the user being rated, read in bindView. Its user id is both the review
     * target and the key stored locally after submit.
     */
    private UserProfileItemBean userProfileItemBean;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        bindView();
        // The flag is set before the dialog is shown, so the tutorial appears only once however it
        // is closed.
        boolean showed = TagTutorialPreferences.isShowed();
        if (!showed) {
            TagTutorialPreferences.setHasShow();
            TagTutorialDialog tagTutorialDialog = new TagTutorialDialog(this);
            tagTutorialDialog.show();
        }
    }

    /**
     * These are the views of an in-layout edit panel. dialog_root covers the screen, and tapping
     * it or dialog_close hides the panel. dialog_submit copies dialog_edit into content.
     */
    private View dialog_root;
    private View dialog_close;
    private EditText dialog_edit;
    private View dialog_submit;

    /**
     * Back first closes the edit panel if it is open, and it leaves the screen only when the panel
     * is already hidden.
     */
    @Override public void onBackPressed() {
        if (dialog_root.getVisibility() == View.VISIBLE) {
            dialog_root.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This must run before bindView, because it sets the content view that every findViewById call
     * here depends on. Each view that gets this as its listener is handled in onClick.
     */
    private void initView() {
        setContentView(R.layout.activity_tag);
        mCloseBtn = findViewById(R.id.left_btn);
        mCloseBtn.setOnClickListener(this);
        dialog_root = findViewById(R.id.dialog_root);
        dialog_root.setOnClickListener(this);
        dialog_close = findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);
        dialog_submit = findViewById(R.id.dialog_submit);
        dialog_submit.setOnClickListener(this);
        dialog_edit = (EditText) findViewById(R.id.dialog_edit);
        mHearderView = findViewById(R.id.header);
        mName = (TextView) findViewById(R.id.name);
        mDesc = (TextView) findViewById(R.id.desc);
        mStarsRoot = findViewById(R.id.star_root);
        mStar1 = findViewById(R.id.star1);
        mStar1.setOnClickListener(this);
        mStar2 = findViewById(R.id.star2);
        mStar2.setOnClickListener(this);
        mStar3 = findViewById(R.id.star3);
        mStar3.setOnClickListener(this);
        mStar4 = findViewById(R.id.star4);
        mStar4.setOnClickListener(this);
        mStar5 = findViewById(R.id.star5);
        mStar5.setOnClickListener(this);
        mBottomRoot = findViewById(R.id.bottom_root);
        mTagTips = (TextView) findViewById(R.id.tag_tips);
        mTagRoot = findViewById(R.id.tag_root);
        mTag1 = (TextView) findViewById(R.id.tag1);
        mTag1.setOnClickListener(this);
        mTag2 = (TextView) findViewById(R.id.tag2);
        mTag2.setOnClickListener(this);
        mTag3 = (TextView) findViewById(R.id.tag3);
        mTag3.setOnClickListener(this);
        mTag4 = (TextView) findViewById(R.id.tag4);
        mTag4.setOnClickListener(this);
        mTag5 = (TextView) findViewById(R.id.tag5);
        mTag5.setOnClickListener(this);
        mTag6 = (TextView) findViewById(R.id.tag6);
        mTag6.setOnClickListener(this);
        mTag7 = (TextView) findViewById(R.id.tag7);
        mTag7.setOnClickListener(this);
        mTag8 = (TextView) findViewById(R.id.tag8);
        mTag8.setOnClickListener(this);
        mEditText = (TextView) findViewById(R.id.edit_text);
        mEditText.setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);
    }

    private void bindView() {
        // The caller must put a UserProfileItemBean under this extra key. Its gender is passed
        // through Integer.valueOf before the header is drawn.
        userProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("intent_UserProfileItemBean");
        UserInfoManager.displayUserHead(mHearderView, userProfileItemBean.getUser_id(), Integer.valueOf(userProfileItemBean.getGender()));
        mName.setText(userProfileItemBean.getDisplay_name());
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // Each star case selects that star and all the stars before it, then sets score.
            // resetTags must come after the score assignment because it compares score with
            // oldScore. The tip text is turnoff for 1 to 3 stars and turnon for 4 or 5, which
            // matches the split at 4 in resetTags.
            case R.id.star1:
                mStar1.setSelected(true);
                mStar2.setSelected(false);
                mStar3.setSelected(false);
                mStar4.setSelected(false);
                mStar5.setSelected(false);
                score = 1;
                resetTags();
                mTagTips.setText(R.string.ProfileReview_tag_turnoff);
                showAnimation();
                break;
            case R.id.star2:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(false);
                mStar4.setSelected(false);
                mStar5.setSelected(false);
                score = 2;
                resetTags();
                mTagTips.setText(R.string.ProfileReview_tag_turnoff);
                showAnimation();
                break;
            case R.id.star3:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(true);
                mStar4.setSelected(false);
                mStar5.setSelected(false);
                score = 3;
                resetTags();
                mTagTips.setText(R.string.ProfileReview_tag_turnoff);
                showAnimation();
                break;
            case R.id.star4:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(true);
                mStar4.setSelected(true);
                mStar5.setSelected(false);
                score = 4;
                resetTags();
                mTagTips.setText(R.string.ProfileReview_tag_turnon);
                showAnimation();
                break;
            case R.id.star5:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(true);
                mStar4.setSelected(true);
                mStar5.setSelected(true);
                score = 5;
                resetTags();
                mTagTips.setText(R.string.ProfileReview_tag_turnon);
                showAnimation();
                break;
            // Each tag case toggles the view's selected flag and the set membership together, so
            // that the two stay in step.
            case R.id.tag1:
                // The guard skips indexes past the loaded list. For example, with five options
                // loaded, tag6 to tag8 ignore clicks.
                if (mListTags.size() <= 0) break;
                if (mTag1.isSelected()) {
                    mTag1.setSelected(false);
                    selectTags.remove(mListTags.get(0));
                } else {
                    mTag1.setSelected(true);
                    selectTags.add(mListTags.get(0));
                }
                // This is called on every toggle, so submit is enabled again or disabled as the
                // set gains or loses its last tag.
                showEditAndSubmit();
                break;
            case R.id.tag2:
                if (mListTags.size() <= 1) break;
                if (mTag2.isSelected()) {
                    mTag2.setSelected(false);
                    selectTags.remove(mListTags.get(1));
                } else {
                    mTag2.setSelected(true);
                    selectTags.add(mListTags.get(1));
                }
                showEditAndSubmit();
                break;
            case R.id.tag3:
                if (mListTags.size() <= 2) break;
                if (mTag3.isSelected()) {
                    mTag3.setSelected(false);
                    selectTags.remove(mListTags.get(2));
                } else {
                    mTag3.setSelected(true);
                    selectTags.add(mListTags.get(2));
                }
                showEditAndSubmit();
                break;
            case R.id.tag4:
                if (mListTags.size() <= 3) break;
                if (mTag4.isSelected()) {
                    mTag4.setSelected(false);
                    selectTags.remove(mListTags.get(3));
                } else {
                    mTag4.setSelected(true);
                    selectTags.add(mListTags.get(3));
                }
                showEditAndSubmit();
                break;
            case R.id.tag5:
                if (mListTags.size() <= 4) break;
                if (mTag5.isSelected()) {
                    mTag5.setSelected(false);
                    selectTags.remove(mListTags.get(4));
                } else {
                    mTag5.setSelected(true);
                    selectTags.add(mListTags.get(4));
                }
                showEditAndSubmit();
                break;
            case R.id.tag6:
                if (mListTags.size() <= 5) break;
                if (mTag6.isSelected()) {
                    mTag6.setSelected(false);
                    selectTags.remove(mListTags.get(5));
                } else {
                    mTag6.setSelected(true);
                    selectTags.add(mListTags.get(5));
                }
                showEditAndSubmit();
                break;
            case R.id.tag7:
                if (mListTags.size() <= 6) break;
                if (mTag7.isSelected()) {
                    mTag7.setSelected(false);
                    selectTags.remove(mListTags.get(6));
                } else {
                    mTag7.setSelected(true);
                    selectTags.add(mListTags.get(6));
                }
                showEditAndSubmit();
                break;
            case R.id.tag8:
                if (mListTags.size() <= 7) break;
                if (mTag8.isSelected()) {
                    mTag8.setSelected(false);
                    selectTags.remove(mListTags.get(7));
                } else {
                    mTag8.setSelected(true);
                    selectTags.add(mListTags.get(7));
                }
                showEditAndSubmit();
                break;
            // Opens the edit panel. Focus and the soft keyboard are requested 500 ms later on the
            // application handler, not at once.
            case R.id.edit_text:
                dialog_root.setVisibility(View.VISIBLE);
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override public void run() {
                        dialog_edit.requestFocus();
                        ScreenUtils.showSoftKeyboard(TagActivity.this);
                    }
                }, 500);
                break;
            // The submit case can only be reached while at least one tag is chosen, because
            // checkCanSubmit makes the button unclickable otherwise.
            case R.id.submit:
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                params.addBodyParameter("target_id", userProfileItemBean.getUser_id());
                params.addBodyParameter("score", score + "");
                // The keys are joined with a leading comma and that comma is stripped afterwards.
                // For example, keys a and b give ",a,b", which becomes "a,b".
                Iterator<ConfigItemBean> iterator = selectTags.iterator();
                String sTags = "";
                while (iterator.hasNext()) {
                    ConfigItemBean next = iterator.next();
                    sTags += "," + next.getKey();
                }
                // With an empty set the string stays empty, and the tags parameter is left out.
                if (!Utils.isEmpty(sTags)) {
                    sTags = sTags.substring(1);//去掉第一字符,
                    params.addBodyParameter("tags", sTags);
                }
                // Text is sent only when something was committed through the edit panel.
                if (!Utils.isEmpty(content)) {
                    params.addBodyParameter("content", content);
                }
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                // The request runs asynchronously. The callback only closes the loading dialog if
                // it is still showing and logs the success event.
                HttpFactroy.HttpRequestFactroy(HttpConstant.review, params, new RequestAutoErrorCallBack<String>() {
                    @Override public void onSuccess(String responseInfo) {
                        super.onSuccess(responseInfo);
                        if (loadingDialog.getOwnerActivity() != null && loadingDialog.isShowing())
                            loadingDialog.cancel();
                        FlurryAgent.logEvent("ProfileRate_RateSucces");
                    }
                });
                RDBDao.saveOrUpdate(new TaggedBean(userProfileItemBean.getUser_id()));//立刻写入rongDb
                // The screen closes right after the request is sent, without waiting for the
                // reply. Because of this, the success callback checks getOwnerActivity and
                // isShowing before it cancels the dialog.
                loadingDialog.dismiss();
                finish();
                break;
            // Tapping the panel background or close hides the panel without copying the edit text,
            // so content keeps its previous value.
            case R.id.dialog_root:
            case R.id.dialog_close:
                dialog_root.setVisibility(View.GONE);
                ScreenUtils.hideSoftKeyboard(this);
                break;
            // Commits the text and restyles the preview. When the text is empty it is centered
            // with 20 dp of bottom padding. When it is not empty it is left-aligned with 5 dp of
            // padding on every side.
            case R.id.dialog_submit:
                content = dialog_edit.getText().toString();
                mEditText.setText(content);
                if (Utils.isEmpty(content)) {
                    mEditText.setPadding(0, 0, 0, ScreenUtils.dip2px(20));
                    mEditText.setGravity(Gravity.CENTER);
                } else {
                    mEditText.setGravity(Gravity.LEFT);
                    mEditText.setPadding(ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5));
                }
                dialog_root.setVisibility(View.GONE);
                ScreenUtils.hideSoftKeyboard(this);
                break;
        }
    }

    /**
     * This is an inner (non-static) dialog, so it reads and writes the activity's content and
     * mEditText directly. It is anchored to the bottom, spans the full width, dims the screen
     * behind it by 0.5 and resizes for the keyboard. It opens filled with the current content,
     * with the cursor at the end, and its submit applies the same styling rules as the panel's
     * submit.
     */
    public class TagEditDialog extends Dialog implements View.OnClickListener {

        public TagEditDialog(Context context) {
            super(context, R.style.WrapScreen);
            setContentView(R.layout.dialog_tag_edit);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            params.dimAmount = 0.5f;
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ((EditText) findViewById(R.id.edit)).setText(content);
            ((EditText) findViewById(R.id.edit)).setSelection(content.length());
            findViewById(R.id.close).setOnClickListener(this);
            findViewById(R.id.submit).setOnClickListener(this);
            findViewById(R.id.root).setOnClickListener(this);
        }

        /**
         * Close and the background cancel without saving. Submit copies the field into content and
         * updates the preview before it cancels.
         */
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                case R.id.root:
                    cancel();
                    break;
                case R.id.submit:
                    content = ((EditText) findViewById(R.id.edit)).getText().toString();
                    mEditText.setText(content);
                    if (Utils.isEmpty(content)) {
                        mEditText.setPadding(0, 0, 0, ScreenUtils.dip2px(20));
                        mEditText.setGravity(Gravity.CENTER);
                    } else {
                        mEditText.setGravity(Gravity.LEFT);
                        mEditText.setPadding(ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5));
                    }
                    cancel();
                    break;
            }
        }

        /**
         * A back key-down cancels the dialog, and the event is still passed on to the default
         * handling.
         */
        @Override public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                cancel();
            }
            return super.dispatchKeyEvent(event);
        }
    }

    //判断是星级是否有变化，来重置数据和布局
    private void resetTags() {
        // Clicking the same star again keeps the chosen tags. The first star click always passes
        // this check, because oldScore starts at 0 and a score is at least 1.
        if (oldScore == score) {
            return;
        }
        oldScore = score;
        // Logged only when the star value really changes.
        FlurryAgent.logEvent("ProfileRate_RateStar");
        // The set and the selected flags of the views are cleared together, so that no tag from
        // the previous band stays chosen.
        selectTags.clear();

        mTag1.setSelected(false);
        mTag2.setSelected(false);
        mTag3.setSelected(false);
        mTag4.setSelected(false);
        mTag5.setSelected(false);
        mTag6.setSelected(false);
        mTag7.setSelected(false);
        mTag8.setSelected(false);
        // Scores 1 to 3 load the neutral or negative tags, and scores 4 and 5 load the positive
        // ones.
        if (score < 4) {
            mListTags = DBCommonDao.findTagsNeutralOrNegative();
        } else {
            mListTags = DBCommonDao.findTagsPositive();
        }

        // Labels are set for at most the first eight entries. Entries past eight are ignored, and
        // the views past the list size keep the text they had before.
        for (int i = 0; i < mListTags.size(); i++) {
            if (i == 0) {
                mTag1.setText(mListTags.get(i).getValue());
            }
            if (i == 1) {
                mTag2.setText(mListTags.get(i).getValue());
            }
            if (i == 2) {
                mTag3.setText(mListTags.get(i).getValue());
            }
            if (i == 3) {
                mTag4.setText(mListTags.get(i).getValue());
            }
            if (i == 4) {
                mTag5.setText(mListTags.get(i).getValue());
            }
            if (i == 5) {
                mTag6.setText(mListTags.get(i).getValue());
            }
            if (i == 6) {
                mTag7.setText(mListTags.get(i).getValue());
            }
            if (i == 7) {
                mTag8.setText(mListTags.get(i).getValue());
            }
        }
        // After the clear, the set is empty, so submit is disabled until a tag is chosen again.
        checkCanSubmit();
    }

    /**
     * Runs its animation only once. Setting mDesc invisible at the end serves as the done flag.
     * Over 500 ms the header shrinks to 45 percent and moves to y 47.5 dp, the name moves to 125
     * dp and the stars move to 150 dp. When the star movement ends, the tip text and the tag grid
     * fade in.
     */
    private void showAnimation() {
        if (mDesc.getVisibility() == View.INVISIBLE) {
            return;
        }
        PropertyValuesHolder header_mScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.45f);
        PropertyValuesHolder header_mScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.45f);
        PropertyValuesHolder header_mTranslateY = PropertyValuesHolder.ofFloat("y", mHearderView.getY(), ScreenUtils.dip2px(47.5f));
        ObjectAnimator.ofPropertyValuesHolder(mHearderView, header_mScaleX, header_mScaleY, header_mTranslateY).setDuration(animationDurationTime).start();

        PropertyValuesHolder name_mTranslateY = PropertyValuesHolder.ofFloat("y", mName.getY(), ScreenUtils.dip2px(125));
        ObjectAnimator.ofPropertyValuesHolder(mName, name_mTranslateY).setDuration(animationDurationTime).start();

        PropertyValuesHolder root_mTranslateY = PropertyValuesHolder.ofFloat("y", mStarsRoot.getY(), ScreenUtils.dip2px(150));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mStarsRoot, root_mTranslateY).setDuration(animationDurationTime);
        animator.start();
        // The listener is added right after start and still receives the end, because the
        // animation finishes on a later frame.
        animator.addListener(new ObjectAnimator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(animationDurationTime);
                mTagTips.setVisibility(View.VISIBLE);
                mTagRoot.setVisibility(View.VISIBLE);
                mTagTips.startAnimation(alphaAnimation);
                mTagRoot.startAnimation(alphaAnimation);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        // Marks the animation as done, so later star clicks skip it.
        mDesc.setVisibility(View.INVISIBLE);
    }

    /**
     * Logs every tag toggle and refreshes whether submit is enabled. The edit field and the submit
     * button fade in only the first time. After that, the visibility checks return early and the
     * method only refreshes enablement.
     */
    private void showEditAndSubmit() {
        FlurryAgent.logEvent("ProfileRate_RateTagText");
        checkCanSubmit();

        if (mEditText.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mSubmitBtn.getVisibility() == View.VISIBLE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(animationDurationTime);
        mEditText.setVisibility(View.VISIBLE);
        mSubmitBtn.setVisibility(View.VISIBLE);
        mEditText.startAnimation(alphaAnimation);
        mSubmitBtn.startAnimation(alphaAnimation);
    }

    /**
     * Enables submit only when at least one tag is chosen. With an empty set the button is made
     * unclickable and given the inactive background, which overrides the clickable state set by
     * setOnClickListener in initView.
     */
    private void checkCanSubmit() {
        if (selectTags.size() == 0) {
            mSubmitBtn.setClickable(false);
            mSubmitBtn.setBackgroundResource(R.drawable.blue_button_unactivity);
        } else {
            mSubmitBtn.setClickable(true);
            mSubmitBtn.setBackgroundResource(R.drawable.sel_rad10_btn);
        }
    }
}
