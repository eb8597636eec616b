/*
 * Combines a local and a remote CardDataSource. Most counts, flags and purchase queries go to the
 * local source, most like-me and network requests go to the remote one, and card moves are
 * reported to both. The current round's cards are kept in cacheCards. A passed card is not
 * reported at once: it is held in lastPassCard and in preferences until the next move or round, so
 * undo can still take it back. cardMoved and undo index into cacheCards, which stays null until
 * getOneRoundCards or getCacheCards creates it.
 */
package melvafen.mason.com.card.data;

import android.text.TextUtils;

import com.billy.cc.core.component.CC;

import gtq.androideventmanager.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melvafen.mason.com.base.core.LoadUserStateCallBack;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.util.ListUtils;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.bean.Card;

public class CardDataRepository implements CardDataSource{
    /**
     * Appended to ComponentCard.USERID to form the preference key, so each user id keeps its own
     * pending passed uid.
     */
    public static final String SP_LASTPASSUID="sp_lastPassUid";
    CardDataSource mLocalDataRepository;
    CardDataSource mRemoteDataRepository;
    /**
     * Cards of the current round, trimmed to getCurrentRoundCardsNum; null until first created.
     */
    List<Card> cacheCards;
    List<Card> cacheLikemeCards;
    /**
     * A passed card not yet reported. It is sent to both sources as not liked when the next card
     * moves or the next round loads, and undo drops it without reporting it.
     */
    Card lastPassCard;
    /**
     * Position given to the last cardMoved; getOneRoundCards resets it to 0, and undo uses it to
     * decide how many cards to keep.
     */
    int lastMoveIndex;
    int likemePage = 0;

    public CardDataRepository(CardDataSource localDataSource, CardDataSource remoteDataSource) {
        this.mLocalDataRepository = localDataSource;
        this.mRemoteDataRepository = remoteDataSource;
    }

    @Override
    public int getMaxCurrentRoundCardsNum() {
        return mLocalDataRepository.getMaxCurrentRoundCardsNum();
    }

    @Override
    public int getCurrentRoundCardsNum() {
        return mLocalDataRepository.getCurrentRoundCardsNum();
    }

    @Override
    public int ofCurrentCardsNum() {
        return mLocalDataRepository.ofCurrentCardsNum();
    }

    @Override
    public int addCurrentCardsNum() {
        return mLocalDataRepository.addCurrentCardsNum();
    }

    @Override
    public int getMaxAvailableRound() {
        return mLocalDataRepository.getMaxAvailableRound();
    }

    @Override
    public int getAvailableRound() {
        int round = mLocalDataRepository.getAvailableRound();
        ComponentCard.cardLog("AvailableRound: " + round);
        return round;
    }

    @Override
    public int ofAvailableRound() {
        return mLocalDataRepository.ofAvailableRound();
    }

    @Override
    public int addAvailableRound() {
        return mLocalDataRepository.addAvailableRound();
    }

    @Override
    public void refreshAvailableRound() {
        mLocalDataRepository.refreshAvailableRound();
    }

    @Override
    public boolean checkMainPhotoAvailable() {
        return mLocalDataRepository.checkMainPhotoAvailable();
    }

    @Override
    public boolean isGpsOn() {
        return mLocalDataRepository.isGpsOn();
    }

    @Override
    public boolean isMustGpsForCard() {
        return mLocalDataRepository.isMustGpsForCard();
    }

    @Override
    public void getOneRoundCards(boolean showErrorGpsMessage,final CardLoadServiceCallback callback) {
        lastMoveIndex = 0;
        // First flush any pending pass: the in-memory card, or else a uid persisted in an earlier
        // session, is reported as not liked, and the stored uid is cleared so it is not reported
        // twice.
        if (lastPassCard != null) {
            mLocalDataRepository.cardMoved(lastPassCard.getUser_id(), false);
            mRemoteDataRepository.cardMoved(lastPassCard.getUser_id(), false);
            PreferenceUtils.setPrefString(CC.getApplication(), ComponentCard.USERID +SP_LASTPASSUID, "");
            lastPassCard = null;
        }else{
            String uid = PreferenceUtils.getPrefString(CC.getApplication(), ComponentCard.USERID +SP_LASTPASSUID, "");
            if(!TextUtils.isEmpty(uid)){
                mLocalDataRepository.cardMoved(uid, false);
                mRemoteDataRepository.cardMoved(uid, false);
                PreferenceUtils.setPrefString(CC.getApplication(), ComponentCard.USERID +SP_LASTPASSUID, "");
            }
        }
        // The cache is emptied before the request, so it holds no stale cards while the request
        // runs.
        if(cacheCards != null){
            cacheCards.clear();
        }else{
            cacheCards = new ArrayList<>();
        }
        mRemoteDataRepository.getOneRoundCards(showErrorGpsMessage, new CardLoadServiceCallback() {
            @Override
            public void onLoaded(List<Card> cards) {
                ListUtils.removeDuplicateWithOrder(cards);
                if(cards == null || cards.size() == 0){
                    callback.onLoaded(null);
                    return;
                }
                // Example: if getCurrentRoundCardsNum is 3 and five distinct cards arrive,
                // cacheCards holds the first 3 while the callback still receives all 5. An empty
                // or null list reaches the callback as null.
                int num = getCurrentRoundCardsNum();
                if(cacheCards == null)
                    cacheCards = new ArrayList<>();
                cacheCards.clear();
                for (int i = 0;i < Math.min(num,cards.size()); i++) {
                    cacheCards.add(cards.get(i));
                }
                callback.onLoaded(cards);
            }

            @Override
            public void onDataNotAvailable(String messageError) {
                // A failed load leaves the cache empty rather than null.
                cacheCards.clear();
                callback.onDataNotAvailable(messageError);
            }
        });
    }

    @Override
    public List<Card> getCacheRoundCards() {
        return cacheCards;
    }

    @Override
    public void undo() {
        List<Card> cards = new ArrayList<>();
        for (int i = 0; i < cacheCards.size() - lastMoveIndex ; i++) {
            cards.add(cacheCards.get(cacheCards.size() - 1 - i));
        }
        Collections.reverse(cards);
        cacheCards.clear();
        cacheCards.addAll(cards);
        // Pairs with the ofCurrentCardsNum call in cardMoved. Clearing the pending pass and its
        // stored uid means the undone card is never reported.
        addCurrentCardsNum();
        lastPassCard = null;
        PreferenceUtils.setPrefString(CC.getApplication(), ComponentCard.USERID +SP_LASTPASSUID, "");
    }

    @Override
    public boolean isShowLikePassTip(boolean isLike) {
        return mLocalDataRepository.isShowLikePassTip(isLike);
    }

    public Card getLastPassCard() {
        return lastPassCard;
    }

    @Override
    public void cardMoved(int position, boolean isLike) {
        this.lastMoveIndex = position;
        ofCurrentCardsNum();
        String uid = cacheCards.get(position).getUser_id();
        if (lastPassCard != null) {
            ComponentCard.cardLog("CardData last cardMoved:" + uid + "   false");
            mLocalDataRepository.cardMoved(lastPassCard.getUser_id(), false);
            mRemoteDataRepository.cardMoved(lastPassCard.getUser_id(), false);
        }
        if (!isLike) {
            lastPassCard = cacheCards.get(position);
            PreferenceUtils.setPrefString(CC.getApplication(), ComponentCard.USERID +SP_LASTPASSUID, lastPassCard.getUser_id());
        } else {
            lastPassCard = null;
            ComponentCard.cardLog("CardData cardMoved:" + uid + "   " + isLike);
            mLocalDataRepository.cardMoved(uid, isLike);
            mRemoteDataRepository.cardMoved(uid, isLike);
            PreferenceUtils.setPrefString(CC.getApplication(), ComponentCard.USERID +SP_LASTPASSUID, "");
        }
    }

    /**
     * Does nothing here; moves reach the sources through the position overload, which forwards
     * uids to both.
     */
    @Override
    public void cardMoved(String uid, boolean isLike) {

    }

    @Override
    public void cardLikeCallBack(String uid, String likeSource, int position, PostCallBack callBack) {
        mRemoteDataRepository.cardLikeCallBack(uid, likeSource, position, callBack);
    }

    @Override
    public boolean likemeCardsHasMore() {
        return mRemoteDataRepository.likemeCardsHasMore();
    }

    @Override
    public boolean isShowUndoTip() {
        return mLocalDataRepository.isShowUndoTip();
    }

    @Override
    public boolean isVipUser() {
        return mLocalDataRepository.isVipUser();
    }

    @Override
    public boolean cardMustProfileQuestion() {
        return mLocalDataRepository.cardMustProfileQuestion();
    }

    @Override
    public boolean cardNeedShowRate() {
        return mLocalDataRepository.cardNeedShowRate();
    }

    @Override
    public void loadCoolViewPurchase(CoolPurchaseLoadServiceCallback callback) {
        mLocalDataRepository.loadCoolViewPurchase(callback);
    }

    @Override
    public void payOneRoundPurchase(CoolPurchasePayServiceCallback callback) {
        mLocalDataRepository.payOneRoundPurchase(callback);
    }

    @Override
    public void saveRemoteCardToLocal(List<Card> cards) {
        mLocalDataRepository.saveRemoteCardToLocal(cards);
    }

    @Override
    public int getLikemeNum() {
        return mRemoteDataRepository.getLikemeNum();
    }

    @Override
    public List<Card> getLastLikemeCards() {
        return mRemoteDataRepository.getLastLikemeCards();
    }

    @Override
    public boolean userIsMan() {
        return mLocalDataRepository.userIsMan();
    }

    @Override
    public void loadLikemeCard(final boolean isLoadMore, final CardLoadServiceCallback callback) {
        mRemoteDataRepository.loadLikemeCard(isLoadMore, callback);
    }

    @Override
    public boolean isNewLikeme(String uid) {
        return mLocalDataRepository.isNewLikeme(uid);
    }

    @Override
    public boolean isMatchedUser(String uid) {
        return mLocalDataRepository.isMatchedUser(uid);
    }

    @Override
    public void getLikemeHasDeleteCard(CardLoadServiceCallback callback) {
        mRemoteDataRepository.getLikemeHasDeleteCard(callback);
    }

    @Override
    public void saveLikemeNumToLast() {
        mRemoteDataRepository.saveLikemeNumToLast();
    }

    @Override
    public void deleteLikemeCard(String uid, PostCallBack callback) {
        mRemoteDataRepository.deleteLikemeCard(uid, callback);
    }

    @Override
    public void loadUserState(String uid, LoadUserStateCallBack callback) {
        mRemoteDataRepository.loadUserState(uid, callback);
    }

    @Override
    public void destroyData() {
        // Both sources are released, while this repository's own cache and pending pass stay as
        // they are.
        mLocalDataRepository.destroyData();
        mRemoteDataRepository.destroyData();
    }

    public List<Card> getCacheCards() {
        // Creates the list lazily, so unlike getCacheRoundCards this never returns null.
        if(cacheCards == null)
            cacheCards = new ArrayList<>();
        return cacheCards;
    }
}
