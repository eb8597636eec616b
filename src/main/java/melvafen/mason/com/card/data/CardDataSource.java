/*
 * Declares the card data contract that the repository and its local and remote sources all
 * implement: round and card counters, availability flags, loading of round and like-me cards, move
 * reporting, and purchases. Async results arrive through the nested callbacks or through the base
 * PostCallBack and LoadUserStateCallBack types.
 */
package melvafen.mason.com.card.data;

import java.util.List;

import melvafen.mason.com.base.core.LoadUserStateCallBack;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.card.data.bean.Card;

public interface CardDataSource {
    int getMaxCurrentRoundCardsNum();

    int getCurrentRoundCardsNum();

    int ofCurrentCardsNum();

    int addCurrentCardsNum();

    int getMaxAvailableRound();

    int getAvailableRound();

    int ofAvailableRound();

    int addAvailableRound();

    void refreshAvailableRound();

    boolean checkMainPhotoAvailable();

    boolean isGpsOn();

    boolean isMustGpsForCard();

    void getOneRoundCards(boolean showErrorGpsMessage, CardLoadServiceCallback callback);

    List<Card> getCacheRoundCards();

    void undo();

    boolean isShowLikePassTip(boolean isLikePass);

    /**
     * Two move overloads exist: one by position in the cached round and one by user id.
     * CardDataRepository does its work in the first and forwards uids to its sources through the
     * second.
     */
    void cardMoved(int position, boolean isLikePass);

    void cardMoved(String uid, boolean isLikePass);

    void cardLikeCallBack(String uid, String likeSource, int position, PostCallBack callBack);

    boolean likemeCardsHasMore();

    boolean isShowUndoTip();

    boolean isVipUser();

    boolean cardMustProfileQuestion();

    boolean cardNeedShowRate();

    /**
     *  加载card冷却购买信息
     */
    void loadCoolViewPurchase(CoolPurchaseLoadServiceCallback callback);

    /**
     *  支付
     */
    void payOneRoundPurchase(CoolPurchasePayServiceCallback callback);

    void saveRemoteCardToLocal(List<Card> cards);

    /**
     * @return 获到like me的数量
     */
    int getLikemeNum();

    List<Card> getLastLikemeCards();

    boolean userIsMan();

    // 加载likeMe Card
    void loadLikemeCard(boolean isLoadMore, CardLoadServiceCallback callback);

    /**
     * 判断该用户是不是新的like-me。
     */
    boolean isNewLikeme(String uid);

    /**
     * 判断是否配对
     */
    boolean isMatchedUser(String uid);

    void getLikemeHasDeleteCard(CardLoadServiceCallback callback);

    void saveLikemeNumToLast();

    void deleteLikemeCard(String uid, PostCallBack callback);

    void loadUserState(String uid, LoadUserStateCallBack callback);

    void destroyData();

    /**
     * In CardDataRepository, onLoaded receives null, not an empty list, when a round has no cards.
     */
    interface CardLoadServiceCallback {

        void onLoaded(List<Card> cards);

        void onDataNotAvailable(String message);
    }

    /**
     * Signals only the success or failure of loading cooling purchase data, with no payload.
     */
    interface CoolPurchaseLoadServiceCallback{
        void onLoadedSuccess();
        void onLoadedFail();
    }

    /**
     * Likewise signals only whether the round purchase payment succeeded.
     */
    interface CoolPurchasePayServiceCallback{
        void onPaySuccess();
        void onPayFail();
    }
}
