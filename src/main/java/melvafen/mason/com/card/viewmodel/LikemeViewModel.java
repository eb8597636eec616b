/*
 * Drives a "liked me" card list in two variants, chosen by whether the repository reports a VIP
 * user. loadLikemeView only posts a loading state to viewState. loadVipView or loadNormalView
 * fetches pages into the observable cards list, posts the matching result state, and then asks the
 * repository for deleted liked-me users. Per-item actions read the user id from cards by position
 * and either publish it through one-shot events (chat, profile, like) or send a delete request to
 * the repository. The cards list and the isShowUserDelete flag are shared across these callbacks.
 */
package melvafen.mason.com.card.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.billy.cc.core.component.CC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.core.SingleLiveEvent;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.CardDataRepository;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.Card;

public class LikemeViewModel extends AndroidViewModel {

    /**
     * Values returned by getCardTag; a matched user is reported as MATCHED even if their card is
     * also new.
     */
    public static final int CARDTAG_NORMAL = 0;
    public static final int CARDTAG_NEW = 1;
    public static final int CARDTAG_MATCHED = 2;

    /**
     * Values posted to likemeHasDeleteTip; the VIP or normal variant is chosen by isVipUser at the
     * moment deleted cards arrive.
     */
    public static final int likemeHasDeleteTip_NoDelete = 0;
    public static final int likemeHasDeleteTip_ShowVipTip = 1;
    public static final int likemeHasDeleteTip_ShowNormalTip = 2;

    /**
     * States posted to likeOrChatState; the shown code only ever posts NORMAL.
     */
    public static final int LIKEORCHATBTN_STATE_NORMAL = 0;
    public static final int LIKEORCHATBTN_STATE_LOADING = 1;
    public static final int LIKEORCHATBTN_STATE_LOAD_DISABLED = 2;
    public static final int LIKEORCHATBTN_STATE_LOAD_NETFAIL = 3;

    /**
     * Values posted to viewState, which starts at 0, outside this set, so observers see no known
     * state until loadLikemeView or a loader runs.
     */
    public static final int LoadingVipView = 1;
    public static final int LoadingNormalView = 2;
    public static final int VipView_NoPerson = 4;
    public static final int NormalView_NoPerson = 3;
    public static final int NormalView_ShowData = 5;
    public static final int VipView_ShowData = 6;
    public static final int NormalView_NetFail = 7;
    public static final int VipView_NetFail = 8;
    /**
     * Only stored and returned through the accessors at the end of the class.
     */
    int vipFrom,vipDrawable;
    Application mContext;
    CardDataRepository mCardDataRepository;
    /**
     * Filled once, from the first successful deleted-card load; getLikemeDeleteUserName reads its
     * first entry.
     */
    List<Card> deleteLikeme = new ArrayList<>();

    /**
     * One-shot events for the screen, each exposed through a getter below.
     */
    SingleLiveEvent<Boolean> showPayVipFragmetn = new SingleLiveEvent<Boolean>();
    SingleLiveEvent<Boolean> vipLikemeAdapterRefresh = new SingleLiveEvent<Boolean>();
    SingleLiveEvent<Integer> likemeHasDeleteTip = new SingleLiveEvent<Integer>(likemeHasDeleteTip_NoDelete);
    SingleLiveEvent<Integer> viewState = new SingleLiveEvent<>(0);
    SingleLiveEvent<String> onClickDelete = new SingleLiveEvent<>();
    SingleLiveEvent<Integer> toastMessage = new SingleLiveEvent<Integer>();
    SingleLiveEvent<Boolean> loadMoreDialog = new SingleLiveEvent<Boolean>();
    SingleLiveEvent<Integer> likeOrChatState = new SingleLiveEvent<Integer>(LIKEORCHATBTN_STATE_NORMAL);
    SingleLiveEvent<String> likeAndMatchUid = new SingleLiveEvent<>();
    SingleLiveEvent<String> chatUid = new SingleLiveEvent<>();
    SingleLiveEvent<String> profileUid = new SingleLiveEvent<>();

    public final ObservableField<String> loadViewMsg = new ObservableField<>();
    /**
     * Written by the two loaders and read by position in every item action, so index-based methods
     * check the size before reading.
     */
    public final ObservableArrayList<Card> cards = new ObservableArrayList<>();
    /**
     * Set after the first delivery of deleted cards so later page loads neither add them again nor
     * repeat the tip.
     */
    boolean isShowUserDelete;

    public LikemeViewModel(@NonNull Application application, CardDataRepository cardDataRepository) {
        super(application);
        this.mCardDataRepository = cardDataRepository;
        this.mContext = application;
    }

    /**
     * 加载card like me view
     */
    public void loadLikemeView(){
        // Only the loading state is posted here; no data is requested.
        if (mCardDataRepository.isVipUser()){
            viewState.setValue(LoadingVipView);
        }else {
            viewState.setValue(LoadingNormalView);
        }
    }

    /**
     * Returns an empty string when no deleted users were recorded.
     */
    public String getLikemeDeleteUserName(){
        if (deleteLikeme.size() != 0){
            return deleteLikeme.get(0).getDisplay_name();
        }else{
            return "";
        }
    }

    private void startLoadLikemeDeleteStatu() {
        mCardDataRepository.getLikemeHasDeleteCard(new CardDataSource.CardLoadServiceCallback(){

            @Override
            public void onLoaded(List<Card> cards) {
                // This runs after every successful page load; without the flag deleteLikeme would
                // collect duplicates and the tip would fire on each page.
                if (!isShowUserDelete){
                    deleteLikeme.addAll(cards);
                    if (mCardDataRepository.isVipUser()){
                        likemeHasDeleteTip.setValue(likemeHasDeleteTip_ShowVipTip);
                    }else {
                        likemeHasDeleteTip.setValue(likemeHasDeleteTip_ShowNormalTip);
                    }
                    isShowUserDelete = true;
                }
            }

            @Override
            public void onDataNotAvailable(String description) {
                // Not guarded by isShowUserDelete, so a later failure can post NoDelete after a
                // tip was shown.
                likemeHasDeleteTip.setValue(likemeHasDeleteTip_NoDelete);
            }
        });
    }

    /**
     * With refresh true the first page replaces cards; with false the next page is appended while
     * loadMoreDialog is shown.
     */
    public void loadVipView(final boolean refresh) {
        if (!refresh){
            // The dialog is shown only for appending loads and hidden again in both callbacks
            // below.
            loadMoreDialog.setValue(true);
        }
        mCardDataRepository.loadLikemeCard(refresh,new CardDataSource.CardLoadServiceCallback() {
            @Override
            public void onLoaded(List<Card> list) {
                if (!refresh){
                    loadMoreDialog.setValue(false);
                }
                if (list != null && list.size() != 0){
                    if (refresh){
                        // Clearing first makes the list hold only the freshly loaded page.
                        cards.clear();
                        cards.addAll(list);
                    }else {
                        cards.addAll(list);
                        // Only the appending path posts vipLikemeAdapterRefresh; the replacing
                        // path does not.
                        vipLikemeAdapterRefresh.setValue(true);
                    }
                    viewState.setValue(VipView_ShowData);
                }else{
                    viewState.setValue(VipView_NoPerson);
                }
                // Called even when the page is empty, so the deleted-user tip can still appear on
                // an empty list.
                startLoadLikemeDeleteStatu();
            }

            @Override
            public void onDataNotAvailable(String description) {
                if (!refresh){
                    loadMoreDialog.setValue(false);
                }
                viewState.setValue(VipView_NetFail);
                // The repository's failure description is exposed for the error view.
                loadViewMsg.set(description);
            }
        });
    }

    /**
     * Same flow as loadVipView, but it posts the Normal states and never posts
     * vipLikemeAdapterRefresh.
     */
    public void loadNormalView(final boolean refresh) {
        if (!refresh){
            loadMoreDialog.setValue(true);
        }
        mCardDataRepository.loadLikemeCard(refresh, new CardDataSource.CardLoadServiceCallback() {
            @Override
            public void onLoaded(List<Card> list) {
                if (!refresh){
                    loadMoreDialog.setValue(false);
                }
                if (list != null && list.size() != 0){
                    if (refresh){
                        cards.clear();
                        cards.addAll(list);
                    }else {
                        cards.addAll(list);
                    }
                    viewState.setValue(NormalView_ShowData);
                }else{
                    viewState.setValue(NormalView_NoPerson);
                }
                startLoadLikemeDeleteStatu();
            }

            @Override
            public void onDataNotAvailable(String description) {
                if (!refresh){
                    loadMoreDialog.setValue(false);
                }
                viewState.setValue(NormalView_NetFail);
                loadViewMsg.set(description);
            }
        });
    }

    public void showGetVipView(){
        showPayVipFragmetn.setValue(true);
    }

    /**
     * Returns a sorted copy, so the order of cards itself is left unchanged.
     */
    public List<Card> getLockCards(){
        List<Card> tempCards = new ArrayList<>();
        tempCards.addAll(cards);
        sortCards(tempCards);
        return tempCards;
    }

    /**
     * An unsorted copy of cards, in load order.
     */
    public List<Card> getUnLockCards(){
        List<Card> tempCards = new ArrayList<>();
        tempCards.addAll(cards);
        return tempCards;
    }


    /**
     * With 10 cards, selecting position 9 appends the next page, provided the repository reports
     * more.
     */
    public void onVipSelectPage(int position){
        if (position == cards.size() - 1 && mCardDataRepository.likemeCardsHasMore()){
            loadVipView(false);
        }
    }

    /**
     * Nothing is deleted here: this logs the event and publishes the card's display name on
     * onClickDelete.
     */
    public void onVipCardDelete(int position){
        if (position < cards.size()){
            BaseFlurryAgent.logEvent("F1121_VIP_PLMPage_Click_Delete");
            Card card = cards.get(position);
            onClickDelete.setValue(card.getDisplay_name());
        }
    }

    /**
     * Unlike deleteCard, this leaves cards unchanged on success; both callbacks only hide the
     * dialog.
     */
    public void onLikemeCardDelete(final int pos){
        if (pos < cards.size()){
            final Card card = cards.get(pos);
            loadMoreDialog.setValue(true);
            mCardDataRepository.deleteLikemeCard(card.getUser_id(), new PostCallBack() {
                @Override
                public void onSuccess() {
                    loadMoreDialog.setValue(false);
                }

                @Override
                public void onFail(String message) {
                    loadMoreDialog.setValue(false);
                }
            });
        }
    }

    /**
     * 排列VIPCard
     */
    private void sortCards(List<Card> cards){
        // Cards with status 7 move behind all others. Collections.sort is stable, so statuses
        // [7,3,7,1] become [3,1,7,7] and keep their relative order within each group.
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {
                if (o1.getStatus() == 7 && o2.getStatus() != 7)
                    return 1;
                else if (o1.getStatus() != 7 && o2.getStatus() == 7)
                    return -1;
                else
                    return 0;
            }
        });
    }



    /**
     * Scans linearly and returns true only when a card with this id has its new flag set.
     */
    public boolean isCardNewTag(String uid){
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getUser_id().equals(uid) && card.isIs_new()){
                return true;
            }
        }
        return false;
    }

    public int getCardTag(String uid, long sentTime){
        // The matched check comes first, so it wins over the new flag.
        if (mCardDataRepository.isMatchedUser(uid)){
            return CARDTAG_MATCHED;
        }
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getUser_id().equals(uid) && card.isIs_new()){
                return CARDTAG_NEW;
            }
        }
        return CARDTAG_NORMAL;

    }

    /**
     * pos must be a valid index into cards, because it is not range-checked here.
     */
    public int getCardTag(int pos){
        return getCardTag(cards.get(pos).getUser_id(), 0);
    }

    /**
     * The index is checked and the id read before the request. On success that same card is
     * removed, wherever it now sits.
     */
    public void deleteCard(final int index){
        if (cards.size() <= index) {
            return;
        }
        final Card deletedCard = cards.get(index);
        final String deleteUserId = deletedCard.getUser_id();
        mCardDataRepository.deleteLikemeCard(deleteUserId, new PostCallBack() {
            @Override
            public void onSuccess() {
                cards.remove(deletedCard);
                // Posted after removal so the adapter redraws without the deleted card.
                vipLikemeAdapterRefresh.setValue(true);
            }

            @Override
            public void onFail(String message) {
                // Every failure shows the same no-network string resource; the message text is
                // ignored.
                toastMessage.setValue(R.string.no_net_msg);
            }
        });
    }

    /**
     * Resets the button state and then publishes the user id for the like-and-match flow; an
     * out-of-range position does nothing.
     */
    public void likeMatch(int pos){
        if (cards.size() <= pos) {
            return;
        }
        final String uId = cards.get(pos).getUser_id();
        likeOrChatState.setValue(LIKEORCHATBTN_STATE_NORMAL);
        likeAndMatchUid.setValue(uId);
    }

    /**
     * Sends one repository call for each card whose id matches; if none match, back is never
     * called.
     */
    public void cardLike(String userId, final PostCallBack back) {
        for (Card card : cards) {
            if (userId.equals(card.getUser_id())){
                mCardDataRepository.cardLikeCallBack(userId, card.getDisplay_name(), card.getGender(),back);
            }
        }
    }

    /**
     * An out-of-range position is ignored; otherwise the chat user id is published after the
     * button state is reset.
     */
    public void startChat(int pos){
        if (cards.size() <= pos) return;
        String uid = cards.get(pos).getUser_id();

        //set the chat state
        likeOrChatState.setValue(LIKEORCHATBTN_STATE_NORMAL);
        chatUid.setValue(uid);

    }

    /**
     * Publishes the card owner's id on profileUid; an out-of-range position does nothing.
     */
    public void startProfile(int pos){
        if (cards.size() <= pos) return;
        String uid = cards.get(pos).getUser_id();
        profileUid.setValue(uid);
    }

    /**
     * Calls the "common" component's startChat action through CC with the card's id, name and
     * gender; pos is not range-checked.
     */
    public void startChatActivity(int pos){
        Card card = cards.get(pos);
        CC.obtainBuilder("common")
                .setActionName("startChat")
                .addParam("userId", card.getUser_id())
                .addParam("name", card.getDisplay_name())
                .addParam("gender", card.getGender())
                .build().call();
    }

    public void startMyProfile(){
        // Reuses the profileUid event with the current user's id, so one observer handles both
        // one's own profile and other users' profiles.
        profileUid.setValue(ComponentCard.USERID);
    }

    /**
     * The getters below hand the one-shot events to the screen for observing.
     */
    public SingleLiveEvent<Integer> getViewState() {
        return viewState;
    }

    public SingleLiveEvent<Boolean> getShowPayVipFragmetn() {
        return showPayVipFragmetn;
    }

    public SingleLiveEvent<String> getProfileUid() {
        return profileUid;
    }

    public SingleLiveEvent<String> getChatUid() {
        return chatUid;
    }

    public SingleLiveEvent<Integer> getLikeOrChatState() {
        return likeOrChatState;
    }

    public SingleLiveEvent<String> getLikeAndMatchUid() {
        return likeAndMatchUid;
    }

    public SingleLiveEvent<Boolean> getVipLikemeAdapterRefresh() {
        return vipLikemeAdapterRefresh;
    }

    public SingleLiveEvent<Boolean> getLoadMoreDialog() {
        return loadMoreDialog;
    }

    public SingleLiveEvent<String> getOnClickDelete() {
        return onClickDelete;
    }

    public SingleLiveEvent<Integer> getToastMessage() {
        return toastMessage;
    }

    public SingleLiveEvent<Integer> getLikemeHasDeleteTip() {
        return likemeHasDeleteTip;
    }

    /**
     * Plain accessors for the values set by the screen; nothing else in this class reads them.
     */
    public int getVipDrawable() {
        return vipDrawable;
    }

    public void setVipDrawable(int vipDrawable) {
        this.vipDrawable = vipDrawable;
    }

    public int getVipFrom() {
        return vipFrom;
    }

    public void setVipFrom(int vipFrom) {
        this.vipFrom = vipFrom;
    }
}
