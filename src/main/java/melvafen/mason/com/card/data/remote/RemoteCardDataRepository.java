/*
 * Supplies swipe cards and like-me lists by calling the "forCard" and "common" components through
 * CC, parsing their JSON answers with fastjson, and keeping results in in-memory maps and the
 * local card database. getOneRoundCards decides between reusing cached cards and a fresh reload.
 * Both reload paths run loadCards on the network executor, which fetches up to four pages, drops
 * cards that are already stored, saves the rest and mixes a few like-me cards into each round.
 * Likes and passes are first recorded in a pending map that is saved to preferences under the user
 * id, then sent in batches and removed once the server answers with code 200. Load results reach
 * callers on the main thread through MainTheardCallBack.
 */
package melvafen.mason.com.card.data.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gtq.androideventmanager.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.core.LoadUserStateCallBack;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.util.ListUtils;
import melvafen.mason.com.base.util.ObjectToSerializeUtil;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.BadgeJsonBean;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.data.bean.CardJsonBean;
import melvafen.mason.com.card.data.bean.LikeMeCardJsonBean;
import melvafen.mason.com.card.data.local.CardDataBase;

/**
 * One shared instance is handed out by getInstance. Its maps and counters are read and written
 * from the calling thread and from the network and disk executors, so the card maps and the
 * pending like/pass map are wrapped with Collections.synchronizedMap.
 */
public class RemoteCardDataRepository implements CardDataSource {
    /**
     * Suffix of the preference key for the pending like/pass map. The full key is
     * ComponentCard.USERID plus this suffix, so each user's pending entries are stored apart.
     */
    public static final String SP_LIKEPASSCACHE = "likepasscache";
    /**
     * Threshold for the value returned by BaseSystemUtils.getDistance in getOneRoundCards. A
     * smaller move between the current and last positions allows the cached cards to be reused.
     */
    public static final int MAX_RESET_DISTANCE = 2000;
    /**
     * Suffix of the preference key that holds the like-me count saved by saveLikemeNumToLast and
     * read back into lastLikemeNum.
     */
    public static final String SP_LAST_LIMEMENUM = "last_likemenum";
    private  static  final Object sLock = new Object();
    private static RemoteCardDataRepository INSTANCE = null;
    Context mContext;
    AppExecutors mAppExecutors;
    /**
     * Like-me cards from loadLikemeCard, appended page by page and cleared on a refresh.
     * getLikemeHasDeleteCard compares stored cards against this list.
     */
    List<Card> cacheLikemeCard = new ArrayList<>();
    /**
     * loadCards asks for another page while page is below this value, so pages 0 to 3 can be
     * fetched, which is four calls at most.
     */
    public static final int MAX_PAGE = 3;
    /**
     * Copied from the server's "more" flag on each like-me page. getLikemeHasDeleteCard uses it to
     * decide whether older stored like-me cards count as deleted.
     */
    boolean hasmoreLikeme = false;
    private static final String TAG = "RemoteRepository";
    /**
     * Cards keyed by user_id, so a later card for the same user replaces the earlier one.
     * cardMoved removes a card from this map as soon as it is swiped.
     */
    Map<String, Card> cacheResultCards = Collections.synchronizedMap(new HashMap<String, Card>());
    /**
     * Like-me cards from loadCards, keyed by user_id like cacheResultCards and cleared together
     * with it.
     */
    Map<String, Card> cacheResultLikemeCards = Collections.synchronizedMap(new HashMap<String, Card>());
    /**
     * Pending decisions not yet accepted by the server: uid maps to true for a like and false for
     * a pass. The map is persisted through storeLikePassCacheMap after each change.
     */
    Map<String, Boolean> likePassCacheMap;
    /**
     * Like-me count taken from the badge response in loadCards. deleteLikemeCard lowers it by one
     * and never lets it go below zero.
     */
    int likemeNum;
    /**
     * Paging cursor for loadLikemeCard: the created_at of the last item on the last page received.
     * It is reset to 0 on a refresh.
     */
    long likemeLastCreatedAt;
    /**
     * created_at of the last card in cacheLikemeCard. The value 0 means no like-me card has been
     * cached, and getLikemeHasDeleteCard then skips the database comparison.
     */
    long lastCurrentLikemeCreatAt;
    /**
     * Previous like-me count read back from preferences. getLikemeHasDeleteCard compares it with
     * likemeNum to tell whether the count dropped.
     */
    int lastLikemeNum;
    /**
     * Profiles from the badge list in loadCards. The list is replaced only when the badge list is
     * non-empty, so an empty badge list keeps the earlier profiles.
     */
    List<Card> lastLikemeCards;
    public RemoteCardDataRepository(Context context, AppExecutors appExecutors) {
        this.mContext = context;
        this.mAppExecutors = appExecutors;
        // Restoring the pending map at construction lets likes and passes that were not sent
        // before the app stopped be uploaded on the next sync.
        likePassCacheMap = Collections.synchronizedMap(fetchLikePassCacheMap());
        CC.enableVerboseLog(true);
    }

    /**
     * The context and executors of the first call are kept. Later arguments are ignored until
     * destroyData clears INSTANCE, after which the next call builds a new instance and reloads the
     * pending map.
     */
    public static RemoteCardDataRepository getInstance(Context context, AppExecutors appExecutors){
        synchronized (sLock){
            if(INSTANCE == null){
                INSTANCE = new RemoteCardDataRepository(context,appExecutors);
            }
            return INSTANCE;
        }
    }
    @Override
    public int getMaxAvailableRound() {
        // A VIP gets 8 rounds and anyone else 4. isVipUser falls back to true when the component
        // result lacks the item.
        if(isVipUser()){
            return 8;
        }
        return 4;
    }

    @Override
    public List<Card> getCacheRoundCards() {

        return null;
    }
    @Override
    public int ofCurrentCardsNum() {
        return 0;
    }

    @Override
    public int ofAvailableRound() {
        return 0;
    }

    @Override
    public void refreshAvailableRound() {

    }


    /**
     * Cached cards are reused only when the filter is unchanged, useCache is true, the current
     * position is non-zero, a last position exists within MAX_RESET_DISTANCE, and that last
     * position has a country code. Every other case clears both card maps and reloads through
     * getNoRemoteCacheRoundCards, which needs pending likes and passes to upload first.
     */
    @Override
    public void getOneRoundCards(final boolean useCache,final CardLoadServiceCallback callback) {
        postCardPage = 0;
        // filterCardChanged is evaluated before useCache because of the left-to-right "||". The
        // component is therefore always asked, with its reset parameter, even when useCache is
        // false.
        if(filterCardChanged() || !useCache){

        }else {
            RegionBean gpsOnlyLngLat = getGpsOnlyLngLat();
            // A position of exactly 0,0 is treated the same as having no position.
            if(gpsOnlyLngLat == null || (gpsOnlyLngLat.getLng() == 0 && gpsOnlyLngLat.getLat() == 0)){

            }else {
                boolean isRest = true;
                boolean onlyRest = false;
                RegionBean lastGpsBean = getLastGpsBean();
                if(lastGpsBean == null){

                }else {
                    // For example, a distance of 1500 keeps the cache (isRest becomes false),
                    // unless the last position has an empty country code, which sets onlyRest and
                    // still forces a reload. A distance of 2500 leaves isRest true, which also
                    // forces a reload.
                    double distance = BaseSystemUtils.getDistance(gpsOnlyLngLat.getLng(),gpsOnlyLngLat.getLat(),lastGpsBean.getLng(),lastGpsBean.getLat());
                    if(distance < MAX_RESET_DISTANCE){
                        isRest = false;
                        if(TextUtils.isEmpty(lastGpsBean.getCountryCode())){
                            onlyRest = true;
                        }
                    }
                }
                if(!isRest && !onlyRest){

                    // The round size comes from getMaxCurrentRoundCardsNum: 8 for a man and 12
                    // otherwise. Having that many cached cards is necessary but not enough,
                    // because mixing can remove duplicates and return fewer cards.
                    if(cacheResultCards.size() >= getMaxCurrentRoundCardsNum()){
                        // A null third argument means nothing is removed from the cached list and
                        // there is no fallback list. The round is therefore built only from cached
                        // cards plus cached like-me cards.
                        List<Card> cards = fittingCards(mapCardToList(cacheResultCards),mapCardToList(cacheResultLikemeCards),null);
                        if(cards != null && cards.size() >= getMaxCurrentRoundCardsNum()){
                            callback.onLoaded(cards);
                            return;
                        }else {
                            // When mixing falls short, page 0 is fetched without a reset. Its
                            // results are mixed with the cards still held in cacheResultCards.
                            getRemoteCacheRoundCards(callback);
                        }
                        return;
                    }else {
                        getRemoteCacheRoundCards(callback);
                        return;
                    }

                }
            }


        }
        // The maps are emptied before a fresh load because loadCards mixes in whatever
        // cacheResultCards still holds.
        if(cacheResultCards != null){
            cacheResultCards.clear();
        }
        if(cacheResultLikemeCards != null){
            cacheResultLikemeCards.clear();
        }
        getNoRemoteCacheRoundCards(callback);
    }

    //Cards转换为list
    private List<Card> mapCardToList(Map<String, Card> cards){
        // The values are copied into a new list so callers can remove items from it without
        // changing the map. The map's lock is held while iterating because iterating the views of
        // a synchronizedMap is not synchronized by itself.
        List<Card> list = new ArrayList<>();
        synchronized (cards) {
            Set<Map.Entry<String, Card>> entries = cards.entrySet();
            Iterator<Map.Entry<String, Card>> iterator = entries.iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Card> next = iterator.next();
                Card card = next.getValue();
                list.add(card);
            }
        }
        return list;
    }
    private void getNoRemoteCacheRoundCards(final CardLoadServiceCallback callback) {
        // loadCards runs on the network thread, so results pass through this wrapper to reach the
        // caller on the main thread.
        final MainTheardCallBack mainTheardCallBack = new MainTheardCallBack(mAppExecutors,callback);
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {

                // A fresh load with reset true happens only after every pending like and pass is
                // accepted. If any upload fails, the caller gets onDataNotAvailable with an empty
                // message and no cards are fetched.
                if(syncUploadLikeOrPassForDB()){
                    loadCards(0,true,mainTheardCallBack);
                }else {

                    Log.d(TAG, "syncUploadLikeOrPass fail");
                    mainTheardCallBack.onDataNotAvailable("");
                }
            }
        });

    }
    //去重
    private void distinctResultData(List<Card> data){

        // Removes from data, in place, every card equal by Card.equals to one returned by
        // getLatestHundred, then saves what is left. The in-place removal matters because
        // loadCards goes on to mix and cache the same list objects.
        if(data == null){
            return;
        }
        List<Card> resultList = CardDataBase.getInstance(mContext).cardDao().getLatestHundred();
        List<Card> removeList = new ArrayList<>();
        for (Card data1 : data) {
            if(resultList.contains(data1)){
                removeList.add(data1);
            }
        }
        data.removeAll(removeList);
        saveCardToDB(data);

    }
    //保存数据到数据库
    private void saveCardToDB(List<Card> list){
        // Any card whose equal is already stored is updated, and any other card is inserted. Each
        // card kept gets save_at set to now.
        List<Card> cards = CardDataBase.getInstance(mContext).cardDao().getCardAll();

        List<Card> insertCards = new ArrayList<>();
        List<Card> updateCards = new ArrayList<>();
        for (Card card : list) {
            if(cards.contains(card)){
                Card card1 = CardDataBase.getInstance(mContext).cardDao().findCardForId(card.getUser_id());
                // A server copy without a decision does not overwrite a stored decision. For
                // example, a stored likeOrPass of 1 with an incoming 0 is skipped, while a stored
                // 0 with an incoming 0 is updated.
                if(card1.getLikeOrPass() > 0 && card.getLikeOrPass() == 0){
                    continue;
                }
                card.setSave_at(System.currentTimeMillis());
                updateCards.add(card);
            } else {
                card.setSave_at(System.currentTimeMillis());
                insertCards.add(card);
            }
        }
        ListUtils.removeDuplicateWithOrder(insertCards);
        ListUtils.removeDuplicateWithOrder(updateCards);
        CardDataBase.getInstance(mContext).cardDao().insertAll(insertCards);
        CardDataBase.getInstance(mContext).cardDao().updateAll(updateCards);

    }
    /**
     * Runs synchronously on the calling thread and blocks on a CC call with no timeout. The
     * "cards", "likemeCards" and "badge" strings must all parse and all carry code 200; otherwise
     * the callback gets onDataNotAvailable.
     */
    private void loadCards(final int page,final boolean isRefresh,final CardLoadServiceCallback callBack){
        CCResult result = CC.obtainBuilder("forCard")
                .setNoTimeout()
                .setActionName("loadCards")
                .addParam("reset",isRefresh)
                .addParam("page",page)
                .build()
                .call();
        String cardStr = result.getDataItem("cards", "");
        String likemestr = result.getDataItem("likemeCards", "");
        String badestr = result.getDataItem("badge", "");
        try {
            // A null parse result causes a NullPointerException at getCode, which the catch below
            // turns into onDataNotAvailable.
            CardJsonBean cardJsonBean = JSON.parseObject(cardStr, CardJsonBean.class);
            CardJsonBean likemeCards = JSON.parseObject(likemestr, CardJsonBean.class);
            BadgeJsonBean badgeJsonBean = JSON.parseObject(badestr, BadgeJsonBean.class);
            if(cardJsonBean.getCode() == 200 && likemeCards.getCode() == 200 && badgeJsonBean.getCode() == 200){
                // An empty DataBean stands in for missing data so the getData() calls below do not
                // throw.
                if(likemeCards.getData()== null){
                    likemeCards.setData(new CardJsonBean.DataBean());
                }
                if(cardJsonBean.getData() == null){
                    cardJsonBean.setData(new CardJsonBean.DataBean());
                }
                // Both lists are trimmed in place here, so the mixing and caching below see only
                // cards not already among the recently stored ones.
                distinctResultData(cardJsonBean.getData().getList());
                distinctResultData(likemeCards.getData().getList());
                likemeNum = badgeJsonBean.getData().getCount();
                // An empty or missing badge list leaves lastLikemeCards as it was.
                if(badgeJsonBean.getData().getList()!=null && badgeJsonBean.getData().getList().size() != 0){
                    if(lastLikemeCards == null){
                        lastLikemeCards = new ArrayList<>();
                    }
                    lastLikemeCards.clear();
                    for (BadgeJsonBean.DataBean.ListBean listBean : badgeJsonBean.getData().getList()) {
                        lastLikemeCards.add(listBean.getProfile());
                    }
                }
                //Like me 和顺位卡片混合
                List<Card> fittingCards = fittingCards(mapCardToList(cacheResultCards), likemeCards.getData().getList(), cardJsonBean.getData().getList());
                //likeme和普通卡组分别保存到cache中
                addAllToCache(likemeCards.getData().getList(),cacheResultLikemeCards);
                // The maps are filled after mixing, so a page is mixed with the cards cached from
                // earlier pages but not with its own cards twice.
                addAllToCache(cardJsonBean.getData().getList(),cacheResultCards);
                // Example for a man, who needs 8 cards: page 0 yields 5, so page 1 is loaded with
                // the same reset flag. This repeats until 8 cards are reached or page 3 is done,
                // and then whatever was mixed is delivered.
                if(fittingCards.size() < getMaxCurrentRoundCardsNum() && page < MAX_PAGE){
                    Log.d(TAG, "loadCards: more"+page);
                    loadCards(page+1,isRefresh,callBack);
                }else {
                    callBack.onLoaded(fittingCards);
                    // The filter-change call is repeated after delivery with its reset parameter,
                    // and its result is not used here.
                    filterCardChanged();
                }
            }else{
                callBack.onDataNotAvailable("");
            }
        } catch (Exception e) {
            Log.e(TAG, "loadCards: ", e);
            callBack.onDataNotAvailable("");
        }
    }

    /**
     * Cards with the same user_id overwrite each other, so the map holds one card per user.
     */
    private void addAllToCache(List<Card> cacheResultCards2,Map<String, Card> cacheResultCards) {
        for (Card card : cacheResultCards2) {
            cacheResultCards.put(card.getUser_id(),card);
        }

    }

    int postCardPage;

    //Like me  和resiterCard混合
    private List<Card> fittingCards(List<Card> cards,List<Card> likemeCards,List<Card> noMatchLike){
        // Builds one round: removes from cards those also present in noMatchLike, fills the first
        // 1 or 2 slots with like-me cards, fills the rest from cards and then from noMatchLike,
        // shuffles, and finally drops duplicates.
        List<Card> removeList = new ArrayList<>();
        if(cards != null){
            for (Card card : cards) {
                if(!(noMatchLike == null)){

                    if(noMatchLike.contains(card)){
                        removeList.add(card);

                    }
                }
            }
            cards.removeAll(removeList);
        }
        List<Card> cacheCards = new ArrayList<>();

        // Math.random()*2+1 lies in [1,3), so after the cast offset is 1 or 2.
        int offset = (int) ((Math.random() * 2) + 1);
        int offsetInsert = 0;
        if(likemeCards != null){
            // The reserved like-me slots are capped by the number of like-me cards. For example,
            // offset 2 with one like-me card gives 1, and no like-me cards give 0, so no slot is
            // reserved.
            offsetInsert = Math.min(offset, likemeCards.size());
        }
        int maxCurrentRoundCardsNum = getMaxCurrentRoundCardsNum();
        // Trace with 8 slots, offsetInsert 2, 4 cards and 10 in noMatchLike: i 0 and 1 take
        // like-me cards 0 and 1, i 2 to 5 take cards 0 to 3, and i 6 and 7 give index 4 and 5,
        // which take noMatchLike 0 and 1.
        for(int i = 0;i < maxCurrentRoundCardsNum;i++){
            if ((offsetInsert == 0)||i>=offsetInsert){
                int index = i-offsetInsert;
                if(index < cards.size()){
                    cacheCards.add(cards.get(index));
                }else {
                    if(!(noMatchLike==null)){
                        int index1 = index - cards.size();
                        if(index1 < noMatchLike.size()){
                            cacheCards.add(noMatchLike.get(index1));
                        }
                    }
                }
            }else {
                cacheCards.add(likemeCards.get(i));
            }
        }
        // Because duplicates are removed after the shuffle, the result can hold fewer cards than
        // the round size. Both callers check for this.
        Collections.shuffle(cacheCards);
        ListUtils.removeDuplicateWithOrder(cacheCards);
        return cacheCards;
    }

    /**
     * The upload and the load are separate tasks. The upload's result is not checked, and whether
     * it finishes before the load depends on how the networkIO executor schedules them.
     */
    private void getRemoteCacheRoundCards(final CardLoadServiceCallback callback) {
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                syncUploadLikeOrPassForDB();
            }
        });
        final MainTheardCallBack mainTheardCallBack = new MainTheardCallBack(mAppExecutors,callback);
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {

                // reset false asks the component for cards without restarting, unlike the fresh
                // path in getNoRemoteCacheRoundCards.
                loadCards(0,false,mainTheardCallBack);
            }
        });
    }

    private RegionBean getGpsOnlyLngLat() {
        CCResult result = CC.obtainBuilder("forCard")
                .setActionName("getCurrentCardRegion")
                .build()
                .call();
        // The result can be null, and getOneRoundCards treats null like a 0,0 position.
        return result.getDataItem("region");
    }
    private RegionBean getLastGpsBean() {
        CCResult result = CC.obtainBuilder("forCard")
                .setActionName("getLastCardRegion")
                .build()
                .call();
        return result.getDataItem("region");
    }
    /**
     * Each call passes the reset parameter, and the answer is false when the component does not
     * return the item.
     */
    private boolean filterCardChanged() {
        CCResult result = CC.obtainBuilder("forCard")
                .setActionName("filterChange")
                .addParam("filterChange_param_reset", true)
                .build()
                .call();
        return result.getDataItem("filterChange_result", false);
    }
    /**
     * Returns true at once when nothing is pending. Each group (likes and passes) is sent as one
     * request. The sent entries leave the pending map, in memory and in preferences, only when every
     * group sent succeeds; otherwise both groups stay and are sent again next time.
     */
    private boolean syncUploadLikeOrPassForDB() {

        if(likePassCacheMap.size() == 0){
            return true;
        }else {
            List<String> likeMap = new ArrayList<>();
            List<String> passMap = new ArrayList<>();
            //循环遍历Map中的key、value键值对
            synchronized (likePassCacheMap) {
                // Keys are copied into two lists under the map's lock so the slow uploads below
                // run without holding it.
                for (Map.Entry<String, Boolean> entry: likePassCacheMap.entrySet()) {
                    System.out.println(entry.getKey() + ":" + entry.getValue());
                    if(entry.getValue()){
                        likeMap.add(entry.getKey());
                    }else {
                        passMap.add(entry.getKey());
                    }
                }
            }
            boolean likeFlag = true;
            boolean passFlag = true;
            if(likeMap.size()>0){
                // addToCache is false, so the helper does not touch the pending map. Removal for
                // this path happens only after both groups succeed.
                String s = syncUploadLikeOrPassToRemote(true, false, likeMap);
                // A failed or empty answer gives a code other than 200, which marks the group as
                // failed.
                BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(s);
                if(baseStatusJsonBean.getCode() == 200){

                }else {
                    likeFlag = false;
                }
            }
            if(passMap.size()>0){
                String s = syncUploadLikeOrPassToRemote(false, false, passMap);
                BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(s);
                if(baseStatusJsonBean.getCode() == 200){

                }else {
                    passFlag = false;
                }
            }
            if(likeFlag && passFlag){
                likePassCacheMap.keySet().removeAll(likeMap);
                likePassCacheMap.keySet().removeAll(passMap);
                storeLikePassCacheMap();
                return true;
            }else {
                return false;
            }

        }

    }

    //将现有的likeOrPass上传至服务器
    private String syncUploadLikeOrPassToRemote(boolean islike,boolean addToCache,List<String> list){
        // Joins the uids with commas and sends them in one "moveCards" call. With addToCache true,
        // each uid is first recorded as pending and saved, then removed again when the answer has
        // code 200.
        StringBuffer buffer = new StringBuffer();
        for (String uid : list) {
            if(addToCache){
                likePassCacheMap.put(uid,islike);
            }
            buffer.append(uid+",");
        }
        String b = buffer.toString();
        // An empty list produces an empty string, so nothing is sent and "" is returned.
        if(b.length()>2){
            // Drops the trailing comma, so "a,b," becomes "a,b".
            b = b.substring(0,b.length()-1);
            if(addToCache){
                storeLikePassCacheMap();
            }
            ComponentCard.cardLog("syncUploadLikeOrPassToRemote:"+b.toString()+"   "+islike);
            CCResult errorResult = CC.obtainBuilder("forCard")
                    .setActionName("moveCards")
                    .setNoTimeout()
                    .addParam("data",b.toString())
                    .addParam("likeorpass",islike)
                    .build()
                    .call();
            // The raw answer is returned, and "" is used when the component sends no "default"
            // item.
            String errorData = errorResult.getDataItem("default", "");
            try {
                BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(errorData);
                // With addToCache false, the caller judges the answer itself, as
                // syncUploadLikeOrPassForDB does.
                if(addToCache) {
                    if (baseStatusJsonBean.getCode() == 200) {
                        for (String uid : list) {
                            likePassCacheMap.remove(uid);
                        }
                        storeLikePassCacheMap();
                    }

                }
            } catch (Exception e) {

                Log.e(TAG, "syncUploadLikeOrPassToRemote: "+errorData, e);
            }
            return errorData;
        }
      return "";

    }
    //储存LikePassCacheMap
    private synchronized void storeLikePassCacheMap() {
        //序列化
        String prefString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(likePassCacheMap));
        // The serialized map is stored as a hex string. ComponentCard.USERID is read at each call,
        // so the key follows whichever user is current.
        PreferenceUtils.setPrefString(CC.getApplication(),ComponentCard.USERID+ SP_LIKEPASSCACHE,prefString);
    }
    //清除LikePassCacheMap

    private synchronized void clearLikePassCacheMap() {
        // Only the stored preference is blanked; the in-memory likePassCacheMap is left unchanged.
        PreferenceUtils.setPrefString(CC.getApplication(),ComponentCard.USERID+ SP_LIKEPASSCACHE,"");

    }
    //获取LikePassCacheMap

    public Map<String,Boolean> fetchLikePassCacheMap(){
       // Reads the same per-user key written by storeLikePassCacheMap.
       String string = PreferenceUtils.getPrefString(CC.getApplication(),ComponentCard.USERID+SP_LIKEPASSCACHE,"");
        Object object = ObjectToSerializeUtil.getObject(string);
        // When deserialization gives null, an empty HashMap is used, so a first run starts with no
        // pending entries.
        if(object == null){
            return new HashMap<>();
        }
        return (Map<String, Boolean>) object;


    }
    @Override
    public void saveRemoteCardToLocal(List<Card> listBeans) {

    }

    @Override
    public boolean cardNeedShowRate() {
        return false;
    }

    @Override
    public boolean cardMustProfileQuestion() {
        return false;
    }

    @Override
    public void cardMoved(int cardIndex, boolean like) {

    }


    @Override
    public void cardMoved(final String cardUid,final boolean like) {
        // Both cache maps lose the card on the calling thread at once, so a cached round built
        // afterwards cannot include it. The database write and upload happen later on the network
        // thread.
        if(cacheResultCards!=null) {
            cacheResultCards.remove(cardUid);
            cacheResultLikemeCards.remove(cardUid);
            mAppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    Card card = CardDataBase.getInstance(mContext).cardDao().searchCardrById(cardUid);
                    // 1 marks a like and 2 a pass. Both are above 0, so saveCardToDB will not let
                    // a later server copy with 0 overwrite this decision.
                    card.setLikeOrPass(like?1:2);
                    card.setSave_at(System.currentTimeMillis());
                    CardDataBase.getInstance(mContext).cardDao().updateCard(card);
                    List<String> list = new ArrayList<String>();
                    list.add(cardUid);
                    // addToCache true keeps the uid pending until the server answers 200. A failed
                    // upload is retried by syncUploadLikeOrPassForDB on a later load.
                    syncUploadLikeOrPassToRemote(like,true,list);
                }
            });
        }
    }

    @Override
    public void cardLikeCallBack(final String uid, final String name, final int gender,final PostCallBack postCallBack) {
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The like is recorded as pending before the "loveCards" call. If the call fails,
                // the entry stays and is later sent again as a batch through "moveCards".
                likePassCacheMap.put(uid,true);
                storeLikePassCacheMap();
                final CCResult result = CC.obtainBuilder("forCard")
                        .setActionName("loveCards")
                        .setNoTimeout()
                        .addParam("uid", uid)
                        .addParam("name", name)
                        .addParam("gender", gender)
                        .build()
                        .call();
                String errorData = result.getDataItem("default", "");
                try {
                    final BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(errorData);
                    if(baseStatusJsonBean.getCode() == 200) {
                        likePassCacheMap.remove(uid);
                        //序列化
                        storeLikePassCacheMap();
                    }
                    // postCallBack is always invoked on the main thread: onSuccess only for code
                    // 200, and onFail for any other code or an exception.
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseStatusJsonBean.getCode() == 200){
                                postCallBack.onSuccess();
                            }else {
                                postCallBack.onFail("");
                            }
                        }
                    },0);
                } catch (Exception e) {
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            postCallBack.onFail("");
                        }
                    },0);
                }
            }
        });


    }

    @Override
    public int addCurrentCardsNum() {
        return 0;
    }

    @Override
    public int addAvailableRound() {
        return 0;
    }

    @Override
    public void payOneRoundPurchase(CoolPurchasePayServiceCallback callback) {

    }

    @Override
    public int getCurrentRoundCardsNum() {
        return 0;
    }

    @Override
    public int getAvailableRound() {
        return 0;
    }

    @Override
    public void undo() {

    }

    @Override
    public boolean isShowUndoTip() {
        return false;
    }

    @Override
    public boolean isShowLikePassTip(boolean isLike) {
        return false;
    }

    @Override
    public boolean checkMainPhotoAvailable() {
        return false;
    }

    @Override
    public boolean likemeCardsHasMore() {
        return hasmoreLikeme;
    }

    @Override
    public boolean isMatchedUser(String uid) {
        return false;
    }

    @Override
    public boolean isVipUser() {
        // Blocking component call made on whichever thread calls it, including the main thread
        // from getMaxAvailableRound and the disk thread from getLikemeHasDeleteCard.
        CCResult result = CC.obtainBuilder("common")
                .setActionName("isUserVip")
                .build()
                .call();
        return result.getDataItem("isUserVip_result", true);
    }

    @Override
    public int getLikemeNum() {
        return likemeNum;
    }

    @Override
    public List<Card> getLastLikemeCards() {
        return lastLikemeCards;
    }

    @Override
    public boolean userIsMan() {
        CCResult result = CC.obtainBuilder("common")
                .setActionName("userGender")
                .build()
                .call();
        // A value of 1 means man, and a missing item also defaults to 1.
        int integerDataItem = result.getDataItem("userGender_result", 1);
        return integerDataItem==1;

    }

    @Override
    public boolean isGpsOn() {
        return false;
    }

    @Override
    public boolean isMustGpsForCard() {
        return false;
    }

    @Override
    public int getMaxCurrentRoundCardsNum() {
        // A round holds 8 cards for a man and 12 otherwise. Both getOneRoundCards and fittingCards
        // use this size.
        if(userIsMan()){
            return 8;
        }else {
            return 12;
        }
    }

    @Override
    public boolean isNewLikeme(String uid) {
        return false;
    }

    @Override
    public void loadLikemeCard(final boolean isRefresh, final CardLoadServiceCallback callBack) {
        // Pages through like-me cards with likemeLastCreatedAt as the cursor. Each page goes to
        // the caller, is appended to cacheLikemeCard, and is marked read up to its newest item.
        final MainTheardCallBack mainTheardCallBack = new MainTheardCallBack(mAppExecutors,callBack);
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {

                if(isRefresh){
                    // A refresh restarts paging from the beginning; the cache is cleared further
                    // down once the page arrives.
                    likemeLastCreatedAt = 0l;
                }
                CCResult result = CC.obtainBuilder("forCard")
                        .setNoTimeout()
                        .setActionName("likeMe")
                        .addParam("last_created_at",likemeLastCreatedAt+"")
                        .build()
                        .call();
                try {
                    // This item has no default, so a missing value leads to an exception that is
                    // reported as onDataNotAvailable.
                    String data = result.getDataItem("default");
                    LikeMeCardJsonBean bean = JSON.parseObject(data,LikeMeCardJsonBean.class);
                    if(bean.getCode() == 200){
                        List<Card> listBeans = new ArrayList<>();
                        if(bean.getData()!=null) {
                            hasmoreLikeme = bean.getData().isMore();
                            for (LikeMeCardJsonBean.DataBean.ListBean listBean : bean.getData().getList()) {
                                Card bean1 = listBean.getProfile();
                                bean1.setLikemeCreatAt(listBean.getCreated_at());
                                bean1.setIs_new(listBean.isIs_new());
                                bean1.setSourceType(1);
                                listBeans.add(bean1);
                            }
                            if(bean.getData().getList().size()>0) {
                                // The next call continues after the last item of this page.
                                likemeLastCreatedAt = bean.getData().getList().get(bean.getData().getList().size() - 1).getCreated_at();
                            }
                            if(bean.getData().getList()==null || bean.getData().getList().size() == 0){}else {
                                long created_at = bean.getData().getList().get(0).getCreated_at();
                                // The "readLikeMe" call passes the first item's created_at, and
                                // its result is not checked.
                                CC.obtainBuilder("forCard").setNoTimeout().setActionName("readLikeMe").addParam("last_created_at", created_at + "").build().call();

                            }
                            if(isRefresh){
                                cacheLikemeCard.clear();
                            }
                            // The cache keeps growing across pages until a refresh. The cutoff for
                            // getLikemeHasDeleteCard becomes the last cached card's created_at.
                            cacheLikemeCard.addAll(listBeans);
                            if(cacheLikemeCard.size()!= 0) {
                                lastCurrentLikemeCreatAt = cacheLikemeCard.get(cacheLikemeCard.size() - 1).getLikemeCreatAt();
                            }
                        }


                        // The caller receives only this page's cards, not the whole cache.
                        mainTheardCallBack.onLoaded(listBeans);
                    }else{
                        mainTheardCallBack.onDataNotAvailable("");
                    }
                } catch (Exception e) {
                    mainTheardCallBack.onDataNotAvailable("");
                }
            }
        });

    }

    @Override
    public void getLikemeHasDeleteCard(final CardLoadServiceCallback callBack) {
        final MainTheardCallBack mainTheardCallBack = new MainTheardCallBack(mAppExecutors,callBack);
        // Finds stored like-me cards that the server no longer returns. Any stored card newer than
        // the cutoff that is missing from cacheLikemeCard is flagged with setLikeme_delete(true),
        // saved and reported.
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if(!isVipUser()){
                    // For a non-VIP, deletions are searched for only when the count dropped. For
                    // example, likemeNum 3 and lastLikemeNum 5 run the search, while 5 and 5 just
                    // save the cache and report onDataNotAvailable.
                    if(likemeNum<lastLikemeNum){
                        if(lastCurrentLikemeCreatAt!=0){
                            List<Card> listBeans = CardDataBase.getInstance(CC.getApplication()).cardDao().getCardLikemeAfterTime(lastCurrentLikemeCreatAt,false);
                            List<Card> netLikemees = new ArrayList<>();
                            for (Card card : cacheLikemeCard) {
                                if(card.getLikemeCreatAt() >= lastCurrentLikemeCreatAt){
                                    netLikemees.add(card);
                                }
                            }
                            List<Card> deleteNum = new ArrayList<>();
                            for (Card card : listBeans) {
                                if(netLikemees.contains(card)){

                                }else {
                                    deleteNum.add(card);
                                    card.setLikeme_delete(true);
                                }
                            }
                            saveCardToDB(cacheLikemeCard);
                            // Saving listBeans writes back the deletion flags just set on its
                            // cards.
                            saveCardToDB(listBeans);
                            if(deleteNum.size()!= 0){
                                mainTheardCallBack.onLoaded(deleteNum);
                                // lastLikemeNum is refreshed from preferences before this early
                                // return, just as it is at the end of the task.
                                lastLikemeNum = PreferenceUtils.getPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,0);
                                return;
                            }


                        }else {
                            saveCardToDB(cacheLikemeCard);
                        }
                        // The count dropped but no deleted card was found, so the caller gets an
                        // empty list rather than onDataNotAvailable.
                        mainTheardCallBack.onLoaded(new ArrayList<Card>());
                    }else {

                        saveCardToDB(cacheLikemeCard);
                        mainTheardCallBack.onDataNotAvailable("");
                    }
                }else {
                    if(lastCurrentLikemeCreatAt!=0){
                        List<Card> cardLikemebeforeTime = CardDataBase.getInstance(CC.getApplication()).cardDao().getCardLikemebeforeTime(lastCurrentLikemeCreatAt,false);
                        List<Card> deleteNum = new ArrayList<>();
                        if(cacheLikemeCard.size()==0){

                        }else {
                            // Stored cards older than the cutoff are flagged only when the cache
                            // is non-empty and the server reported no further pages.
                            if(likemeCardsHasMore()){

                            }else {
                                for (Card card : cardLikemebeforeTime) {
                                    card.setLikeme_delete(true);
                                    deleteNum.add(card);
                                }
                            }
                        }
                        List<Card> listBeans = CardDataBase.getInstance(CC.getApplication()).cardDao().getCardLikemeAfterTime(lastCurrentLikemeCreatAt,false);
                        List<Card> netLikemees = new ArrayList<>();
                        for (Card card : cacheLikemeCard) {
                            if(card.getLikemeCreatAt() >= lastCurrentLikemeCreatAt){
                                netLikemees.add(card);
                            }
                        }
                        for (Card card : listBeans) {
                            if(netLikemees.contains(card)){

                            }else {
                                deleteNum.add(card);
                                card.setLikeme_delete(true);
                            }
                        }

                        saveCardToDB(cacheLikemeCard);
                        saveCardToDB(listBeans);
                        // deleteNum is saved as well because the older cards flagged above are not
                        // part of listBeans.
                        saveCardToDB(deleteNum);
                        if(deleteNum.size()!= 0){
                            mainTheardCallBack.onLoaded(deleteNum);
                            lastLikemeNum = PreferenceUtils.getPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,0);
                            return;
                        }
                    }
                    // When no deletion is reported, a drop in the count still yields an empty
                    // list, and otherwise the caller gets onDataNotAvailable.
                    if(likemeNum<lastLikemeNum){
                        mainTheardCallBack.onLoaded(new ArrayList<Card>());
                    }else {

                        mainTheardCallBack.onDataNotAvailable("");
                    }
                }
                lastLikemeNum = PreferenceUtils.getPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,0);

            }
        });
    }

    @Override
    public void loadCoolViewPurchase(CoolPurchaseLoadServiceCallback callback) {

    }

    @Override
    public void saveLikemeNumToLast() {
        // Logs analytics events chosen by VIP status and by whether likemeNum is above zero. A
        // non-VIP with a positive count also gets an event chosen by the remote config value
        // "likeme_has_num".
        if(!isVipUser()){
            BaseFlurryAgent.logEvent("F1107_Normal_PLMBar_Show_All");
            if(likemeNum > 0){
                BaseFlurryAgent.logEvent("F1111_Normal_PLMBar_Show_Num");
                if(FirebaseRemoteConfig.getInstance()!=null) {
                    if ("1".equals(FirebaseRemoteConfig.getInstance().getString("likeme_has_num"))) {
                        BaseFlurryAgent.logEvent("F1111_Normal_PLMBar_Show_Num_Fade");
                    } else {
                        BaseFlurryAgent.logEvent("F1111_Normal_PLMBar_Show_Fade_NoNumNoAlpha");
                    }
                }
            }else {
                BaseFlurryAgent.logEvent("F1109_Normal_PLMBar_Show_NoNum");
            }
        }else {
            BaseFlurryAgent.logEvent("F1113_VIP_PLMBar_Show_All");
            if(likemeNum > 0){
                BaseFlurryAgent.logEvent("F1117_VIP_PLMBar_Show_Num");
            }else {
                BaseFlurryAgent.logEvent("F1115_VIP_PLMBar_Show_NoNum");
            }
        }
        // The previously saved count becomes lastLikemeNum and the current count is saved. For
        // example, saved 5 and likemeNum 7 give lastLikemeNum 5 and a saved 7.
        lastLikemeNum = PreferenceUtils.getPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,0);
        PreferenceUtils.setPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,likemeNum);
    }

    @Override
    public void deleteLikemeCard(final String uid,final PostCallBack postCallBack) {
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final CCResult result = CC.obtainBuilder("forCard")
                        .setActionName("deleteLikeMe")
                        .setNoTimeout()
                        .addParam("target_id", uid)
                        .build()
                        .call();
                String errorData = result.getDataItem("default", "");
                try {
                    final BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(errorData);
                    // Local state changes only when the server answers 200. Both counters drop by
                    // one and are floored at zero, while the saved preference value is lowered by
                    // one from its own stored value.
                    if(baseStatusJsonBean.getCode() == 200) {
                        likemeNum--;
                        lastLikemeNum--;
                        if(likemeNum<0){
                            likemeNum = 0;
                        }
                        if(lastLikemeNum<0){
                            lastLikemeNum = 0;
                        }
                        PreferenceUtils.setPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,PreferenceUtils.getPrefInt(CC.getApplication(),ComponentCard.USERID+SP_LAST_LIMEMENUM,0)-1);
                        // The stored card is flagged as deleted and saved, and it is removed from
                        // the in-memory lists by Card.equals.
                        Card card = CardDataBase.getInstance(CC.getApplication()).cardDao().findCardForId(uid);
                        card.setLikeme_delete(true);
                        cacheLikemeCard.remove(card);
                        // lastLikemeCards is changed only while cacheLikemeCard still holds other
                        // cards.
                        if(cacheLikemeCard.size()>0){
                            if(lastLikemeCards!=null && lastLikemeCards.contains(card)) {

                                lastLikemeCards.remove(card);
                            }
                        }
                        card.setSave_at(System.currentTimeMillis());

                        CardDataBase.getInstance(CC.getApplication()).cardDao().updateCard(card);
                    }
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseStatusJsonBean.getCode() == 200){
                                postCallBack.onSuccess();
                            }else {
                                postCallBack.onFail("");
                            }
                        }
                    },0);
                } catch (Exception e) {
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            postCallBack.onFail("");
                        }
                    },0);
                }
            }
        });
    }

    @Override
    public void loadUserState(final String uid, final LoadUserStateCallBack loadUserStateCallBack) {
        mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Blocking profile check on the network thread, with the callback dispatched on
                // the main thread.
                final CCResult call = CC.obtainBuilder("common").setNoTimeout().setActionName("checkUserProfie").addParam("uid", uid).build().call();
                final int errorData = (int) call.getDataItem("status");
                BaseSystemUtils.executeMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 means network failure, 1 an available user and 2 a disabled
                        // user. Any other value invokes no callback.
                        switch (errorData){
                            case 0:
                                loadUserStateCallBack.onNetFail();
                                break;
                            case 1:
                                loadUserStateCallBack.onUserAvailable();
                                break;
                            case 2:
                                loadUserStateCallBack.onUserDisabled();
                                break;
                        }
                    }
                },0);
            }
        });
    }

    @Override
    public void destroyData() {
        // Only the shared reference is cleared. Objects still holding the old instance keep using
        // its state, and the next getInstance builds a fresh one.
        INSTANCE = null;
    }

    /**
     * Wraps a CardLoadServiceCallback so both results run on the main thread. loadCards passes the
     * same wrapper through its page recursion, so only the final outcome is posted.
     */
    class MainTheardCallBack implements CardLoadServiceCallback{
        CardLoadServiceCallback mCardLoadServiceCallback;
        AppExecutors mAppExecutors;

        public MainTheardCallBack(AppExecutors appExecutors, CardLoadServiceCallback callback) {
            mCardLoadServiceCallback = callback;
            mAppExecutors = appExecutors;
        }

        @Override
        public void onLoaded(final List<Card> cardBeanLists) {
            mAppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    mCardLoadServiceCallback.onLoaded(cardBeanLists);
                }
            });
        }

        @Override
        public void onDataNotAvailable(final String errorData) {
            mAppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    mCardLoadServiceCallback.onDataNotAvailable(errorData);
                }
            });
        }
    }
}
