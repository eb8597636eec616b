/*
 * Shows one user profile as a draggable card and turns a drag, fling or programmatic call into a
 * like or pass choice. The constructor fills the card with the name, the age and location, a VIP
 * mark, a randomly picked wording line with its icon and a square-cropped photo. Touches go
 * through a GestureDetector: onDown records the start point, onScroll moves the card with
 * layout(), and each move runs onLayout, which records the resting bounds once and then updates
 * the static position and the card's direction. onFling and move either snap the card back or
 * start slideview, which steps the card off screen and then stores and uploads the choice before
 * removing the card from its parent. like() and pass() start the same exit after a 500 ms delay.
 */
package com.ralrofen.melvafen.cards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import melvafen.mason.com.card.data.bean.CardWordingJsonBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.MatchBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TagsBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.UserProfileDynamicView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsGameUploadCachePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayChoosePreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.List;
import java.util.Random;

import melvafen.mason.com.base.view.ImageLoadingImageView;

/**
 * The view passes itself to its own GestureDetector, so onDown, onScroll, onFling and
 * onSingleTapUp below receive the touches that onTouchEvent forwards.
 */
public class CardsMoveView extends FrameLayout implements GestureDetector.OnGestureListener,ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Because the field is static, every card writes the same value, so getPosition returns
     * whatever the card that last ran caculate or finished slideview left there.
     */
    private static float position;//记录view手动拖动的移动距离与容忍值的比值，或全方向通过程序设置的滑动的动画进度，取值范围是0～1
    /**
     * Integer.MAX_VALUE means the resting bounds are not captured yet; onLayout fills all four on
     * the first layout, and init, onTouchEvent and move snap the card back to them.
     */
    private int initialLeft = Integer.MAX_VALUE;
    private int initialRight = Integer.MAX_VALUE;
    private int initialTop = Integer.MAX_VALUE;
    private int initialBottom = Integer.MAX_VALUE;
    private GestureDetector detector;

    /**
     * startX and startY hold the last raw pointer position and advance on every onScroll, so each
     * drag step moves only by the change since the previous event.
     */
    private int startX;
    private int startY;
    /**
     * downX and downY stay at the ACTION_DOWN point so that move can measure the whole distance of
     * the gesture.
     */
    private int downX;
    private int downY;
    /**
     * caculate sets this from the sign of the horizontal offset alone, so a purely vertical drag
     * leaves it at MIDDLE; slideview reads it at the end to choose like or pass.
     */
    private int direction = 0;// 0不移动，1是向右，-1是向左
    /**
     * isSlide stays true while slideview animates the card, and isScroller turns true once a drag
     * has started; onDown then refuses a new gesture, and onFling ignores a second fling while the
     * slide runs.
     */
    private boolean isSlide = false;
    private boolean isScroller = false;
    private boolean flag = true;
    private View matchView;

    private View mLikeBackgroundView;// 喜欢的图标
    private View mDisliekBackgroundView;// 不喜欢的图标
    private ImageLoadingImageView mHeaderView;
    private TextView mTextViewName; // 显示用户姓名
    private TextView mTextViewInfo; // 显示用户信息
    private View mCard;//单张卡片根视图
    private ViewGroup mOnlyInterestsContainer,mBothInterestsContainer;//显示我希望认识的兴趣列表需要的容器，显示共同兴趣
    //显示动态兴趣爱好的数据
    private List<InterestsBean> listBean;
    private List<String> userInterests;
    private UserProfileItemBean userprofileBean;
    private static final int LEFT = -1, MIDDLE = 0, RIGHT = 1;

    /**
     * 200 dp per second in pixels, for example 600 px/s at density 3.
     */
    private float FLING_MIN_VELOCITY; // 滑动最小速度
    /**
     * A quarter of the screen width, for example 270 px on a 1080 px screen; it is both the
     * distance move needs to accept a swipe and the divisor caculate uses for position.
     */
    private float FLING_MIN_DISTANCE; // 移动最小距离
    private Activity context;
    /**
     * A value of 0 marks the card on top of the stack, which is the only one showPassImage
     * updates.
     */
    private int index;

    private UserProfileDynamicView mOnlyDynamicView, mBothDynamicView;//显示我希望认识的兴趣列表和显示共同兴趣列表
    private CardsFragmentCallBack callBack;
    private TextView mCardWordingTextView;
    private ImageView mCardWordingIcon;
    /**
     * Both sizes are computed once, when the class loads. For example, at 1080x1920 with a 72 px
     * status bar and density 3, widthH is 1920-72-849 = 999 and widthW is 1080-84 = 996, so the
     * square card side is 996.
     */
    private static final int widthH = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - ScreenUtils.dip2px(283);// 滑动界面高度
    private static final int widthW = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(28);// 滑动界面宽度

    /**
     * These heights are filled and used only by showAndHideInterests.
     */
    private int mBothInterestheight;
    private int mSingleLineHeight;
    private int mOnlyInterestheight;

    /**
     * The profile, the session user's interests and listBean must be set before initView, because
     * initView and showUserDesc read them. The context is cast to Activity, so passing any other
     * Context throws ClassCastException.
     */
    @SuppressWarnings("deprecation")
    public CardsMoveView(Context context, int index, UserProfileItemBean userprofileBean,CardsFragmentCallBack callBack) {
        super(context);
        FLING_MIN_VELOCITY = 200 * ScreenUtils.getDensity(MelvaFenApplication.getInstance());
        FLING_MIN_DISTANCE = ScreenUtils.getScreenWidth() / 4;
        this.userprofileBean = userprofileBean;
        this.context = (Activity) context;
        // Interests of the signed-in user; DictionaryManager.initInterests compares them with
        // listBean to find the shared ones.
        userInterests = SessionBean.getSessionBean().getSession().getUser().getInterests();
        listBean = DictionaryManager.getInterestsBeans(DictionaryManager.initInterstStrings(this.userprofileBean.getInterests()));
        this.callBack=callBack;
        setIndex(index);
        initView(context);

        // The card wraps its content, is centred horizontally and sits below the cards_top_margin
        // dimension.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.cards_top_margin);
        setLayoutParams(layoutParams);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public UserProfileItemBean getUserprofileBean() {
        return userprofileBean;
    }

    public void setUserprofileBean(UserProfileItemBean userprofileBean) {
        this.userprofileBean = userprofileBean;
    }

    public static float getPosition() {
        return position;
    }

    private void setPosition(float position) {
        CardsMoveView.position = position;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    public boolean isScroller() {
        return isScroller;
    }

    public void setScroller(boolean isScroller) {
        this.isScroller = isScroller;
    }

    private void initView(Context context) {
        detector = new GestureDetector(context, this);

        // When inflate is given a root, it attaches the layout to that root and returns the root,
        // so matchView is this view itself.
        matchView = LayoutInflater.from(context).inflate(R.layout.cards_move_view_new, this);

        mCard = matchView.findViewById(R.id.card);

        mLikeBackgroundView = matchView.findViewById(R.id.like_background);
        mDisliekBackgroundView = matchView.findViewById(R.id.dislike_background);
        // Both overlays start hidden; showPassImage, like and pass make one of them visible later.
        mDisliekBackgroundView.setVisibility(View.INVISIBLE);
        mLikeBackgroundView.setVisibility(View.INVISIBLE);

        mHeaderView = (ImageLoadingImageView)findViewById(R.id.item_header);
        mHeaderView.setTopRadius(ScreenUtils.dip2px(5));
        showUserHeader();
        mTextViewName = (TextView) matchView.findViewById(R.id.textview_name_textview);
        mTextViewInfo = (TextView) matchView.findViewById(R.id.textview_info_textview);
        String useraddress = userprofileBean.getAddress();

        mTextViewName.setText(userprofileBean.getDisplay_name());
        // With an empty address or a distance over 500 only the age is shown; otherwise the age is
        // followed by the address text up to its first comma, so an address "A,B" shows the age,
        // then " / A".
        if (Utils.isEmpty(useraddress) || userprofileBean.getDistance() > 500) {
            mTextViewInfo.setText(userprofileBean.getAge());
        } else {
            mTextViewInfo.setText(userprofileBean.getAge() + " / " + useraddress.split(",")[0]);
        }
        mCardWordingIcon = (ImageView) matchView.findViewById(R.id.card_wording_icon);
        mCardWordingTextView = (TextView) matchView.findViewById(R.id.card_wording_textview);


        //是否是VIP用户
        if (userprofileBean.isVIP()) {
            matchView.findViewById(R.id.vip_mark).setVisibility(View.VISIBLE);
        }

        // The smaller of the two screen-derived sizes sets both sides of the photo and the width
        // of the detail panel, which keeps the photo square; getCardWidth returns the same value.
        int min = Math.min(widthH, widthW);
        //将发现界面的item的宽度和高度设置为一样
        mHeaderView.getLayoutParams().width = min;
        mHeaderView.getLayoutParams().height = min;
        matchView.findViewById(R.id.personal_detail_viewgroup).getLayoutParams().width = min;

        showUserDesc();
    }

    /**
     * Builds two wrapping interest views, one for shared interests (true) and one for the
     * profile's other interests (false). Each container is hidden when its list is empty, and both
     * register this view as their global layout listener.
     */
    private void showInterests() {
        mBothInterestsContainer = (ViewGroup) matchView.findViewById(R.id.both_interests_container);
        mOnlyInterestsContainer = (ViewGroup) matchView.findViewById(R.id.only_interests_container);
        mBothInterestsContainer.setClickable(false);
        mOnlyInterestsContainer.setClickable(false);
        // The width available to each interest view is the cards_width dimension minus
        // spacing_interests_letsmeet_right.
        mBothDynamicView = new UserProfileDynamicView(context, DictionaryManager.initInterests(true, userInterests, listBean), getResources().getDimensionPixelOffset(R.dimen.cards_width) - getResources().getDimensionPixelOffset(R.dimen.spacing_interests_letsmeet_right),true,0,true);
        mOnlyDynamicView = new UserProfileDynamicView(context, DictionaryManager.initInterests(false, userInterests, listBean), getResources().getDimensionPixelOffset(R.dimen.cards_width) - getResources().getDimensionPixelOffset(R.dimen.spacing_interests_letsmeet_right),false,0,true);
        if (DictionaryManager.initInterests(true, userInterests, listBean).size() > 0) {
            mBothInterestsContainer.setVisibility(View.VISIBLE);
        } else {
            mBothInterestsContainer.setVisibility(View.GONE);
        }
        if (DictionaryManager.initInterests(false, userInterests, listBean).size() > 0) {
            mOnlyInterestsContainer.setVisibility(View.VISIBLE);
        } else {
            mOnlyInterestsContainer.setVisibility(View.GONE);
        }
        mBothInterestsContainer.addView(mBothDynamicView);
        mOnlyInterestsContainer.addView(mOnlyDynamicView);
        mBothInterestsContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mOnlyInterestsContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Picks one wording line and icon. For a man, a praise line from getTagWord comes first, with
     * the praise icon. Otherwise, at a distance over 20, shared interests give a hobby line with
     * the coffee icon and no shared interests give an "other" line. At a distance of 20 or less, a
     * "near" line with the location icon is used. For anyone else, the praise check is skipped and
     * a hot value of 1 at a distance over 20 gives a "hot" line with the hot icon. Every list
     * picked here must be non-empty, because Random.nextInt(0) throws IllegalArgumentException.
     */
    private void showUserDesc() {
        String desc = null;
        int icon = 0;
        if (Utils.isMan(userprofileBean.getGender())){
            if (userprofileBean.getReviews()!=null&&userprofileBean.getReviews().getTags()!=null&&userprofileBean.getReviews().getTags().size()>0){
                desc = getTagWord();
            }
            // getTagWord returns null when no tag key matches, so this also handles a profile
            // whose tags are all unmatched.
            if (!Utils.isEmpty(desc)){
                icon = R.drawable.card_wording_praise;
            }else{
                if (userprofileBean.getDistance() > 20) {
                    if (DictionaryManager.initInterests(true, userInterests, listBean).size() > 0) {
                        List<String> male_hobby = CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby();
                        Random rand = new Random();
                        int num = rand.nextInt(male_hobby.size());
                        desc = male_hobby.get(num);
                        icon = R.drawable.card_wording_coffee;
                    }else{
                        List<String> male_other = CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther();
                        Random rand = new Random();
                        int num = rand.nextInt(male_other.size());
                        desc = male_other.get(num);
                    }
                }else{
                    List<String> male_near = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear();
                    Random rand = new Random();
                    int num = rand.nextInt(male_near.size());
                    desc = male_near.get(num);
                    icon = R.drawable.card_wording_location;
                }
            }
        }else{
            if (userprofileBean.getDistance() > 20) {
                if (userprofileBean.getHot()==1){
                    List<String> female_hot = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot();
                    Random rand = new Random();
                    int num = rand.nextInt(female_hot.size());
                    desc = female_hot.get(num);
                    icon = R.drawable.card_wording_hot;
                }else{
                    if (DictionaryManager.initInterests(true, userInterests, listBean).size() > 0) {
                        List<String> female_hobby = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby();
                        Random rand = new Random();
                        int num = rand.nextInt(female_hobby.size());
                        desc = female_hobby.get(num);
                        icon = R.drawable.card_wording_coffee;
                    }else{
                        List<String> female_other = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther();
                        Random rand = new Random();
                        int num = rand.nextInt(female_other.size());
                        desc = female_other.get(num);
                    }
                }
            }else{
                List<String> female_near = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear();
                Random rand = new Random();
                int num = rand.nextInt(female_near.size());
                desc = female_near.get(num);
                icon = R.drawable.card_wording_location;
            }
        }
        // Branches that choose a line without an icon leave icon at 0, so they fall back to
        // card_wording_other here.
        if (icon==0){
            icon = R.drawable.card_wording_other;
        }

        mCardWordingIcon.setImageResource(icon);
        mCardWordingTextView.setText(desc);
    }

    /**
     * Walks the tags in order and returns a random line for the first tag whose key has a case
     * below. Keys without a case are skipped, and null comes back when none match, which sends
     * showUserDesc to its distance-based branches.
     */
    private String getTagWord() {
        for (TagsBean bean : userprofileBean.getReviews().getTags()) {
            switch (bean.getKey()) {
                case "1":
                    List<String> item1 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem1();
                    Random rand1 = new Random();
                    int num1 = rand1.nextInt(item1.size());
                    return item1.get(num1);
                case "2":
                    List<String> item2 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem2();
                    Random rand2 = new Random();
                    int num2 = rand2.nextInt(item2.size());
                    return item2.get(num2);
                case "3":
                    List<String> item3 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem3();
                    Random rand3 = new Random();
                    int num3 = rand3.nextInt(item3.size());
                    return item3.get(num3);
                case "4":
                    List<String> item4 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem4();
                    Random rand4 = new Random();
                    int num4 = rand4.nextInt(item4.size());
                    return item4.get(num4);
                case "5":
                    List<String> item5 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem5();
                    Random rand5 = new Random();
                    int num5 = rand5.nextInt(item5.size());
                    return item5.get(num5);
                case "6":
                    List<String> item6 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem6();
                    Random rand6 = new Random();
                    int num6 = rand6.nextInt(item6.size());
                    return item6.get(num6);
                case "7":
                    List<String> item7 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem7();
                    Random rand7 = new Random();
                    int num7 = rand7.nextInt(item7.size());
                    return item7.get(num7);
                case "9":
                    List<String> item9 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem9();
                    Random rand9 = new Random();
                    int num9 = rand9.nextInt(item9.size());
                    return item9.get(num9);
                case "12":
                    List<String> item12 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem12();
                    Random rand12 = new Random();
                    int num12 = rand12.nextInt(item12.size());
                    return item12.get(num12);
                case "14":
                    List<String> item14 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem14();
                    Random rand14 = new Random();
                    int num14 = rand14.nextInt(item14.size());
                    return item14.get(num14);
                case "15":
                    List<String> item15 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem15();
                    Random rand15 = new Random();
                    int num15 = rand15.nextInt(item15.size());
                    return item15.get(num15);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Loads the small photo URL built from the user id and crops the result to a square before
     * showing it. Cancel, failure and progress callbacks do nothing, so the header keeps whatever
     * it showed before; onResume calls this again to reload the photo.
     */
    private void showUserHeader() {
        GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userprofileBean.getUser_id())), new GImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Bitmap map = BitmapUtil.splitSquareBitmap(bitmap);
                mHeaderView.setImageCustom(new BitmapDrawable(map));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String failReason) {

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(getContext(), this);
        }
        boolean flag = detector.onTouchEvent(event);// detector 是GestureDetector的对象
        // A drag that ends without an accepted fling does not start slideview, so on release or
        // cancel the card snaps back to its resting bounds unless a slide is already running.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (getParent() != null) {
                if (!isSlide()) {
                    layout(initialLeft, initialTop, initialRight, initialBottom);
                    setScroller(false);
                    setSlide(false);
                }
            }
        }

        // Returning false for ACTION_DOWN, which happens when onDown refuses because a drag or
        // slide is active, means this view receives no more events of that gesture.
        return flag;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isScroller() || isSlide()) {
            caculate(getLeft() - initialLeft, getTop() - initialTop);
        }
        super.onLayout(changed, l, t, r, b);
        // The first layout records the resting bounds, and later layouts never overwrite them
        // because the sentinel is gone.
        if (initialLeft == Integer.MAX_VALUE || initialRight == Integer.MAX_VALUE) {
            initialLeft = getLeft();
            initialRight = getRight();
            initialTop = getTop();
            initialBottom = getBottom();
        }
    }

    /**
     * Only the horizontal offset from the resting left edge counts. For example, with
     * FLING_MIN_DISTANCE at 270 and the card 135 px left of rest, position becomes 0.5 and the
     * direction is LEFT; an offset of 540 px is clamped to 1.
     */
    private void caculate(int scrollX, int scrollY) {
        setPosition(Math.abs((getLeft() - initialLeft) / FLING_MIN_DISTANCE));
        if (getPosition() > 1.0f) {
            setPosition(1.0f);
        }
        if (getLeft() == initialLeft && getRight() == initialRight) {
            setPosition(0.0f);
        }
        if (getLeft() - initialLeft < 0) {
            setDirection(LEFT);
        } else if (getLeft() - initialLeft > 0) {
            setDirection(RIGHT);
        } else {
            setDirection(MIDDLE);
        }
        showPassImage();
    }


    /**
     * Updates the overlays only for the top card and only during a drag. Right shows the like
     * overlay, left the dislike overlay, and centred hides both. Slides started by like() and
     * pass() leave isScroller false, so those methods set the overlays themselves.
     */
    public void showPassImage() {
        if (getIndex() == 0) {
            if (isScroller()) {
                if (getDirection() < 0) {
                    mDisliekBackgroundView.setVisibility(View.VISIBLE);
                    mLikeBackgroundView.setVisibility(View.INVISIBLE);
                } else if (getDirection() > 0) {
                    mDisliekBackgroundView.setVisibility(View.INVISIBLE);
                    mLikeBackgroundView.setVisibility(View.VISIBLE);
                } else {
                    mDisliekBackgroundView.setVisibility(View.INVISIBLE);
                    mLikeBackgroundView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }


    /**
     * Each step moves the card by the ratios times 25 dp, against their sign, because the values
     * are subtracted from the bounds. The call then posts itself again to the application handler,
     * so the card moves one step per message and the slide is visible. For example, at density 3,
     * like() passes (-1.2, 0.1), giving x = -90 and y = 7 px, so the card moves 90 px right and 7
     * px up per step.
     */
    public void slideview(final float xRatio, final float yRatio) {
        setSlide(true);
        // Each layout step here also runs caculate through onLayout, because isSlide is true, so
        // direction follows the way the card is actually moving.
        int y = (int) (yRatio * 25 * ScreenUtils.getDensity(getContext()));
        int x = (int) (xRatio * 25 * ScreenUtils.getDensity(getContext()));
        layout(getLeft() - x, getTop() - y, getRight() - x, getBottom() - y);
        // The slide continues while the card still overlaps the screen horizontally and its top is
        // above its own height and its bottom below 0.
        if (getLeft() < ScreenUtils.getScreenWidth() && getRight() > 0 && getTop() < getHeight() && getBottom() > 0) {
            MelvaFenApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    slideview(xRatio, yRatio);
                }
            });
        } else {
            // Once the card is off screen, position is reset and the choice is settled: LEFT
            // removes the stored card and uploads a pass, RIGHT also records it with
            // CardsPlayChoosePreferences and uploads a like, and MIDDLE uploads nothing. In every
            // case the card is removed from its parent FrameLayout, but only if it still has one.
            setPosition(0.0f);
            setSlide(false);
            if (getParent() != null) {
                if (getDirection() < 0) {
                    CardsDataPreferences.removeCard(getContext(), userprofileBean);
                    sendHttp(null, userprofileBean);
                    FlurryAgent.logEvent("PlayCard_Pass");
                } else if (getDirection() > 0) {
                    CardsPlayChoosePreferences.store(getContext(), userprofileBean);
                    CardsDataPreferences.removeCard(getContext(), userprofileBean);
                    sendHttp(userprofileBean, null);
                    FlurryAgent.logEvent("PlayCard_Like");
                }
                ((FrameLayout) getParent()).removeView(this);
            }
        }

    }

    /**
     * Puts the card back to its resting bounds, clears both motion flags and hides both overlays.
     */
    public void init() {
        layout(initialLeft, initialTop, initialRight, initialBottom);
        setScroller(false);
        setSlide(false);
        mDisliekBackgroundView.setVisibility(View.INVISIBLE);
        mLikeBackgroundView.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        showUserHeader();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (isScroller() || isSlide()) {
            return false;
        }
        startX = (int) e.getRawX();
        startY = (int) e.getRawY();
        downX = startX;
        downY = startY;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int[] position = new int[2];
        mCard.getLocationOnScreen(position);
        int left = position[0];
        int top = position[1];
        int bottom = top + mCard.getHeight();
        int right = left + mCard.getWidth();
        if ((e.getRawX()>left)&&(e.getRawX()<right)&&(e.getRawY()>top)&&(e.getRawY()<bottom)){
            callBack.openUserProfile(userprofileBean);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        setScroller(true);
        int endX;
        int endY;
        endX = (int) e2.getRawX();
        endY = (int) e2.getRawY();
        int offsetX = endX - startX;
        int offsetY = endY - startY;

        int left = getLeft();
        int right = getRight();
        layout(left + offsetX, getTop() + offsetY, right + offsetX, getBottom() + offsetY);

        startX = (int) e2.getRawX();
        startY = (int) e2.getRawY();
        return true;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isSlide()) {
            return true;
        }
        float speed = 0;
        if (Math.abs(velocityX) >= Math.abs(velocityY)) {
            speed = Math.abs(velocityX);
        } else {
            speed = Math.abs(velocityY);
        }

        move(e2, speed);
        return true;
    }

    /**
     * A swipe counts when the total displacement from the down point reaches FLING_MIN_DISTANCE on
     * either axis, or when the speed reaches FLING_MIN_VELOCITY. Otherwise the card snaps back to
     * rest.
     */
    private void move(MotionEvent e2, float speed) {
        boolean changeSlide = (Math.abs(downX - e2.getRawX()) >= FLING_MIN_DISTANCE)
                || (Math.abs(downY - e2.getRawY()) >= FLING_MIN_DISTANCE);
        boolean spField = speed >= FLING_MIN_VELOCITY;
        if (changeSlide || spField) {
            // The offset runs from the release point back to the down point and is divided by its
            // length, giving a unit vector that slideview subtracts. For example, a down point
            // (500, 800) and a release at (800, 800) give (-300, 0), which becomes (-1, 0), and
            // the card keeps moving right.
            float offsetX = downX - e2.getRawX();
            float offsetY = downY - e2.getRawY();
            double r = offsetX * offsetX + offsetY * offsetY;
            float pr = (float) Math.sqrt(r);
            slideview(offsetX / pr, offsetY / pr);
        } else {
            layout(initialLeft, initialTop, initialRight, initialBottom);
            setScroller(false);
            setSlide(false);
        }
    }


    /**
     * Sends every pending choice, not just this one: likes and passes cached by an earlier failed
     * upload are merged with the new one and sent together with the session token in a single PUT.
     * The lists are final so the callback can store them back or search them.
     */
    private void sendHttp(UserProfileItemBean addLike, UserProfileItemBean addPass) {
        final List<UserProfileItemBean> likeList = CardsGameUploadCachePreferences.fetchLike(getContext());
        final List<UserProfileItemBean> passList = CardsGameUploadCachePreferences.fetchPass(getContext());
        if (addLike != null)
            likeList.add(addLike);
        if (addPass != null)
            passList.add(addPass);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        UserProfileItemBean bean;
        for (int i = 0; i < likeList.size(); i++) {
            bean = likeList.get(i);
            if (bean != null)
                params.addBodyParameter("likes[]", bean.getUser_id());
        }
        for (int i = 0; i < passList.size(); i++) {
            bean = passList.get(i);
            if (bean != null)
                params.addBodyParameter("pass[]", bean.getUser_id());
        }
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.like, params, new RequestCustomCallBack<String>() {

            @Override
            public void onSuccess(String info) {
                // After a successful upload the cache is cleared; the rest only runs when the
                // response lists matched users.
                CardsGameUploadCachePreferences.clear(getContext());
                MatchBean bean = JSON.parseObject(info, MatchBean.class);
                if (bean.getMatched() == null || bean.getMatched().size() <= 0)
                    return;
                List<UserProfileItemBean> matchsList = bean.getMatched();
                RConversationBean rbean;
                MessageUserBean mbean;


                // Each locally liked profile that appears in the matched list is written to local
                // storage, using the local bean's name, gender and status rather than the server's
                // copy.
                for (int i = 0; i < likeList.size(); i++) {
                    UserProfileItemBean lbean = likeList.get(i);
                    for (int j = 0; j < matchsList.size(); j++) {
                        if (matchsList.get(j).getUser_id().equals(lbean.getUser_id())) {
                            // With the session's isRong flag set, an existing conversation record
                            // is updated, or a new one is made, and marked as a match.
                            if (SessionBean.getSessionBean().getSession().isRong()) {
                                rbean = RDBDao.findRConversationBean(matchsList.get(j).getUser_id());
                                if (rbean == null) {
                                    rbean = new RConversationBean();
                                }
                                rbean.setUser_id(lbean.getUser_id());
                                rbean.setDisplay_name(lbean.getDisplay_name());
                                rbean.setGender(lbean.getGender());
                                // created_at is read as seconds and stored in milliseconds, so
                                // 1000 becomes 1,000,000.
                                rbean.setCreated_at(Long.parseLong(bean.getCreated_at()) * 1000);
                                rbean.setUpdated_at(Long.parseLong(bean.getCreated_at()) * 1000);
                                if (lbean.getStatus() != null) {
                                    rbean.setBlocked(lbean.getStatus().isBlocked());
                                    rbean.setBlocked_me(lbean.getStatus().isBlock_me());
                                }
                                rbean.setMatch(true);
                                RDBDao.saveOrUpdate(rbean);
                            } else {
                                // In the other store, a user who already has a record is skipped
                                // with continue, so only new matches are created, each flagged as
                                // a new match.
                                mbean = DBDao.getMessageUserBean(matchsList.get(j).getUser_id());
                                if (mbean == null) {
                                    mbean = new MessageUserBean();
                                } else {
                                    continue;
                                }
                                mbean.setUserID(lbean.getUser_id());
                                mbean.setUsername(lbean.getDisplay_name());
                                mbean.setGender(lbean.getGender());
                                // The age must be a plain integer string here, since
                                // Integer.parseInt throws on anything else.
                                mbean.setAge(Integer.parseInt(lbean.getAge()));
                                mbean.setAddress(lbean.getAddress());
                                mbean.setInterests(DictionaryManager.getInterestsIDStr(lbean.getInterests()));
                                mbean.setUserType(0);
                                mbean.setTime(Long.parseLong(bean.getCreated_at()) * 1000);
                                mbean.setRemove(2);
                                mbean.setNewMatch(true);
                                DBDao.saveMessageUser(mbean);
                            }
                        }
                    }
                }

            }

            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onError(@NonNull ErrorBean e) {
                // On failure both merged lists, including the choice just made, are written back
                // to the cache so the next sendHttp resends them.
                CardsGameUploadCachePreferences.storeLike(getContext(), likeList);
                CardsGameUploadCachePreferences.storePass(getContext(), passList);
            }
        });

    }

    /**
     * After 500 ms, shows the like overlay and slides the card right and slightly up. The
     * right-moving slide makes caculate set RIGHT, which slideview then stores as a like.
     */
    public void like() {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDisliekBackgroundView.setVisibility(View.INVISIBLE);
                mLikeBackgroundView.setVisibility(View.VISIBLE);
                slideview(-1.2f, 0.1f);
            }
        }, 500);
    }

    /**
     * After 500 ms, shows the dislike overlay and slides the card left, which makes caculate set
     * LEFT, so slideview records a pass.
     */
    public void pass() {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDisliekBackgroundView.setVisibility(View.VISIBLE);
                mLikeBackgroundView.setVisibility(View.INVISIBLE);
                slideview(1.2f, 0.1f);
            }
        }, 500);
    }

    @Override
    public void onGlobalLayout() {
    }

    /**
     * Caps each interest container to one line. The line height is the first child's height plus
     * spacing_interests_right, taking the larger of the two views, or 0 for a view with no
     * children. For example, a 60 px child and 12 px spacing give 72, so a 150 px container is cut
     * to 72. The containers must already be laid out, and their parent must use RelativeLayout
     * parameters, because of the cast.
     */
    private void showAndHideInterests() {
        mOnlyInterestheight = mOnlyInterestsContainer.getHeight();
        mBothInterestheight = mBothInterestsContainer.getHeight();

        int oLineHeight = 0;
        int bLineHeight = 0;
        if (mBothDynamicView!=null&&mBothDynamicView.getChildAt(0)!=null)
            bLineHeight=(1)*(mBothDynamicView.getChildAt(0).getHeight()+context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right));
        if (mOnlyDynamicView!=null&&mOnlyDynamicView.getChildAt(0)!=null)
            oLineHeight=(1)*(mOnlyDynamicView.getChildAt(0).getHeight()+context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right));
        mSingleLineHeight = oLineHeight>bLineHeight?oLineHeight:bLineHeight;
        if (mOnlyInterestheight > mSingleLineHeight){
           RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOnlyInterestsContainer.getLayoutParams();
            layoutParams.height = mSingleLineHeight;
            mOnlyInterestsContainer.setLayoutParams(layoutParams);
        }
        if (mBothInterestheight > mSingleLineHeight){
            // 只显示一行
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBothInterestsContainer.getLayoutParams();
            layoutParams.height = mSingleLineHeight;
            mBothInterestsContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Static, so the card side can be read without an instance; it matches the square size used in
     * initView.
     */
    public static int getCardWidth(){
        return Math.min(widthH,widthW);
    }
}
