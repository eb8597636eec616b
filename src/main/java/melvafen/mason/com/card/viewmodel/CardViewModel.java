/*
 * Drives the card-swiping screens by turning repository state into one-shot events that the
 * loading, match, cooling and none views can read through the getters. Before a round of cards is
 * shown, loadOneRound posts Loading and then, when the repository answers, checks the main photo
 * and the remaining round count in that order before it posts NoneCard or Loading_Success. The
 * repository owns the cached cards, round counts and VIP flag, while this class keeps only
 * viewState and the last passed card. setViewState must be kept current, because onResume and
 * onUndoClick choose which event to post from it. Some actions go to other components by name
 * through CC calls on "forCard".
 */
package melvafen.mason.com.card.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.billy.cc.core.component.CC;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import melvafen.mason.com.base.core.SingleLiveEvent;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.CardDataRepository;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.view.BaseCardFragment;

/**
 * Views report clicks through the public methods, and the results come back as values on the
 * SingleLiveEvent fields below. The cached round is always read back from the repository and is
 * never copied here.
 */
public class CardViewModel extends AndroidViewModel {

    //个人资料页面 like和pass事件
    SingleLiveEvent<Boolean> userProfileLikeOrPass = new SingleLiveEvent<>();
    //数据加载过程中，提示对应的信息，如网络连接失败、无GPS、比赛开始了、无可用圈等
    SingleLiveEvent<Integer> loadingViewState = new SingleLiveEvent<>(0);
    //点击了undo键
    SingleLiveEvent<Boolean> undoClick = new SingleLiveEvent<>(false);
    //设置界面调整了显示用户的性别和年龄范围
    SingleLiveEvent<Boolean> swipeDataChange = new SingleLiveEvent<>(false);
    //点击card，进入相应用户的个人主页。传递card的user_id
    SingleLiveEvent<String> clickCardId = new SingleLiveEvent<>();
    //刚pass的card(会在undo、查看个人资料后为null)
    SingleLiveEvent<Card> lastPassCard = new SingleLiveEvent<>();

    /**
     * Carries a CoolingState_* code picked by startLoadCoolView: 1 while rounds remain, 3 for a
     * VIP with none left, and 2 for a non-VIP with none left.
     */
    SingleLiveEvent<Integer> CoolingState = new SingleLiveEvent<>();
    public static final int CoolingState_NormalNextRound = 1;
    public static final int CoolingState_MustBecomeVip = 2;
    public static final int CoolingState_ShowSearch = 3;

    /**
     * Carries a CoolingViewNext_* code for the cooling view's next destination. roundCardEnd
     * resets it to 0, which matches none of these constants.
     */
    SingleLiveEvent<Integer> coolingViewNext = new SingleLiveEvent<>();
    public static final int CoolingViewNext_LoadingView = 1;
    public static final int CoolingViewNext_Likeme = 2;
    public static final int CoolingViewNext_Mylikes = 3;
    public static final int CoolingViewNext_UndoCard = 4;
    public static final int CoolingViewNext_Search = 5;
    /**
     * Posted by onResume with MatchViewNext_Loading when filters changed during the match view,
     * and also by roundCardEnd.
     */
    SingleLiveEvent<Integer> matchViewNext = new SingleLiveEvent<>();
    public static final int MatchViewNext_Cooling = 1;
    public static final int MatchViewNext_Loading = 2;
    /**
     * In this class only onResume posts here, always with NoneViewNext_Loading.
     */
    SingleLiveEvent<Integer> noneViewNext = new SingleLiveEvent<>();
    public static final int NoneViewNext_Filter = 1;
    public static final int NoneViewNext_Invite = 2;
    public static final int NoneViewNext_Loading = 3;

    //主头像检测失败
    public static final int LoadingState_CheckMainPhotoFail = 1;
    //必须开启GPS
    public static final int LoadingState_MustGps_NoGPS = 2;
    //是否开始GPS
    public static final int LoadingState_NoGPS = 3;
    //无可用圈
    public static final int LoadingState_NoAvailableRound = 4;

    /**
     * Codes 5 to 9 follow a load: 5 is posted before the request, then 6, 7 or 8 from its
     * callback. Code 9 comes from onActivityResult or onResume to ask for a fresh load.
     */
    public static final int LoadingState_Loading = 5;
    public static final int LoadingState_Loading_Fail = 6;
    public static final int LoadingState_Loading_Success = 7;
    public static final int LoadingState_NoneCard = 8;
    public static final int LoadingState_reLoading = 9;

    //cooling界面加载充值
    SingleLiveEvent<Boolean> coolViewPurchaseLoadFinish = new SingleLiveEvent<>(false);
    //cooling界面充值中
    SingleLiveEvent<Boolean> coolViewPurchaseLoading = new SingleLiveEvent<>(false);

    //未知、匹配、冷却、无圈状态
    int viewState = 0;
    /**
     * viewState starts at 0 (unknown) and changes only through setViewState. Any value outside
     * these codes makes onResume post nothing and keeps onUndoClick from taking its cooling
     * branch.
     */
    public static final int VIEWSTATE_LOADING = 1;
    public static final int VIEWSTATE_MATCH = 2;
    public static final int VIEWSTATE_COOLING = 3;
    public static final int VIEWSTATE_NONE = 4;
    public static final int VIEWSTATE_MUSTGPS = 5;
    CardDataRepository mCardDataRepository;
    Context mContext;

    /**
     * These are bound fields. A failed load sets loadViewMsg to the response code and
     * loadViewNetFail to true. loadOneRound sets the flag back to false at the start of every
     * attempt.
     */
    public final ObservableField<String> loadViewMsg = new ObservableField<>();
    public final ObservableField<Boolean> loadViewNetFail = new ObservableField<>(false);
    public final ObservableField<String> likeMeUid = new ObservableField<>();
    public final ObservableField<Drawable> toolbarNavigationIcon = new ObservableField<>();

    /**
     * The application context is kept as mContext, so it outlives any single Activity.
     */
    public CardViewModel(@NonNull Application application, CardDataRepository cardDataRepository) {
        super(application);
        mCardDataRepository = cardDataRepository;
        mContext = application;
    }

    /**
     * 判断当前圈是否能继续加载新卡片
     *
     * @return
     */
    public boolean checkCanloadCard() {
        // A count of zero or less blocks loading. In that case NoAvailableRound is posted and the
        // like-me count is saved before the method returns false.
        boolean canLoad = mCardDataRepository.getAvailableRound() > 0;
        if (!canLoad) {
            loadingViewState.setValue(LoadingState_NoAvailableRound);
            mCardDataRepository.saveLikemeNumToLast();//无圈时,保存最后一次和上次不一样的数量为最近变动记录
        }
        return canLoad;
    }

    /**
     * 检测主头像是否设置
     *
     * @return
     */
    public boolean checkMainPhoto() {
        // The event is posted only on failure. On success nothing is posted, and the caller goes
        // on.
        boolean isMainPhoto = mCardDataRepository.checkMainPhotoAvailable();
        if (!isMainPhoto) loadingViewState.setValue(LoadingState_CheckMainPhotoFail);
        return isMainPhoto;
    }

    /**
     * Returns the repository's GPS state as it is. When GPS is off and the repository requires it,
     * MustGps_NoGPS is posted. When it is off and not required, the location prompt is opened
     * through CC with no timeout, unless fromLocationResult is true.
     */
    public boolean isGpsOn(boolean fromLocationResult) {
        boolean isGpsOn = mCardDataRepository.isGpsOn();
        if (!isGpsOn) {
            if (mCardDataRepository.isMustGpsForCard()) {
                loadingViewState.setValue(LoadingState_MustGps_NoGPS);
            } else if (!fromLocationResult) {
                CC.obtainBuilder("forCard")
                        .setNoTimeout()
                        .setActionName("showCardsLocation")
                        .build()
                        .call();
            }
        }
        return isGpsOn;
    }

    public void loadOneRoundForLocationResult() {
        // Passing true keeps this path from opening the prompt again. For example, if GPS is still
        // off and not required, no prompt appears and loadOneRound(false) loads anyway.
        boolean isGpsOn = isGpsOn(true);
        loadOneRound(isGpsOn);
    }

    /**
     * 加载一圈卡片数据
     *
     * @param isGpsOn
     */
    public void loadOneRound(boolean isGpsOn) {
        //清除加载中可能出现的遗漏
        this.getLastPassCardAndClear();
        // The failure flag is cleared and Loading is posted before the asynchronous request, so a
        // failure from an earlier attempt does not stay on screen while this one runs.
        loadViewNetFail.set(false);
        loadingViewState.setValue(LoadingState_Loading);
        mCardDataRepository.getOneRoundCards(isGpsOn, new CardDataSource.CardLoadServiceCallback() {
            @Override
            public void onLoaded(List<Card> cards) {
                // The photo check runs first, so its failure wins over a missing round. Both
                // checks return before NoneCard or Success is posted, which leaves their own
                // failure code as the last state. The list is only tested for emptiness here, and
                // cards are read later through getCacheRoundCards.
                if (!checkMainPhoto()) return;
                if (!checkCanloadCard()) return;
                //判断用户是否看过了这一圈
                if (cards == null || cards.size() == 0) {
                    loadingViewState.setValue(LoadingState_NoneCard);
                } else {
                    loadingViewState.setValue(LoadingState_Loading_Success);
                }

            }

            @Override
            public void onDataNotAvailable(String reponseCode) {
                loadingViewState.setValue(LoadingState_Loading_Fail);
                loadViewMsg.set(reponseCode);
                loadViewNetFail.set(true);
            }
        });
    }



    /**
     * 获取某个位置的卡片
     *
     * @param i
     * @return
     */
    public Card getCurrentCards(int i) {
        // i must lie between 0 and size-1 of the cached round, or List.get throws
        // IndexOutOfBoundsException. onClickCard has the same requirement.
        return mCardDataRepository.getCacheRoundCards().get(i);
    }

    /**
     * 获取当前已加载所有卡片
     *
     * @return
     */
    public List<Card> getCurrentRoundCards() {
        return mCardDataRepository.getCacheRoundCards();
    }

    public void onClickCard(int i) {
        clickCardId.setValue(mCardDataRepository.getCacheRoundCards().get(i).getUser_id());
    }

    /**
     * For a VIP, the last pass card is dropped and the repository undoes the swipe before
     * swipeDataChange and undoClick are posted. A non-VIP gets only the CC pay prompt
     * "showPayVipForUndo", and no state changes.
     */
    public void onUndoClick() {
        if (mCardDataRepository.isVipUser()) {
            this.getLastPassCardAndClear();
            mCardDataRepository.undo();
            swipeDataChange.setValue(true);
            undoClick.setValue(true);
            // Only while viewState is cooling does an undo also route the cooling view to UndoCard
            // and call addAvailableRound. Other states receive just the two events above.
            if (viewState == VIEWSTATE_COOLING) {
                coolingViewNext.setValue(CoolingViewNext_UndoCard);
                mCardDataRepository.addAvailableRound();
            }
        } else {
            CC.obtainBuilder("forCard")
                    .setActionName("showPayVipForUndo")
                    .build()
                    .call();
        }
    }

    /**
     * 获取当前评分卡片并清空
     *
     * @return
     */
    public Card getLastPassCardAndClear() {
        // Read-then-clear: a stored card is returned once, and later calls return null until
        // cardMoved stores another. loadOneRound, onUndoClick and playNext call this so that a
        // card passed before them does not remain.
        Card ltpc = lastPassCard.getValue();
        lastPassCard.setValue(null);
        return ltpc;
    }

    //个人资料返回
    public static final int REQUEST_PROFILE = 2101;
    public static final int REQUEST_FILTER = 2102;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A profile result is forwarded only when data is non-null, whatever the resultCode. A
        // photo-upload result triggers a reload only with RESULT_OK.
        if (requestCode == REQUEST_PROFILE) {
            if (data != null) {
                // The profile screen must put a Boolean under this key, because the cast unboxes
                // it into a primitive.
                boolean like = (Boolean) data.getSerializableExtra("user_profile_likeorpass");
                userProfileLikeOrPass.setValue(like);
            }
        } else if (requestCode == BaseCardFragment.uploadPhoto && resultCode == Activity.RESULT_OK) {
            loadingViewState.setValue(LoadingState_reLoading);
        }
    }

    /**
     * 判断是否需要显示like或者pass提示
     *
     * @param isLike like或者pass
     * @return
     */
    public boolean isShowLikePassTip(boolean isLike) {
        return mCardDataRepository.isShowLikePassTip(isLike);
    }

    /**
     * 滑完一整圈卡片后
     */
    public void roundCardEnd() {
        // Setting the value to 0 replaces any navigation code left from an earlier cooling visit.
        // The repository is then told the round ended, and the current like-me count is saved as
        // the latest change.
        coolingViewNext.setValue(0);
        matchViewNext.setValue(CoolingViewNext_LoadingView);
        mCardDataRepository.ofAvailableRound();
        mCardDataRepository.saveLikemeNumToLast();//刷圈时,保存最后一次和上次不一样的数量为最近变动记录
    }

    /**
     * 卡片消失回调
     *
     * @param cardIndex
     * @param love
     */
    public void cardMoved(int cardIndex, boolean love) {
        //如果-1 代表滑完了一圈
        if (cardIndex == -1) return;
        // A cardIndex of -1 marks the end of a round and is ignored, as is an empty cache. Any
        // other index must be valid, because the log line reads the cache at that index before the
        // repository is called.
        if (mCardDataRepository.getCacheRoundCards().size() <= 0) return;

        ComponentCard.cardLog("ViewModel cardMoved:"
                +mCardDataRepository.getCacheRoundCards().get(cardIndex).getUser_id()
                +"  name:"+mCardDataRepository.getCacheRoundCards().get(cardIndex).getDisplay_name()
                +"   " +love);

        mCardDataRepository.cardMoved(cardIndex,love);
        // The value is read from the repository after its cardMoved call, so it reflects this
        // swipe.
        lastPassCard.setValue(mCardDataRepository.getLastPassCard());
    }

    /**
     * Cooling界面开始加载
     */
    public void startLoadCoolView() {
        //刷圈
        if (mCardDataRepository.getAvailableRound() > 0) {
            // Example: with 2 rounds left this posts 1, whatever the VIP status. With 0 rounds
            // left, a VIP gets 3 and a non-VIP gets 2.
            CoolingState.setValue(CoolingState_NormalNextRound);
        } else {
            //无圈vip
            if (mCardDataRepository.isVipUser()) {
                CoolingState.setValue(CoolingState_ShowSearch);
                //无圈非vip
            } else {
                CoolingState.setValue(CoolingState_MustBecomeVip);
            }
        }
    }

    public void loadCoolViewPurchase() {
        // The loading flag is raised before the request. The result arrives on
        // coolViewPurchaseLoadFinish: true from onLoadedSuccess, false from onLoadedFail.
        coolViewPurchaseLoading.setValue(true);
        mCardDataRepository.loadCoolViewPurchase(new CardDataSource.CoolPurchaseLoadServiceCallback() {
            @Override
            public void onLoadedSuccess() {
                coolViewPurchaseLoadFinish.setValue(true);
            }

            @Override
            public void onLoadedFail() {
                coolViewPurchaseLoadFinish.setValue(false);
            }
        });
    }

    /**
     * 充值刷圈
     */
    public void payCoolViewPurchase() {
        // On success the round count is refreshed from the repository, the cooling view is routed
        // to loading and the purchase is logged. On failure nothing is posted, so the cooling view
        // stays as it is.
        mCardDataRepository.payOneRoundPurchase(new CardDataSource.CoolPurchasePayServiceCallback() {
            @Override
            public void onPaySuccess() {
                mCardDataRepository.refreshAvailableRound();
                coolingViewNext.setValue(CoolingViewNext_LoadingView);
                BaseFlurryAgent.logEvent("P1013");
            }

            @Override
            public void onPayFail() {
            }
        });
    }

    /**
     * @title 变成vip
     * @description 当用户点击了‘cooling’页面上的升级vip，该用户支付成功后调用，
     * 用于通知卡片业务，该用户已经变成vip了。
     */
    public void becomeVip() {
        // Only the repository's round count is refreshed here, and no event is posted.
        mCardDataRepository.refreshAvailableRound();
    }

    /**
     * 获取likeMe数量
     *
     * @return
     */
    public int getLikemeNum() {
        return mCardDataRepository.getLikemeNum();
    }

    /**
     * 获取上次likeMe的用户
     *
     * @return
     */
    public List<Card> getLastLikemeCard() {
        return mCardDataRepository.getLastLikemeCards();
    }

    public boolean userIsVip() {
        return mCardDataRepository.isVipUser();
    }

    public boolean userIsMan() {
        return mCardDataRepository.userIsMan();
    }

    /**
     * 点击playnext，继续下一圈
     */
    private void playNext() {
        // Routes the cooling view to loading and drops any card still held as last passed.
        coolingViewNext.setValue(CoolingViewNext_LoadingView);
        this.getLastPassCardAndClear();
    }

    /**
     * 点击playnext，继续新的刷圈或充值
     */
    public void onClickPlaynext() {
        int maxR = mCardDataRepository.getMaxAvailableRound();
        int curR = mCardDataRepository.getAvailableRound();
        // share is the maximum round count minus the current one. Example: max 5 and current 3
        // gives share 2, so a non-VIP continues only if no profile question is required. With
        // share 3, a pending rating also blocks. A VIP always continues, and so does any other
        // share. When blocked, nothing is posted here.
        int share = maxR - curR;

        if (mCardDataRepository.isVipUser()) {
            playNext();
        } else if (share == 2) {
            if (!mCardDataRepository.cardMustProfileQuestion()) {
                playNext();
            }
        } else if (share == 3) {
            if (!(mCardDataRepository.cardNeedShowRate() || mCardDataRepository.cardMustProfileQuestion())) {
                playNext();
            }
        } else {
            playNext();
        }
    }

    /**
     * 获得相关设置选项后的处理
     */
    public void onResume() {
        //如果当前是遮罩过程中返回而且设置有改变就请重新刷圈
        if (isFilterChange()){
            if (viewState == VIEWSTATE_MATCH){
                matchViewNext.setValue(MatchViewNext_Loading);
            }else if (viewState == VIEWSTATE_NONE){
                noneViewNext.setValue(NoneViewNext_Loading);
            }else if (viewState == VIEWSTATE_LOADING){
                loadingViewState.setValue(LoadingState_reLoading);
            }

        }
    }

    public boolean isFilterChange(){
        // This is a synchronous CC call. The result item "filterChange_result" falls back to false
        // when it is absent.
        return CC.obtainBuilder("forCard")
                .setActionName("filterChange")
                .addParam("filterChange_param_reset", false)
                .build()
                .call()
                .getDataItem("filterChange_result",false);
    }

    public void showMylike(){
        coolingViewNext.setValue(CoolingViewNext_Mylikes);
    }

    public void showSearch(){
        coolingViewNext.setValue(CoolingViewNext_Search);
    }

    public void showLikeme() {
        // Only analytics events differ by VIP status and like-me count. Every branch ends by
        // routing the cooling view to Likeme.
        if (!userIsVip()) {//非vip的点击Likeme的埋点
            BaseFlurryAgent.logEvent("F1108_Normal_PLMBar_Click_All");
            if (mCardDataRepository.getLikemeNum() > 0) {//0只显示,排除空显示的情况(0显示本质是就是空显示)
                BaseFlurryAgent.logEvent("F1112_Normal_PLMBar_Click_Num");
                // For a non-VIP with a positive count, one of two extra events is logged. The
                // choice depends on whether the remote config string "likeme_has_num" equals "1".
                if (FirebaseRemoteConfig.getInstance() != null){
                    if ("1".equals(FirebaseRemoteConfig.getInstance().getString("likeme_has_num"))) {
                        BaseFlurryAgent.logEvent("F1112_Normal_PLMBar_Click_Num_Fade");
                    }else {
                        BaseFlurryAgent.logEvent("F1112_Normal_PLMBar_Click_Fade_NoNumNoAlpha");
                    }
                }
            } else {
                BaseFlurryAgent.logEvent("F1110_Normal_PLMBar_Click_NoNum");
            }
        } else {
            BaseFlurryAgent.logEvent("F1114_VIP_PLMBar_Click_All");
            if (mCardDataRepository.getLikemeNum() > 0) {
                BaseFlurryAgent.logEvent("F1118_VIP_PLMBar_Click_Num");
            } else {
                BaseFlurryAgent.logEvent("F1116_VIP_PLMBar_Click_NoNum");
            }
        }
        coolingViewNext.setValue(CoolingViewNext_Likeme);
    }

    public boolean isShowUndoTip(){
        return mCardDataRepository.isShowUndoTip();
    }

    @Override
    protected void onCleared() {
        // Clears the repository's data and nulls the factory singleton. The next
        // CardViewModelFactory.getInstance builds a new factory and asks Injection for the
        // repository again.
        super.onCleared();
        // 清除一些可能造成内存泄漏或备份的数据
        mCardDataRepository.destroyData();
        CardViewModelFactory.destroyData();
    }

    public void setToolbarNavigationIcon(Drawable toolbarNavigationIcon) {
        this.toolbarNavigationIcon.set(toolbarNavigationIcon);
    }

    //getter
    public SingleLiveEvent<Integer> getLoadingViewState() {
        return loadingViewState;
    }

    public SingleLiveEvent<Card> getLastPassCard() {
        return lastPassCard;
    }

    public SingleLiveEvent<String> getClickCardId() {
        return clickCardId;
    }

    public SingleLiveEvent<Integer> getCoolingState() {
        return CoolingState;
    }

    public SingleLiveEvent<Boolean> getCoolViewPurchaseLoadFinish() {
        return coolViewPurchaseLoadFinish;
    }

    public SingleLiveEvent<Integer> getCoolingViewNext() {
        return coolingViewNext;
    }

    public SingleLiveEvent<Integer> getMatchViewNext() {
        return matchViewNext;
    }

    public SingleLiveEvent<Integer> getNoneViewNext() {
        return noneViewNext;
    }

    public SingleLiveEvent<Boolean> getUndoClick() {
        return undoClick;
    }

    public SingleLiveEvent<Boolean> getSwipeDataChange() {
        return swipeDataChange;
    }

    public SingleLiveEvent<Boolean> getUserProfileLikeOrPass() {
        return userProfileLikeOrPass;
    }


    /**
     * Views must call this with a VIEWSTATE_* code whenever the visible view changes, because
     * onResume and onUndoClick decide what to do from this value.
     */
    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public SingleLiveEvent<Boolean> getCoolViewPurchaseLoading() {
        return coolViewPurchaseLoading;
    }
}
