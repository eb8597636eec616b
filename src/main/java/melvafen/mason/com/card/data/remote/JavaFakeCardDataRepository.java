/*
 * Answers CardDataSource queries with fixed values and keeps no storage, and is reached through
 * one lazily created shared instance. getOneRoundCards turns the embedded JSON text into Card
 * objects and hands the list straight to its callback. The counter methods return constants, so
 * getAvailableRound, ofAvailableRound and addAvailableRound give the same value on every call
 * whatever came before. Nothing written through the save or update methods is read back.
 */
package melvafen.mason.com.card.data.remote;

import com.alibaba.fastjson.JSON;

import java.util.List;

import melvafen.mason.com.base.core.LoadUserStateCallBack;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.Card;

public class JavaFakeCardDataRepository implements CardDataSource {

    List<Card> cacheCards;

    /**
     * Shared instance, created by the first getInstance call; the embedded JSON text belongs to
     * this object.
     */
    static JavaFakeCardDataRepository instance ;

    public static JavaFakeCardDataRepository getInstance(){
        // The first call creates the instance; every later call returns that same object.
        if (instance==null){
            instance=new JavaFakeCardDataRepository();
        }
        return instance;
    }

    @Override
    public List<Card> getCacheRoundCards() {
        return cacheCards;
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
        // Always false, so the undo-tip answer never flips as it does in the preference-backed
        // repository.
        return false;
    }


    @Override
    public boolean isMatchedUser(String userId) {
        // Every user id is reported as not matched.
        return false;
    }
    @Override
    public void saveRemoteCardToLocal(List<Card> data) {

    }

    @Override
    public void getOneRoundCards(boolean isRefresh, CardLoadServiceCallback callback) {

        // Parses in two steps: first the outer object, then its cards field, which is taken back
        // as text and parsed into a Card list. With the embedded text this list holds eight cards
        // in the order written, four of them identical. How keys such as user_id and status_ land
        // in Card fields is decided by Card's fastjson mapping. isRefresh is ignored, the callback
        // runs on the caller's thread before this method returns, and each call builds a fresh
        // list.
        callback.onLoaded(JSON.parseArray(JSON.parseObject(jsonString).getString("cards"), Card.class));
    }

    @Override
    public void destroyData() {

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
        // Fixed count of 10, whatever the user or earlier calls.
        return 10;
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
    public int getCurrentRoundCardsNum() {
        // Round size fixed at 8, matching getMaxCurrentRoundCardsNum. The preference-backed
        // repository would pick 12 here, because userIsMan answers false.
        return 8;
    }

    @Override
    public int ofCurrentCardsNum() {
        // Both counter updates return 0 whatever happened before. The preference-backed repository
        // instead returns the stored count minus or plus one.
        return 0;
    }

    @Override
    public int addCurrentCardsNum() {
        return 0;
    }

    @Override
    public boolean isVipUser() {
        // Non-VIP answer, yet getMaxAvailableRound still gives 8, the cap the preference-backed
        // repository uses only for VIP users.
        return false;
    }

    @Override
    public boolean cardNeedShowRate() {
        return false;
    }

    @Override
    public int getMaxCurrentRoundCardsNum() {
        return 8;
    }

    @Override
    public int getMaxAvailableRound() {
        // Reports the VIP-sized cap of 8 even though isVipUser is false, so available-round checks
        // see the larger allowance.
        return 8;
    }


    @Override
    public void refreshAvailableRound() {

    }

    @Override
    public int getAvailableRound() {
        // Full allowance, equal to getMaxAvailableRound.
        return 8;
    }

    @Override
    public int ofAvailableRound() {
        // Always 7, which is 8 minus one, on every call. Repeated calls never reach 6, 5 and
        // lower, since no count is kept.
        return 7;
    }

    @Override
    public int addAvailableRound() {
        // Returns 0 rather than a capped count such as 8.
        return 0;
    }

    @Override
    public boolean isMustGpsForCard() {
        // These fixed answers all let the card flow continue: GPS not required, main photo
        // allowed, GPS on, and like/pass tips shown.
        return false;
    }

    @Override
    public boolean checkMainPhotoAvailable() {
        return true;
    }

    @Override
    public boolean userIsMan() {
        // Not male here, yet getMaxCurrentRoundCardsNum returns 8; under the preference-backed
        // rule a non-male user would get 12.
        return false;
    }

    @Override
    public boolean isGpsOn() {
        return true;
    }


    @Override
    public boolean isShowLikePassTip(boolean likeOrPass) {
        return true;
    }

    @Override
    public void loadCoolViewPurchase(CoolPurchaseLoadServiceCallback callback) {

    }

    @Override
    public void payOneRoundPurchase(CoolPurchasePayServiceCallback callback) {

    }

    @Override
    public boolean cardMustProfileQuestion() {
        return false;
    }


    /**
     * One JSON object whose cards array has eight entries. Each entry has user_id, status_,
     * distance, display_name, age, gender, interests, reviews.tags, address, photos, hot and
     * is_vip. Entries two to five repeat one user exactly, so the parsed list has duplicate user
     * ids. distance never decreases from the first entry to the last, and the first entry has an
     * empty photos array. As an instance field it is set when the shared instance is built, before
     * getOneRoundCards can read it.
     */
    String jsonString="{\n" +
            "    \"cards\": [\n" +
            "        {\n" +
            "            \"user_id\": \"59ed923cf798b8b6618b4585\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 0,\n" +
            "            \"display_name\": \"m610\",\n" +
            "            \"age\": 30,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                43,\n" +
            "                39,\n" +
            "                41\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [],\n" +
            "            \"hot\": 0.04,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"568f2e38ed1076015a8b45a7\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2080.9999365289,\n" +
            "            \"display_name\": \"bbb\",\n" +
            "            \"age\": 63,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                57,\n" +
            "                110,\n" +
            "                56\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/M00/00/A3/OmCsvVaPLieAfNh3AAYKys-APjs4834968\"\n" +
            "            ],\n" +
            "            \"hot\": 0.9,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"568f2e38ed1076015a8b45a7\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2080.9999365289,\n" +
            "            \"display_name\": \"bbb\",\n" +
            "            \"age\": 63,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                57,\n" +
            "                110,\n" +
            "                56\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/M00/00/A3/OmCsvVaPLieAfNh3AAYKys-APjs4834968\"\n" +
            "            ],\n" +
            "            \"hot\": 0.9,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"568f2e38ed1076015a8b45a7\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2080.9999365289,\n" +
            "            \"display_name\": \"bbb\",\n" +
            "            \"age\": 63,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                57,\n" +
            "                110,\n" +
            "                56\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/M00/00/A3/OmCsvVaPLieAfNh3AAYKys-APjs4834968\"\n" +
            "            ],\n" +
            "            \"hot\": 0.9,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"568f2e38ed1076015a8b45a7\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2080.9999365289,\n" +
            "            \"display_name\": \"bbb\",\n" +
            "            \"age\": 63,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                57,\n" +
            "                110,\n" +
            "                56\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/M00/00/A3/OmCsvVaPLieAfNh3AAYKys-APjs4834968\"\n" +
            "            ],\n" +
            "            \"hot\": 0.9,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"5879d66be14f6b781e8b45bc\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2083.1113454836,\n" +
            "            \"display_name\": \"m133\",\n" +
            "            \"age\": 31,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                111,\n" +
            "                114\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/2017/01/14/5879d65ce14f6b23338b4572\"\n" +
            "            ],\n" +
            "            \"hot\": 0.66666666666667,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"5704b201ed1076ad148b4597\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2153.5878906175,\n" +
            "            \"display_name\": \"r21\",\n" +
            "            \"age\": 32,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                56,\n" +
            "                54\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/M00/00/B4/OmCsvVcEseuAAmZnAAPY41wa_ew2418467\"\n" +
            "            ],\n" +
            "            \"hot\": 0.9,\n" +
            "            \"is_vip\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"user_id\": \"5721d274ed1076fc0b8b456d\",\n" +
            "            \"status_\": 1,\n" +
            "            \"distance\": 2163.9494102391,\n" +
            "            \"display_name\": \"hjjfjf\",\n" +
            "            \"age\": 37,\n" +
            "            \"gender\": 1,\n" +
            "            \"interests\": [\n" +
            "                112,\n" +
            "                110\n" +
            "            ],\n" +
            "            \"reviews\": {\n" +
            "                \"tags\": []\n" +
            "            },\n" +
            "            \"address\": \"Chengdu, Sichuan, China\",\n" +
            "            \"photos\": [\n" +
            "                \"http://photos.example/M00/00/B8/OmCsvVch0mKAHazDAAVbn0IMvPw0340156\"\n" +
            "            ],\n" +
            "            \"hot\": 0.9,\n" +
            "            \"is_vip\": 0\n" +
            "        }\n" +
            "    ]\n" +
            "}";
}
