/*
 * Drives the liked-users card screen: it copies the liked list from CardsRefreshManager, and on
 * start it shows an empty view, a swipeable deck for VIP users, or a single teaser card for
 * everyone else. A right swipe uploads a like at once. A left swipe is kept as a pending pass in
 * CardsLastPassPreferences so undoClick can restore it. That pending pass is uploaded when the
 * next card vanishes or the view is destroyed. sendHttp merges new likes and passes with cached
 * unsent ones and PUTs them. On success it records matches locally and shows a match dialog; on
 * error it re-caches them for the next call. currentUserProfileItemBean is the shared "current
 * card": start and setShowIndex set it, and the swipe, bind and profile methods read it.
 */
package com.ralrofen.wooplusmvp.liked;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.RConversationManager;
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
import com.ralrofen.melvafen.cards.CardsRefreshManager;
import com.ralrofen.melvafen.cards.SwipeCardsView;
import com.ralrofen.melvafen.cards.V340CardsCoolingView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RMessageUserBean;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsGameUploadCachePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsLastPassPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import melvafen.mason.com.base.view.ImageLoadingImageView;

public class LikedPresenter implements LikedContract.Presenter{

    /**
     * Used for preferences, strings, the adapter and the profile Intent.
     */
    Context mContext;
    LikedContract.View mView;
    /**
     * Own copy of the liked users, so list.clear() in undoClick empties only this list and not the
     * manager's. It stays null when CardsRefreshManager has no liked list; start and getLikeSize
     * treat that the same as empty.
     */
    List<UserProfileItemBean> list;
    /**
     * Built only in start's VIP branch; undoClick pushes the rebuilt list into it.
     */
    LikedAdapter likedAdapter;
    /**
     * Deck index of the card passed by the most recent left swipe, or -1 when no pass can be
     * undone; cardVanish sets it on LEFT and resets it on RIGHT, and undoClick resets it after
     * restoring.
     */
    int mLastPassIndex = -1;

    /**
     * Height left for the teaser header: screen height minus status bar minus 283dp. For example,
     * 1920 - 72 - 849 (283dp at density 3) = 999px.
     */
    private static final int widthH = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - ScreenUtils.dip2px(283);
    /**
     * Screen width minus 28dp of margin; bindDataNormalView takes the smaller of this and widthH
     * so the header stays square and fits both ways.
     */
    private static final int widthW = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(28);

    /**
     * Session user's interests, read once; showUserDesc compares them with the card's interests to
     * decide whether to use hobby wording.
     */
    private List<String> userInterests;

    /**
     * Card currently on screen; it stays null when start finds no liked users.
     */
    UserProfileItemBean currentUserProfileItemBean;

    /**
     * Needs an active session, since it reads the session user's interests. setPresenter is called
     * last, after every field is ready.
     */
    public LikedPresenter(Context mContext,LikedContract.View mView){

        this.mView = mView;

        if(CardsRefreshManager.getLiked() != null){
            list = new ArrayList<>();
            list.addAll(CardsRefreshManager.getLiked());
        }

        this.mContext = mContext;
        userInterests = SessionBean.getSessionBean().getSession().getUser().getInterests();
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

        // With nothing to show, the view gets the empty state and no card is selected.
        if(list == null || list.size() == 0){
            mView.showNoneView();
            return;
        }else{
            currentUserProfileItemBean = list.get(0);
        }

        // Only VIP users get the adapter and the swipe deck. Non-VIP users get the normal view,
        // which shows the first card through bindDataNormalView, and no adapter is built for them.
        if(SessionBean.getSessionBean().getSession().getUser().isVIP()){
            likedAdapter = new LikedAdapter(mContext,list);
            mView.showCardsAdapter(likedAdapter);
            mView.showVipView();
            return;
        }

        mView.showNormalView();
    }

    /**
     * Only one pass is ever pending: the stored pass is flushed first, so a newer swipe makes the
     * older pass final and no longer undoable. The switch then records a new pending pass (LEFT)
     * or uploads a like (RIGHT).
     */
    @Override
    public void cardVanish(int currentIndex, SwipeCardsView.SlideType slideType) {

        // 先上传之前记录的 lastPass
        // 左滑 记录lastPass 显示undo
        // 右滑 重置lastPass 上传 like
        UserProfileItemBean userProfileItemBean = CardsLastPassPreferences.fetch(mContext);
        // Flushing removes the passed user from the stored cards and the liked list, uploads it as
        // a pass, and clears the slot so it is never sent twice.
        if(userProfileItemBean != null) {
            CardsDataPreferences.removeCard(mContext, userProfileItemBean);
            CardsRefreshManager.removeLiked(userProfileItemBean);
            sendHttp(null, userProfileItemBean);
            CardsLastPassPreferences.clear(MelvaFenApplication.getInstance());
        }

        switch (slideType){
            case LEFT:

                // A left swipe only stores the card as the pending pass and does not upload it, so
                // undoClick can still bring it back.
                mLastPassIndex = currentIndex;

                mView.showUndoView();

                CardsLastPassPreferences.store(mContext,currentUserProfileItemBean);
                FlurryAgent.logEvent("PlayCard_Pass_liked");
                break;
            case RIGHT:

                // A like cannot be undone, so the undo state is dropped and the like is sent at
                // once.
                mLastPassIndex = -1;

                mView.hideUndoView();

                CardsRefreshManager.removeLiked(currentUserProfileItemBean);
                sendHttp(currentUserProfileItemBean,null);
                FlurryAgent.logEvent("PlayCard_Like_liked");
                break;
        }

        // Reached only when the last card vanishes, e.g. currentIndex 2 in a list of 3. A pass
        // swiped on that last card stays pending until onViewDestroy flushes it.
        if(currentIndex == list.size() - 1){
            mView.showVanishNoneView();
            PreferenceUtils.setPrefInt(mContext,V340CardsCoolingView.LAST_LIKEME_STATUS,2);
        }
    }

    /**
     * Fills the non-VIP teaser with the current card: a blurred square header, the VIP mark, and
     * wording picked by showUserDesc. It does nothing when start found no users.
     */
    @Override
    public void bindDataNormalView(View currentVisibleView) {

        if(currentUserProfileItemBean != null){
            ((TextView)currentVisibleView.findViewById(R.id.normal_tv)).setText(mContext.getString(R.string.liked_tip_normal));

            ImageLoadingImageView mHeaderView = (ImageLoadingImageView) currentVisibleView.findViewById(R.id.item_header);

            showUserHeader(currentUserProfileItemBean,mHeaderView);

            ImageView wordingIconView = (ImageView) currentVisibleView.findViewById(R.id.card_wording_icon);
            TextView wordingTextView = (TextView) currentVisibleView.findViewById(R.id.card_wording_textview);

            // 设置 vip
            if(currentUserProfileItemBean.isVIP()){
                currentVisibleView.findViewById(R.id.vip_mark).setVisibility(View.VISIBLE);
            }

            // Square side length. For example, widthH 999 and widthW 996 (1080 - 84) give 996px
            // for both width and height.
            int size = Math.min(widthH,widthW);

            mHeaderView.getLayoutParams().width = size;
            mHeaderView.getLayoutParams().height = size;

            showUserDesc(wordingIconView,wordingTextView);

        }
    }

    /**
     * Restores the card passed by the last left swipe, but only while its index is still inside
     * the list.
     */
    @Override
    public void undoClick() {

        if(mLastPassIndex == -1 || list == null || list.size() <=  mLastPassIndex){
            return;
        }

        // 清除lastPass 数据 隐藏undo view
        CardsLastPassPreferences.clear(MelvaFenApplication.getInstance());
        mView.hideUndoView();

        List<UserProfileItemBean> lastDataList = new ArrayList<>();

        // Together with the next loop this keeps only the slice from mLastPassIndex to the end, in
        // its original order. For example, [A,B,C,D] with index 1 becomes [D,C,B] here and [B,C,D]
        // after reversal, so B is on top again and earlier cards are dropped.
        for (int i = 0; i < list.size() - mLastPassIndex; i++) {
            UserProfileItemBean bean = list.get(list.size() - 1 - i);
            lastDataList.add(bean);
        }

        // 清除 pass 数据 并且重新add 新数据
        List<UserProfileItemBean> disList = new ArrayList<>();
        for(int j = 0 ; j < lastDataList.size() ; j++){
            disList.add(lastDataList.get(lastDataList.size() - 1 - j));
        }
        // reset mLastPassIndex
        mLastPassIndex = -1;

        list.clear();
        list.addAll(disList);
        likedAdapter.setDatas(list);

        // The view is told -1 when the rebuilt deck holds a single card and 0 otherwise.
        if(list.size() == 1){
            mView.refreshListBeanUndoPass(-1);
        }else{
            mView.refreshListBeanUndoPass(0);
        }

        mView.showVipView();
    }


    /**
     * Flushes a pending pass when leaving the screen, so a left swipe that was never undone is
     * still uploaded. The slot is cleared even when nothing was pending.
     */
    @Override
    public void onViewDestroy() {
        // 上传 lastPass 数据 然后清除
        UserProfileItemBean userProfileItemBean = CardsLastPassPreferences.fetch(mContext);
        if(userProfileItemBean != null){
            CardsDataPreferences.removeCard(mContext, userProfileItemBean);
            CardsRefreshManager.removeLiked(userProfileItemBean);
            sendHttp(null,userProfileItemBean);
        }
        CardsLastPassPreferences.clear(MelvaFenApplication.getInstance());
    }

    @Override
    public int getLikeSize() {
        if(list == null || list.size() == 0){
            return 0;
        }else{
            return list.size();
        }
    }

    @Override
    public void openUserProfile() {
        Intent intent = new Intent(mContext, V320UserprofileActivity.class);
        intent.putExtra("intent_open_userprofile_from", 2);
        // Flags the shared bean itself, so the list entry carries needRefresh too.
        currentUserProfileItemBean.setNeedRefresh(true);
        intent.putExtra("user_profile", currentUserProfileItemBean);
        ((Fragment)mView).startActivityForResult(intent, 104);
    }

    @Override
    public void setShowIndex(int index) {

        if(list.size() == 0){
            return;
        }

        int tempIndex = index;

        if(index > list.size() - 1){
            tempIndex = list.size() - 1;
        }

        currentUserProfileItemBean = list.get(tempIndex);
    }

    // 上传 pass / like 判断是否有 match 的 user 来显示弹框
    private void sendHttp(final UserProfileItemBean userProfileItemBean, final UserProfileItemBean userProfileItemBean2) {
        final List<UserProfileItemBean> likeList = CardsGameUploadCachePreferences.fetchLike(mContext);
        final List<UserProfileItemBean> passList = CardsGameUploadCachePreferences.fetchPass(mContext);
        if (userProfileItemBean != null) {
            likeList.add(userProfileItemBean);
        }

        if (userProfileItemBean2 != null) {
            passList.add(userProfileItemBean2);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("ver", "320");
        // Each user id becomes its own likes[] or pass[] form entry; null beans are skipped.
        for (int i = 0; i < likeList.size(); i++) {
            UserProfileItemBean bean = likeList.get(i);
            if (bean != null) {
                params.addBodyParameter("likes[]", bean.getUser_id());
            }
        }

        for (int i = 0; i < passList.size(); i++) {
            UserProfileItemBean passLBean = passList.get(i);
            if (passLBean != null) {
                params.addBodyParameter("pass[]", passLBean.getUser_id());
            }
        }

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.like, params, new RequestCustomCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                // The cache is cleared first, because every cached item was just sent; from here
                // on only matches are handled.
                CardsGameUploadCachePreferences.clear(mContext);
                MatchBean matchBean = JSON.parseObject(response, MatchBean.class);
                if (matchBean.getMatched() != null && matchBean.getMatched().size() > 0) {
                    List<UserProfileItemBean> matchList = matchBean.getMatched();

                    // Only likes are checked against the matched users, including cached likes
                    // from earlier failures. Each match found creates one conversation record and
                    // one dialog.
                    for (int k = 0; k < likeList.size(); k++) {
                        final UserProfileItemBean liked = likeList.get(k);
                        for (int j = 0; j < matchList.size(); j++) {
                            if (matchList.get(j).getUser_id().equals(liked.getUser_id())) {

                                // Match records are kept in one of two local stores depending on
                                // the session. An existing record skips both the save and the
                                // dialog, so an already-known match is never shown again.
                                if (SessionBean.getSessionBean().getSession().isRong()) {
                                    RConversationBean result = RDBDao.findRConversationBean(matchList.get(j).getUser_id());
                                    if (result != null) {
                                        continue;
                                    }
                                    RConversationBean conversationBean = new RConversationBean();
                                    conversationBean.setUser_id(liked.getUser_id());
                                    conversationBean.setDisplay_name(liked.getDisplay_name());
                                    conversationBean.setGender(liked.getGender());
                                    // created_at comes back in seconds and is stored in
                                    // milliseconds, e.g. "12" becomes 12000.
                                    conversationBean.setCreated_at(Long.parseLong(matchBean.getCreated_at()) * 1000);
                                    conversationBean.setUpdated_at(Long.parseLong(matchBean.getCreated_at()) * 1000);
                                    if (liked.getStatus() != null) {
                                        conversationBean.setBlocked(liked.getStatus().isBlocked());
                                        conversationBean.setBlocked_me(liked.getStatus().isBlock_me());
                                    }
                                    // Interests are attached only when the liked user has at least
                                    // one.
                                    if (null != liked.getInterests() && liked.getInterests().size() != 0) {
                                        RMessageUserBean messageUserBean = new RMessageUserBean();
                                        messageUserBean.setInterests(liked.getInterests());
                                        conversationBean.setUserBean(messageUserBean);
                                    }
                                    conversationBean.setMatch(true);
                                    RConversationManager.getInstance().saveOrUpdata(conversationBean);

                                } else {
                                    MessageUserBean messageUser = DBDao.getMessageUserBean(matchList.get(j).getUser_id());
                                    if (messageUser != null) {
                                        continue;
                                    }
                                    messageUser = new MessageUserBean();
                                    messageUser.setUserID(liked.getUser_id());
                                    messageUser.setUsername(liked.getDisplay_name());
                                    messageUser.setGender(liked.getGender());
                                    messageUser.setAge(Integer.parseInt(liked.getAge()));
                                    messageUser.setAddress(liked.getAddress());
                                    // This store keeps interests as an id string built by
                                    // DictionaryManager rather than as a list.
                                    messageUser.setInterests(DictionaryManager.getInterestsIDStr(liked.getInterests()));
                                    messageUser.setUserType(0);
                                    messageUser.setTime(Long.parseLong(matchBean.getCreated_at()) * 1000);
                                    messageUser.setRemove(2);
                                    messageUser.setNewMatch(true);
                                    DBDao.saveMessageUser(messageUser);
                                }

                                //弹窗逻辑
                                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CardsManager.showCardsMatchDialog(liked,((Fragment)mView).getActivity());
                                    }
                                }, 0);
                            }
                        }
                    }

                }

            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // Stores the merged lists (old cache plus this call's like or pass), so nothing is
                // lost and the next sendHttp resends them.
                CardsGameUploadCachePreferences.storeLike(mContext, likeList);
                CardsGameUploadCachePreferences.storePass(mContext, passList);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    /**
     * Loads the small photo for the user id. The placeholder shows while loading and stays if the
     * load fails; on success the bitmap is cropped to a square and blurred before display.
     */
    private void showUserHeader(final UserProfileItemBean data, final ImageLoadingImageView mHeaderView) {
        // add user Imv
        String url = Utils.getSmallPhotoUrl(Utils.getPhotoUrl(data.getUser_id()));

        GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), url, new GImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.d("debug_tag", "onLoadingStarted: ");
                mHeaderView.setLoadingDrawable(R.drawable.imageloading_bg);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String failReason) {
                Log.d("debug_tag", "onLoadingFailed: ");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                mHeaderView.setImageCustom(new BitmapDrawable(BitmapUtil.blur(BitmapUtil.splitSquareBitmap(loadedBitmap))));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    /**
     * Chooses a random wording and matching icon for the current card. Men: review tags give
     * praise wording; otherwise, farther than 20, shared interests give hobby and none give other;
     * within 20 gives near. Women: farther than 20, hot == 1 gives hot, then shared interests give
     * hobby, else other; within 20 gives near. For example, a woman at distance 35 with hot 0 and
     * one shared interest gets female hobby and the coffee icon. A new Random pick is made on each
     * call, so rebinding can change the text.
     */
    private void showUserDesc(ImageView card_wording_icon, TextView card_wording_textview) {

        String wording = null;
        int wordLogo = 0;
        List<InterestsBean> options = DictionaryManager.getInterestsBeans(DictionaryManager.initInterstStrings(currentUserProfileItemBean.getInterests()));

        if (Utils.isMan(currentUserProfileItemBean.getGender())) {
            if (currentUserProfileItemBean.getReviews() != null
                    && currentUserProfileItemBean.getReviews().getTags() != null
                    && currentUserProfileItemBean.getReviews().getTags().size() > 0) {
                wording = getTagWord(currentUserProfileItemBean);
                wordLogo = R.drawable.card_wording_praise;
            }
            // This empty branch keeps the tag wording. When getTagWord finds no known key and
            // returns null, the card falls through to the distance rules.
            if (!Utils.isEmpty(wording)) {
                // 使用评价 tag 的文案
            } else if (currentUserProfileItemBean.getDistance() > 20) {
                if (DictionaryManager.initInterests(true, userInterests, options).size() > 0) {
                    wording = CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getHobby().size()));
                    wordLogo = R.drawable.card_wording_coffee;
                } else {
                    wording = CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getOther().size()));
                    wordLogo = R.drawable.card_wording_other;
                }
            } else {
                wording = CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getMale().getNear().size()));
                wordLogo = R.drawable.card_wording_location;
            }
        } else {
            if (currentUserProfileItemBean.getDistance() > 20) {
                if (currentUserProfileItemBean.getHot() == 1) {
                    wording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHot().size()));
                    wordLogo = R.drawable.card_wording_hot;
                } else if (DictionaryManager.initInterests(true, userInterests, options).size() > 0) {
                    wording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getHobby().size()));
                    wordLogo = R.drawable.card_wording_coffee;
                } else {
                    wording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getOther().size()));
                    wordLogo = R.drawable.card_wording_other;
                }
            } else {
                wording = CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().get(new Random().nextInt(CardWordingJsonBean.getCardWordingJsonBean().getFemale().getNear().size()));
                wordLogo = R.drawable.card_wording_location;
            }
        }

        card_wording_icon.setImageResource(wordLogo);
        card_wording_textview.setText(wording);
    }

    /**
     * The first tag with a known key decides the pool, and a random line is taken from it. Keys
     * outside this set are skipped, e.g. tags ["8","3"] pick from item3. Returns null when no tag
     * matches.
     */
    private String getTagWord(UserProfileItemBean data) {
        List<TagsBean> tagsList = data.getReviews().getTags();
        for (TagsBean bean : tagsList) {
            switch (bean.getKey()) {
                case "1":
                    List<String> list1 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem1();
                    return list1.get(new Random().nextInt(list1.size()));
                case "2":
                    List<String> list2 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem2();
                    return list2.get(new Random().nextInt(list2.size()));
                case "3":
                    List<String> list3 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem3();
                    return list3.get(new Random().nextInt(list3.size()));
                case "4":
                    List<String> list4 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem4();
                    return list4.get(new Random().nextInt(list4.size()));
                case "5":
                    List<String> list5 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem5();
                    return list5.get(new Random().nextInt(list5.size()));
                case "6":
                    List<String> list6 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem6();
                    return list6.get(new Random().nextInt(list6.size()));
                case "7":
                    List<String> list7 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem7();
                    return list7.get(new Random().nextInt(list7.size()));
                case "9":
                    List<String> list9 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem9();
                    return list9.get(new Random().nextInt(list9.size()));
                case "12":
                    List<String> list12 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem12();
                    return list12.get(new Random().nextInt(list12.size()));
                case "14":
                    List<String> list14 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem14();
                    return list14.get(new Random().nextInt(list14.size()));
                case "15":
                    List<String> list15 = CardWordingJsonBean.getCardWordingJsonBean().getPraise().getItem15();
                    return list15.get(new Random().nextInt(list15.size()));
            }
        }
        return null;
    }
}
