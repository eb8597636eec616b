/*
 * Keeps two per-user card counters in shared preferences and forwards most yes/no questions to
 * other components through blocking CC calls. The first counter is the number of cards left in the
 * current round. When absent it reads as -1, and getCurrentRoundCardsNum refills it to 8 or 12.
 * The second is the number of rounds still available, which defaults to the VIP-dependent maximum
 * of 4 or 8. Each counter key joins BaseDateUtil.getYMD of the current time, ComponentCard.USERID
 * and a fixed suffix, so a new date prefix starts both counters from their defaults. Loading and
 * paying for an extra round run as asynchronous CC calls whose answers arrive on the main thread.
 */
package melvafen.mason.com.card.data.local;

import android.content.Context;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import gtq.androideventmanager.utils.PreferenceUtils;

import java.util.List;

import melvafen.mason.com.base.core.LoadUserStateCallBack;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.base.util.BaseDateUtil;
import melvafen.mason.com.base.util.BasePreferenceUtils;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.Card;

public class LocalCardDataRepository  implements CardDataSource {
    private static final String TAG = LocalCardDataRepository.class.getSimpleName();

    /**
     * Suffix of the date-prefixed, per-user key that holds the cards left in the current round;
     * see getCurrentRoundCardsNumSpKey.
     */
    public static final String SP_CurrentRoundCardsNumKey = "CurrentRoundCardsNumKey";
    /**
     * Suffix of the date-prefixed, per-user key that holds how many rounds remain available.
     */
    public static final String SP_AvailableRound = "AvailableRound";

    /**
     * Context used for every counter read and write; isShowUndoTip uses CC.getApplication()
     * instead.
     */
    Context mContext;
    AppExecutors mAppExecutors;

    public LocalCardDataRepository(Context mContext, AppExecutors mAppExecutors) {
        this.mContext = mContext;
        this.mAppExecutors = mAppExecutors;
    }

    @Override
    public List<Card> getCacheRoundCards() {
        return null;
    }

    @Override
    public void undo() {

    }

    @Override
    public void cardMoved(String userId, boolean likeOrPass) {

    }

    @Override
    public void cardMoved(int collectSize, boolean likeOrPass) {

    }

    @Override
    public void cardLikeCallBack(String userId, String userHeader, int status, PostCallBack postCallBack) {

    }

    @Override
    public boolean isShowUndoTip() {
        // Reads before writing, so the first call ever returns false and every later call returns
        // true; this flag key is fixed and is not tied to a user or a date.
        boolean b = PreferenceUtils.getPrefBoolean(CC.getApplication(), "undo_tip_show", false);
        PreferenceUtils.setPrefBoolean(CC.getApplication(), "undo_tip_show",true);
        return b;
    }

    @Override
    public int getCurrentRoundCardsNum() {
        // A stored value at or below zero is replaced by the round maximum, and so is the -1 read
        // when the key has no value yet. For example, a missing key for a user answered as male
        // stores and returns 8; for any other user it is 12.
        if (getCurrentRoundCardsNumForSp(ComponentCard.USERID) <= 0) {
            saveCurrentRoundCardsNumToSP(getMaxCurrentRoundCardsNum(), ComponentCard.USERID);
        }
        return getCurrentRoundCardsNumForSp(ComponentCard.USERID);
    }

    @Override
    public int ofCurrentCardsNum() {
        int currentRoundCardsNum;
        // No floor is applied here: a stored 0 becomes -1 and a missing key (-1) becomes -2. The
        // next getCurrentRoundCardsNum call refills any such value to the maximum.
        currentRoundCardsNum= getCurrentRoundCardsNumForSp(ComponentCard.USERID) - 1;
        saveCurrentRoundCardsNumToSP(currentRoundCardsNum, ComponentCard.USERID);
        return currentRoundCardsNum;
    }

    @Override
    public int addCurrentCardsNum() {
        int currentRoundCardsNum;
        // No upper bound is applied, so the count can pass getMaxCurrentRoundCardsNum; a missing
        // key (-1) becomes 0.
        currentRoundCardsNum = getCurrentRoundCardsNumForSp(ComponentCard.USERID) + 1;
        saveCurrentRoundCardsNumToSP(currentRoundCardsNum, ComponentCard.USERID);
        return currentRoundCardsNum;
    }

    @Override
    public boolean isVipUser() {
        // Blocking component call. If the result carries no isUserVip_result item, the user counts
        // as VIP. getMaxAvailableRound evaluates this on each call, so every available-round read
        // makes at least one such call.
        return CC.obtainBuilder("common")
                .setActionName("isUserVip")
                .build()
                .call()
                .getDataItem("isUserVip_result", true);
    }

    @Override
    public boolean cardMustProfileQuestion() {
        // An absent result item counts as false, as in cardNeedShowRate and isMustGpsForCard.
        return CC.obtainBuilder("forCard")
                .setActionName("cardMustProfileQuestion")
                .build()
                .call()
                .getDataItem("cardMustProfileQuestion_result", false);
    }

    @Override
    public boolean cardNeedShowRate() {
        return CC.obtainBuilder("forCard")
                .setActionName("cardNeedShowRate")
                .build()
                .call()
                .getDataItem("cardNeedShowRate_result", false);
    }

    @Override
    public int getMaxAvailableRound() {
        // Re-evaluated on every call, so the cap follows the current VIP answer: 8 for VIP, 4
        // otherwise.
        int maxAvailableRound = isVipUser() ? 8 : 4;//客户端默认 VIP 8
        return maxAvailableRound;
    }


    /**
     * Fixed free-tier cap, used by refreshAvailableRound as its reference whatever the VIP answer.
     */
    private int getNormalUserMaxAvailableRound() {
        return 4;//获取免费用户 round 次数
    }

    @Override
    public void refreshAvailableRound() {
        // rounds already used beyond the free limit are taken off the current maximum
        int gap = getNormalUserMaxAvailableRound() - getAvailableRound();
        // Example: a VIP user with 2 rounds left gives gap 4-2=2, so 8-2=6 is saved. A VIP user
        // with 6 left gives a negative gap, which is clamped to 0, so 8 is saved. A non-VIP user
        // with 2 left saves 4-2=2, which is unchanged.
        int soaRealm = Math.max(gap, 0);
        ComponentCard.cardLog("refreshAvailableRound " + soaRealm);
        saveAvailableRoundToSp(getMaxAvailableRound() - soaRealm, ComponentCard.USERID);

    }

    @Override
    public int getAvailableRound() {

        // Clamping by the current maximum hides a stored count left from a higher cap: a stored 6
        // reads as 4 once isVipUser answers false.
        return Math.min(getMaxAvailableRound(), getAvailableRoundForSp(ComponentCard.USERID));
    }

    @Override
    public int ofAvailableRound() {
        int availableRound = getAvailableRoundForSp(ComponentCard.USERID);
        // Starts from the raw stored value, which getAvailableRound would clamp, and floors the
        // result at 0. A missing key for a non-VIP user reads as 4 and saves 3; at 0, repeated
        // calls keep saving 0.
        int i1 = Math.max(0, availableRound - 1);
        ComponentCard.cardLog("ofAvailableRound " + i1);
        saveAvailableRoundToSp(i1, ComponentCard.USERID);
        return i1;
    }

    @Override
    public int addAvailableRound() {
        int availableRound = getAvailableRoundForSp(ComponentCard.USERID);
        int i1 = availableRound + 1;
        // Capped at the current maximum: a non-VIP user at 3 goes to 4, and at 4 stays at 4.
        int min = Math.min(getMaxAvailableRound(), i1);
        saveAvailableRoundToSp(min, ComponentCard.USERID);
        return min;
    }

    @Override
    public boolean isMustGpsForCard() {
        return CC.obtainBuilder("forCard")
                .setActionName("isMustGpsForCard")
                .build()
                .call()
                .getDataItem("isMustGpsForCard_result", false);
    }

    @Override
    public boolean checkMainPhotoAvailable() {
        return CC.obtainBuilder("common")
                .setActionName("checkMainPhoto")
                .build()
                .call()
                .getDataItem("phtotoallow", true);
    }

    @Override
    public boolean userIsMan() {
        // A missing userGender_result defaults to 1, so an unknown gender counts as male; any
        // other value counts as not male.
        return CC.obtainBuilder("common")
                .setActionName("userGender")
                .build()
                .call()
                .getDataItem("userGender_result", 1) == 1;
    }

    @Override
    public int getMaxCurrentRoundCardsNum() {
        // Refill size that getCurrentRoundCardsNum writes when the stored count is at or below
        // zero.
        return userIsMan() ? 8 : 12;
    }

    @Override
    public boolean isGpsOn() {
        // With no timeout set, the calling thread waits until the component answers; a missing
        // result item counts as GPS on.
        return CC.obtainBuilder("forCard")
                .setNoTimeout()
                .setActionName("isGPSon")
                .build()
                .call()
                .getDataItem("isGPSon_result", true);
    }


    @Override
    public boolean isShowLikePassTip(boolean likeOrPass) {
        // The like-or-pass choice is sent as the likeorpass parameter; a missing result item means
        // the tip is shown.
        return CC.obtainBuilder("forCard")
                .setActionName("isShowLikePassTip")
                .addParam("likeorpass", likeOrPass)
                .build()
                .call()
                .getDataItem("isShowLikePassTip_result", true);
    }

    @Override
    public void loadCoolViewPurchase(final CoolPurchaseLoadServiceCallback callback) {


        // Asynchronous, with onResult on the main thread. Success is reported only when the call
        // succeeds and getOneMoreRoundPrice_result is true. A false item or an unsuccessful call
        // both report failure.
        CC.obtainBuilder("forCard")
                .setActionName("getOneMoreRoundPrice")
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            boolean resultValue = (boolean)result.getDataItem("getOneMoreRoundPrice_result");
                            if (resultValue) {
                                callback.onLoadedSuccess();
                            } else {
                                callback.onLoadedFail();
                            }
                        } else {
                            callback.onLoadedFail();
                        }
                    }
                });

    }

    @Override
    public void payOneRoundPurchase(CoolPurchasePayServiceCallback callback) {

        // Asynchronous, with onResult on the main thread; on a successful call, the
        // payOneMoreRoundPrice_result item picks onPaySuccess or onPayFail.
        CC.obtainBuilder("forCard")
                .setActionName("payOneMoreRoundPrice")
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            boolean r= (boolean)result.getDataItem("payOneMoreRoundPrice_result");
                            if (r){
                                callback.onPaySuccess();
                            }else {
                                callback.onPayFail();
                            }
                        }
                    }
                });
    }

    @Override
    public void saveLikemeNumToLast() {

    }

    @Override
    public void getLikemeHasDeleteCard(CardLoadServiceCallback callback) {

    }

    @Override
    public void deleteLikemeCard(String userId, PostCallBack back) {

    }

    @Override
    public boolean isNewLikeme(String userId) {
        return false;
    }

    @Override
    public int getLikemeNum() {
        return 0;
    }

    @Override
    public void loadLikemeCard(boolean isRefresh, CardLoadServiceCallback callback) {
    }

    @Override
    public boolean likemeCardsHasMore() {
        return false;
    }

    @Override
    public List<Card> getLastLikemeCards() {
        return null;
    }

    @Override
    public void loadUserState(String userId, LoadUserStateCallBack callBack) {

    }

    @Override
    public boolean isMatchedUser(String userId) {
        // Blocking call with no timeout; the id is sent as user_id, and an absent isMatched item
        // means not matched.
        return CC.obtainBuilder("forCard")
                .setNoTimeout()
                .setActionName("isMatched")
                .addParam("user_id", userId)
                .build()
                .call()
                .getDataItem("isMatched",false);
    }

    @Override
    public void saveRemoteCardToLocal(List<Card> data) {
        // Only the list size is stored, as the current-round card count under the date-prefixed
        // key for ComponentCard.USERID; the cards are not stored here. For example, 10 received
        // cards store 10, with no 8/12 cap.
        saveCurrentRoundCardsNumToSP(data.size(), ComponentCard.USERID);

    }

    @Override
    public void getOneRoundCards(boolean isRefresh, CardLoadServiceCallback callback) {

    }

    @Override
    public void destroyData() {
        // Delegates to CardDataBase; the preference counters written by this class are left as
        // they are.
        CardDataBase.destroyData();
    }

//************************本地数据存储**********************************************************************************************************************
    public String getCurrentRoundCardsNumSpKey(long datestamp, String userid) {
        ComponentCard.cardLog("getCurrentRoundCardsNumSpKey: " + BaseDateUtil.getYMD(datestamp) + "_" + userid + "_" + SP_CurrentRoundCardsNumKey);
        // The key is the getYMD text, then "_", the user id, "_" and CurrentRoundCardsNumKey. The
        // date part comes from the time passed in, so a new getYMD value gives a key with no
        // stored count yet.
        return BaseDateUtil.getYMD(datestamp) + "_" + userid + "_" + SP_CurrentRoundCardsNumKey;
    }


    public String getAvailableRoundSpKey(long datestamp, String userid) {
        ComponentCard.cardLog("getAvailableRoundSpKey: " + BaseDateUtil.getYMD(datestamp) + "_" + userid + "_" + SP_AvailableRound);
        // Same layout as the card-count key but ending in AvailableRound, so the two counters
        // never share a key.
        return BaseDateUtil.getYMD(datestamp) + "_" + userid + "_" + SP_AvailableRound;
    }


    /**
     * Single clock source for both key builders; each read and each write takes a fresh timestamp.
     */
    public long getNowTime() {
        return System.currentTimeMillis();
    }

    public void saveCurrentRoundCardsNumToSP(int roundsize, String userid) {
        ComponentCard.cardLog("saveCurrentRoundCardsNumToSP " + roundsize + " " + userid);
        BasePreferenceUtils.setPrefInt(mContext, getCurrentRoundCardsNumSpKey(getNowTime(), userid ), roundsize);
    }


    public int getCurrentRoundCardsNumForSp(String userid) {
        // -1 marks "no value stored"; getCurrentRoundCardsNum depends on that default being at or
        // below zero.
        int prefInt = BasePreferenceUtils.getPrefInt(mContext, getCurrentRoundCardsNumSpKey(getNowTime(), userid), -1);
        ComponentCard.cardLog("getCurrentRoundCardsNumForSp " + prefInt + " " + userid);
        return prefInt;
    }

    public void saveAvailableRoundToSp(int currentAvailableTimes, String userid) {
        ComponentCard.cardLog("saveAvailableRoundToSp " + currentAvailableTimes + " " + userid);
        BasePreferenceUtils.setPrefInt(mContext, getAvailableRoundSpKey(getNowTime(), userid), currentAvailableTimes);
    }


    public int getAvailableRoundForSp(String userid) {
        // A missing key reads as the current maximum (4 or 8), so each new key starts with a full
        // allowance; computing this default also makes the VIP component call.
        int prefInt = BasePreferenceUtils.getPrefInt(mContext,
                getAvailableRoundSpKey(getNowTime(), userid),
                getMaxAvailableRound());
        ComponentCard.cardLog("getAvailableRoundForSp " + prefInt + " " + userid);
        return prefInt;
    }
}
