/*
 * Binds swipe cards for user profiles: each card shows a photo, name, age, the part of the address
 * before the first comma, and a wording line picked at random from CardWordingJsonBean lists. The
 * list is chosen by gender, review tags, distance, the hot flag and a check run by
 * DictionaryManager on the viewer's interests cached at construction. The photo loads
 * asynchronously, with the URL stored as the view tag so a late result does not overwrite a reused
 * card. Three cards are visible at a time.
 */
package com.ralrofen.wooplusmvp.liked;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import melvafen.mason.com.card.data.bean.CardWordingJsonBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TagsBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.cards.adapter.BaseCardAdapter;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melvafen.mason.com.base.view.ImageLoadingImageView;

public class LikedAdapter extends BaseCardAdapter<UserProfileItemBean> {
    Context mContext;
    /**
     * 照片的宽高参数
     */
    private final int widthH = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - ScreenUtils.dip2px(283);
    /**
     * widthH is the screen height less the status bar and 283 dp, widthW the screen width less 28
     * dp; both are fixed when the adapter is built.
     */
    private final int widthW = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(28);
    /**
     * The session user's interests read once in the constructor; may be null if the user has none.
     */
    private List<String> userInterests;


    public LikedAdapter(Context context, List<UserProfileItemBean> userProfileItemBeans){
        this.mContext = context;
        mDatas = new ArrayList<>();
        // The caller's list is copied into a new list, so later edits to it do not change the
        // cards.
        mDatas.addAll(userProfileItemBeans);
        // Assumes a session, session data and user exist; unlike InterestsActivity there are no
        // null checks here.
        userInterests = SessionBean.getSessionBean().getSession().getUser().getInterests();
    }

    public void setDatas(List<UserProfileItemBean> datas){
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }
        // Replaces the contents in place, creating the list first if it is missing.
        mDatas.clear();
        mDatas.addAll(datas);
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.liked_me_cards_v300;
    }

    @Override
    public void onBindData(int position, View cardview) {
        final UserProfileItemBean userProfileItemBean = mDatas.get(position);
        View backgroundLike= cardview.findViewById(R.id.like_background);
        View backgroundDisLike= cardview.findViewById(R.id.dislike_background);
        // Both swipe overlays are reset to invisible on every bind, so a card starts with neither
        // shown.
        backgroundDisLike.setVisibility(View.INVISIBLE);
        backgroundLike.setVisibility(View.INVISIBLE);
        final ImageLoadingImageView mHeaderView = (ImageLoadingImageView) cardview
                .findViewById(R.id.item_header);

        showUserHeader(userProfileItemBean, mHeaderView);

        TextView mTextviewNameTextView = (TextView) cardview.findViewById(R.id.textview_name_textview);
        TextView mTextviewAgeTextView = (TextView) cardview.findViewById(R.id.textview_age_textview);
        TextView mTextviewLocationTextView = (TextView) cardview.findViewById(R.id.textview_location_textview);
        LinearLayout location_ll = (LinearLayout) cardview.findViewById(R.id.location_ll);
        String location =userProfileItemBean.getAddress();
        mTextviewNameTextView.setText(userProfileItemBean.getDisplay_name());
        // An empty address hides the location row and shows the noaddress view; otherwise only the
        // text before the first comma is shown, e.g. "Austin, TX" gives "Austin".
        if(Utils.isEmpty(location)){
            location_ll.setVisibility(View.GONE);
            cardview.findViewById(R.id.noaddress).setVisibility(View.VISIBLE);

        }else{
            location_ll.setVisibility(View.VISIBLE);
            cardview.findViewById(R.id.noaddress).setVisibility(View.GONE);
            mTextviewLocationTextView.setText(location.split(",")[0]);
        }

        mTextviewAgeTextView.setText(userProfileItemBean.getAge());

        final TextView mTextviewCardWordingTextView = (TextView) cardview
                .findViewById(R.id.card_wording_textview);

        // The photo is a square whose side is the smaller of the application's two widths, and the
        // info background is given the same width.
        int width2 = Math.min(MelvaFenApplication.getInstance().getWidthH(), MelvaFenApplication.getInstance().getWidthW());
        mHeaderView.getLayoutParams().width = width2;
        mHeaderView.getLayoutParams().height = width2;
        View userInfoBg = cardview.findViewById(R.id.user_info_bg);
        userInfoBg.getLayoutParams().width = width2;

        showUserDesc(userProfileItemBean, mTextviewCardWordingTextView);
    }

    private void showUserDesc(UserProfileItemBean userProfileItemBean, TextView mTextviewCardWordingTextView) {
        String cardWording = null;
        // The profile's interests go through DictionaryManager twice, first to strings and then to
        // InterestsBean objects.
        List<String> userInterest = DictionaryManager.initInterstStrings(userProfileItemBean.getInterests());
        List<InterestsBean> interestsBeanList = DictionaryManager.getInterestsBeans(userInterest);
        // Men try a review-tag line first and fall back if it is null or empty: distance at most
        // 20 picks the near list, then a non-empty DictionaryManager.initInterests result picks
        // hobby, else other. Women skip tags: near, then hot == 1, then hobby, then other. For
        // example a woman at distance 35 with hot 0 and a non-empty interests result gets a hobby
        // line. Each pick uses nextInt(size), which throws on an empty list.
        if(Utils.isMan(userProfileItemBean.getGender())){
            if (userProfileItemBean.getReviews() != null && userProfileItemBean.getReviews().getTags()!=null && userProfileItemBean.getReviews().getTags().size() > 0)
                cardWording = getTagWord(userProfileItemBean);
            if(Utils.isEmpty(cardWording)){
                if(userProfileItemBean.getDistance() <= 20) {
                    cardWording = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().size()));
                }else if(DictionaryManager.initInterests(true,userInterests,interestsBeanList).size() > 0) {
                    cardWording = CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().size()));
                }else {
                    cardWording = CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().size()));
                }
            }
        } else {
            if(userProfileItemBean.getDistance() <= 20){
                cardWording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().size()));
            }else if(userProfileItemBean.getHot() == 1) {
                cardWording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().size()));
            }else if(DictionaryManager.initInterests(true,userInterests,interestsBeanList).size() > 0) {
                cardWording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().size()));
            }else {
                cardWording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().size()));
            }
        }

        mTextviewCardWordingTextView.setText(cardWording);
    }

    /**
     * 根据标签显示内容
     */
    private String getTagWord(UserProfileItemBean userProfileItemBean) {
        List<TagsBean> list = userProfileItemBean.getReviews().getTags();
        // The first tag whose key has a case decides; keys such as "8", "10", "11" and "13" fall
        // through to the next tag. For tags "8" then "3" the item3 list is used; if no key
        // matches, null is returned and the caller falls back.
        for(TagsBean tagsBean:list){
            switch (tagsBean.getKey()){
                case "1":
                    List<String> content1 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem1();
                    return content1.get(new Random().nextInt(content1.size()));
                case "2":
                    List<String> content2 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem2();
                    return content2.get(new Random().nextInt(content2.size()));
                case "3":
                    List<String> content3 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem3();
                    return content3.get(new Random().nextInt(content3.size()));
                case "4":
                    List<String> content4 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem4();
                    return content4.get(new Random().nextInt(content4.size()));
                case "5":
                    List<String> content5 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem5();
                    return content5.get(new Random().nextInt(content5.size()));
                case "6":
                    List<String> content6 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem6();
                    return content6.get(new Random().nextInt(content6.size()));
                case "7":
                    List<String> content7 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem7();
                    return content7.get(new Random().nextInt(content7.size()));
                case "9":
                    List<String>  content9 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem9();
                    return content9.get(new Random().nextInt(content9.size()));
                case "12":
                    List<String> content12 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem12();
                    return content12.get(new Random().nextInt(content12.size()));
                case "14":
                    List<String> content14 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem14();
                    return content14.get(new Random().nextInt(content14.size()));
                case "15":
                    List<String> content15 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem15();
                    return content15.get(new Random().nextInt(content15.size()));
            }
        }
        return null;
    }

    private void showUserHeader(final UserProfileItemBean userProfileItemBean, final ImageLoadingImageView mHeaderView) {
        // The small photo URL is derived from the user id and stored as the view tag before
        // loading starts.
        final String photoURL = Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userProfileItemBean.getUser_id()));
        mHeaderView.setTag(photoURL);
        GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), photoURL, new GImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.d("debug_tag", "onLoadingStarted: ");
                // A placeholder drawable is shown while the image loads.
                mHeaderView.setLoadingDrawable(R.drawable.imageloading_bg);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String message) {
                Log.d("debug_tag", "onLoadingFailed: ");
                if(SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance()) && message != null){
                    message.contains("404");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A card reused for another user meanwhile keeps that user's photo.
                if (!photoURL.equals(mHeaderView.getTag())) {
                    return;
                }
                // The bitmap goes through BitmapUtil.splitSquareBitmap before being set on the
                // header view.
                mHeaderView.setImageCustom(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    @Override
    public int getVisibleCardCount() {
        // Three cards of the stack are shown at once.
        return 3;
    }
}
