/*
 * Holds the UI state for the egg screen and turns one egg loaded from EggDataSource into
 * observable fields and single-shot events the view binds to. loadEgg sets loadComple, fills the
 * user, voice or offer fields for the egg's kind, and records eggType. The voice kind also starts
 * a download whose result comes back through downloadVoice. showCards then copies eggType into
 * showStatus so the chosen card appears. The eggId, userId and voice fields kept by that load are
 * what report, reward, sendGift and the chat methods send back to the repository, so those calls
 * only make sense after a successful load.
 */
package melvafen.mason.com.egg.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.databinding.ObservableField;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.DownloadStatus;
import melvafen.mason.com.base.core.LoadStatus;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.core.SingleLiveEvent;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BasePreferenceUtils;
import melvafen.mason.com.base.util.FormatUtils;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;

public class EggViewModel extends AndroidViewModel {

    //0.egg 1.user  2.voice  3.vip 4.coin 5.empty
    public static final int SHOWTYPE_EGG = 0;
    public static final int SHOWTYPE_USER = 1;
    public static final int SHOWTYPE_VOICE = 2;
    public static final int SHOWTYPE_VIP = 3;
    public static final int SHOWTYPE_COIN = 4;
    public static final int SHOWTYPE_EMPTY = 5;

    /**
     * Compared against the kind string of the loaded egg's data to choose which branch of loadEgg
     * fills the fields.
     */
    public static final String KIND_USER = "user";
    public static final String KIND_VOICE = "voice";
    public static final String KIND_VIP = "vip";
    public static final String KIND_COIN = "coin";
    public static final String KIND_EMPTY = "empty";

    /**
     * Only written and read through startShake, stopShake, setShake and isShake; nothing else in
     * this class looks at it.
     */
    private boolean isShake = false;
    /**
     * Guards reward against overlapping requests; it is set when a reward starts and cleared by
     * the reward callbacks and by the vip and coin branches of loadEgg.
     */
    private boolean isTaking = false;
    EggDataSource mDatasRepository;
    Context mContext;

    /**
     * Combined with ComponentEgg.USERID and "_" to form a per-user preference key.
     */
    public static final String SP_VOICE_TIP_STATUS = "voice_tip_status";

    public EggViewModel(@NonNull Application application, EggDataSource datasRepository) {
        super(application);
        mContext = application;
        mDatasRepository = datasRepository;
        // Starting at INIT rather than null lets the LOADING check in loadEgg compare against a
        // known value.
        loadComple.setValue(LoadStatus.INIT);
        sendEgg.setValue(false);
    }

    /**
     * Starts at 0, which is SHOWTYPE_EGG; it moves to another card only through showCards or back
     * to the egg view on a missing user.
     */
    public final ObservableField<Integer> showStatus = new ObservableField<>(0);
    public final ObservableField<String> otherTitle = new ObservableField<>();
    public final ObservableField<String> otherMsg = new ObservableField<>();
    public final ObservableField<String> otherBtn = new ObservableField<>();
    public final ObservableField<String> userId = new ObservableField<>();
    public final ObservableField<String> userName = new ObservableField<>();
    public final ObservableField<Integer> userGender = new ObservableField<>(0);
    public final ObservableField<String> userAge = new ObservableField<>();
    public final ObservableField<String> userDistanceOrAddress = new ObservableField<>();
    public final ObservableField<String> voiceLength = new ObservableField<>();
    public final ObservableField<String> voiceQuestion = new ObservableField<>();

    /**
     * egg loading status
     */
    public final SingleLiveEvent<LoadStatus> loadComple = new SingleLiveEvent<>();

    /**
     * A call made while a load is still LOADING returns at once, so taps during a request never
     * start a second one.
     */
    public void loadEgg() {
        if (loadComple.getValue() == LoadStatus.LOADING) {
            return;
        }
        loadComple.setValue(LoadStatus.LOADING);
        mDatasRepository.loadEgg(new EggDataSource.LoadEggCallBack() {
            @Override
            public void onSuccess(EggJSONBean eggBean) {
                // A null body sends the display back to the egg view and reports LOAD_FAIL.
                if (eggBean == null) {
                    showStatus.set(SHOWTYPE_EGG);
                    loadComple.setValue(LoadStatus.LOAD_FAIL);
                    return;
                }
                // Only code 200 is treated as an egg; any other code reports LOAD_FAIL.
                // LOAD_SUCCESS is reported before the kind is checked, so a user or voice egg
                // without a user still succeeds but leaves showStatus on the egg view.
                if (eggBean.getCode() == 200) {
                    loadComple.setValue(LoadStatus.LOAD_SUCCESS);
                    EggJSONBean.DataBeanX data = eggBean.getData();
                    // Kept for report and reward, which send it back to the repository.
                    eggId = data.getEgg_id();
                    if (KIND_USER.equals(data.getKind())) {  //user
                        if (data.getData() == null || data.getData().getUser() == null) {
                            showStatus.set(SHOWTYPE_EGG);
                            return;
                        }
                        BaseFlurryAgent.logEvent("F1063");
                        eggType = SHOWTYPE_USER;
                        userId.set(data.getData().getUser().getUser_id());
                        userName.set(data.getData().getUser().getDisplay_name());
                        // A distance under 20 is shown formatted by FormatUtils.getDistance.
                        // Otherwise the first non-empty value of city, state and country is shown,
                        // and if all are empty the formatted distance is used anyway.
                        if (data.getData().getUser().getDistance() < 20) {
                            userDistanceOrAddress.set(FormatUtils.getDistance(mContext, data.getData().getUser().getDistance()));
                        } else if (!TextUtils.isEmpty(data.getData().getUser().getCity())) {
                            userDistanceOrAddress.set(data.getData().getUser().getCity());
                        } else if (!TextUtils.isEmpty(data.getData().getUser().getState())) {
                            userDistanceOrAddress.set(data.getData().getUser().getState());
                        } else if (!TextUtils.isEmpty(data.getData().getUser().getCountry())) {
                            userDistanceOrAddress.set(data.getData().getUser().getCountry());
                        } else {
                            userDistanceOrAddress.set(FormatUtils.getDistance(mContext, data.getData().getUser().getDistance()));
                        }
                        userAge.set("" + data.getData().getUser().getAge());
                        userGender.set(data.getData().getUser().getGender());
                        // Entries 0 to 4 of the female list are read whatever the user's gender,
                        // so that list needs at least five entries or get throws
                        // IndexOutOfBoundsException.
                        EggQuestionBean questionBean = mDatasRepository.getEggQuestion(mContext);
                        Q1.set(questionBean.getFemale().get(0).getContent());
                        Q2.set(questionBean.getFemale().get(1).getContent());
                        Q3.set(questionBean.getFemale().get(2).getContent());
                        Q4.set(questionBean.getFemale().get(3).getContent());
                        Q5.set(questionBean.getFemale().get(4).getContent());
                    } else if (KIND_VOICE.equals(data.getKind())) { //voice
                        if (data.getData() == null || data.getData().getUser() == null) {
                            showStatus.set(SHOWTYPE_EGG);
                            return;
                        }

                        // mark the voice tip as seen for this user
                        if (BasePreferenceUtils.getPrefInt(CC.getApplication(), ComponentEgg.USERID
                                + "_" + SP_VOICE_TIP_STATUS, 0) == 0) {
                            BasePreferenceUtils.setPrefInt(CC.getApplication(), ComponentEgg.USERID
                                    + "_" + SP_VOICE_TIP_STATUS, 1);
                        }

                        BaseFlurryAgent.logEvent("F1068");
                        BaseFlurryAgent.logEvent("F1069");
                        eggType = SHOWTYPE_VOICE;
                        userId.set(data.getData().getUser().getUser_id());
                        userName.set(data.getData().getUser().getDisplay_name());
                        if (data.getData().getUser().getDistance() < 20) {
                            userDistanceOrAddress.set(FormatUtils.getDistance(mContext, data.getData().getUser().getDistance()));
                        } else if (!TextUtils.isEmpty(data.getData().getUser().getCity())) {
                            userDistanceOrAddress.set(data.getData().getUser().getCity());
                        } else if (!TextUtils.isEmpty(data.getData().getUser().getState())) {
                            userDistanceOrAddress.set(data.getData().getUser().getState());
                        } else if (!TextUtils.isEmpty(data.getData().getUser().getCountry())) {
                            userDistanceOrAddress.set(data.getData().getUser().getCountry());
                        } else {
                            userDistanceOrAddress.set(FormatUtils.getDistance(mContext, data.getData().getUser().getDistance()));
                        }
                        userAge.set(data.getData().getUser().getAge() + "");
                        userGender.set(data.getData().getUser().getGender());
                        // The period is shown with a trailing "''", so 12 becomes "12''", and it
                        // is kept in voiceTime for report.
                        voiceTime = data.getData().getVoice().getPeriod();
                        voiceLength.set(voiceTime + "''");
                        voiceId = data.getData().getVoice().getVoice_id();
                        voice_creatAt = data.getData().getVoice().getCreated_at();
                        EggQuestionBean questionBean = mDatasRepository.getEggQuestion(CC.getApplication());
                        // Gender 1 searches the male questions and gender 2 the female ones,
                        // matching on the voice's question event. Any other gender leaves
                        // voiceQuestion unchanged, and if several entries match, the last one
                        // wins.
                        switch (data.getData().getUser().getGender()) {
                            case 1:
                                for (EggQuestionBean.MaleBean bean : questionBean.getMale()) {
                                    if (bean.getEvent().equals(data.getData().getVoice().getQuestion())) {
                                        voiceQuestion.set(bean.getDescribe());
                                    }
                                }
                                break;
                            case 2:
                                for (EggQuestionBean.FemaleBean bean : questionBean.getFemale()) {
                                    if (bean.getEvent().equals(data.getData().getVoice().getQuestion())) {
                                        voiceQuestion.set(bean.getDescribe());
                                    }
                                }
                                break;
                        }
                        // The voice file is fetched separately from the egg, so the voice card can
                        // appear before voicePath is set. Observers of downloadVoice learn when it
                        // is ready.
                        mDatasRepository.loadEggVoice(data.getData().getVoice().getUrl(), new EggDataSource.EggVoiceDownloadCallBack() {
                            @Override
                            public void onSuccess(String path) {
                                voicePath = path;
                                // The result is posted to the main looper because LiveData
                                // setValue must run on the main thread.
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                downloadVoice.setValue(DownloadStatus.SUCCESS);
                                            }
                                        });

                            }

                            @Override
                            public void onFail(String path) {
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                downloadVoice.setValue(DownloadStatus.FAIL);
                                            }
                                        });
                            }
                        });
                    } else if (KIND_VIP.equals(data.getKind())) { //vip
                        // Vip and coin eggs clear isTaking, so a reward for the new egg is not
                        // blocked by an earlier one.
                        isTaking = false;
                        BaseFlurryAgent.logEvent("F1077");
                        eggType = SHOWTYPE_VIP;
                        otherTitle.set(mContext.getString(R.string.egg_vip_title));
                        otherMsg.set(mContext.getString(R.string.egg_vip_msg));
                        otherBtn.set(mContext.getString(R.string.egg_vip_btn));
                    } else if (KIND_COIN.equals(data.getKind())) { //coin
                        isTaking = false;
                        BaseFlurryAgent.logEvent("F1079");
                        eggType = SHOWTYPE_COIN;
                        otherTitle.set(mContext.getString(R.string.egg_coin_title));
                        // When the coin amount is missing, otherMsg keeps whatever it held from an
                        // earlier egg.
                        if (data.getData() != null && data.getData().getCoin() != null) {
                            otherMsg.set(mContext.getString(R.string.egg_coin_msg, data.getData().getCoin()));
                        }
                        otherBtn.set(mContext.getString(R.string.egg_coin_btn));
                    } else if (KIND_EMPTY.equals(data.getKind())) { //empty
                        eggType = SHOWTYPE_EMPTY;
                        otherTitle.set(mContext.getString(R.string.egg_null_title));
                        otherMsg.set(mContext.getString(R.string.egg_null_msg));
                        otherBtn.set(mContext.getString(R.string.egg_null_btn));
                    }
                } else {
                    loadComple.setValue(LoadStatus.LOAD_FAIL);
                }
            }

            @Override
            public void onFail() {
                BaseFlurryAgent.logEvent("F1095");
                loadComple.setValue(LoadStatus.LOAD_FAIL);
            }

        });
    }

    /**
     * Only flips the isShake flag; these methods start or stop nothing else.
     */
    public void startShake() {
        isShake = true;
    }

    public void stopShake() {
        isShake = false;
    }

    public boolean isShake() {
        return isShake;
    }

    /**
     * send Egg Complete
     */
    public final SingleLiveEvent<Boolean> sendEgg = new SingleLiveEvent<>();

    /**
     * show Cards
     */
    public void showCards() {
        // eggType is still 0, the egg view, until a load has picked a kind. Q1 to Q5 are replaced
        // here with fixed string resources, overwriting any questions set during the load.
        showStatus.set(eggType);
        Q1.set(mContext.getString(R.string.egg_user_hi));
        Q2.set(mContext.getString(R.string.egg_user_choose));
        Q3.set(mContext.getString(R.string.egg_user_topic3));
        Q4.set(mContext.getString(R.string.egg_user_topic4));
        Q5.set(mContext.getString(R.string.egg_user_topic5));

    }

    public void startChat(String msg) {
        // Without a loaded user id there is nobody to chat with, so the call does nothing.
        if (userId == null || TextUtils.isEmpty(userId.get())) {
            return;
        }
        BaseFlurryAgent.logEvent("F1067");
        mDatasRepository.startChat(userId.get(), msg, userName.get(), userGender.get());
    }

    public void startChatForVip() {
        if (userId == null || TextUtils.isEmpty(userId.get())) {
            return;
        }
        mDatasRepository.startChatForVip(userId.get(), userName.get(), userGender.get());
    }

    /**
     * Set by loadEgg and sent back by report and reward; voice_creatAt and voiceTime stay 0 until
     * a voice egg loads.
     */
    String eggId;
    String voiceId;
    long voice_creatAt = 0;
    int voiceTime = 0;

    public void report() {
        // A voice egg is reported by its voice id, creation time and period. Any other egg is
        // reported by its egg id, with 0 and -1 in those two slots.
        if (eggType == SHOWTYPE_VOICE) {
            mDatasRepository.reportEgg(userId.get(), voiceId, voice_creatAt, voiceTime);
        } else {
            mDatasRepository.reportEgg(userId.get(), eggId, 0, -1);
        }
    }

    /**
     * send Gift
     */
    public void sendGift() {
        // Uses whatever userId the last user or voice egg left; it is not checked for empty here.
        mDatasRepository.sendGift(userId.get());
    }

    /**
     * reward: show loading dialog, then dismiss cards
     */
    public final SingleLiveEvent<Boolean> loadingShow = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> dissmissCards = new SingleLiveEvent<>();

    /**
     * download voice status
     */
    public final SingleLiveEvent<DownloadStatus> downloadVoice = new SingleLiveEvent<>();

    /**
     * Only one reward request runs at a time. The loading indicator is shown for the request, and
     * the cards are dismissed only on success. On failure the loading indicator is just hidden.
     */
    public void reward() {
        if (isTaking) {
            return;
        }
        isTaking = true;
        loadingShow.setValue(true);
        mDatasRepository.rewardEgg(eggId, new PostCallBack() {
            @Override
            public void onSuccess() {
                isTaking = false;
                loadingShow.setValue(false);
                dissmissCards.setValue(true);
            }

            @Override
            public void onFail(String error) {
                isTaking = false;
                loadingShow.setValue(false);
            }
        });
    }

    /**
     * Written only by loadEgg and read by showCards and report to choose the card and the report
     * form.
     */
    int eggType;

    public SingleLiveEvent<DownloadStatus> getDownloadVoice() {
        return downloadVoice;
    }

    /**
     * question ObservableField
     */
    public final ObservableField<String> Q1 = new ObservableField<>("q1");
    public final ObservableField<String> Q2 = new ObservableField<>("q2");
    public final ObservableField<String> Q3 = new ObservableField<>("q3");
    public final ObservableField<String> Q4 = new ObservableField<>();
    public final ObservableField<String> Q5 = new ObservableField<>();
    private boolean showMoreTopic = false;

    public boolean isShowMoreTopic() {
        return showMoreTopic;
    }

    private String voicePath;

    public String getVoicePath() {
        return voicePath;
    }

    public SingleLiveEvent<Boolean> getSendEgg() {
        return sendEgg;
    }

    public SingleLiveEvent<Boolean> getLoadingShow() {
        return loadingShow;
    }

    public SingleLiveEvent<Boolean> getDissmissCards() {
        return dissmissCards;
    }

    public void setShake(boolean shake) {
        isShake = shake;
    }

    public void setShowMoreTopic(boolean showMoreTopic) {
        this.showMoreTopic = showMoreTopic;
    }

    public boolean isTaking() {
        return isTaking;
    }
}
