/*
 * Runs the send-egg flow: pick a question card for the user's gender, record a short voice answer,
 * replay it on demand and send it with the question's event tag. loadQuestion must run first,
 * because it fills the question set, the gender and the click listener that the card-pager binding
 * reads, and selection and sending depend on those values. The recording callback writes time and
 * sendRecordPath, which play and sendVoiceEgg later read. A per-user, per-tag counter in
 * preferences allows the same question to be answered at most twice.
 */
package melvafen.mason.com.egg.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.databinding.ObservableField;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.core.SingleLiveEvent;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BasePreferenceUtils;
import melvafen.mason.com.base.util.Media.PlayEngine;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;
import melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener;

public class EggSendViewModel extends AndroidViewModel implements EggSendQusetionOnClickListener {

    private Context mContext;
    private EggDataSource mDatasRepository;
    public final ObservableField<String> voiceLength = new ObservableField<>();
    public final ObservableField<EggQuestionBean.FemaleBean> selectFemaleQuestion = new ObservableField<>();
    public final ObservableField<EggQuestionBean.MaleBean> selectMaleQuestion = new ObservableField<>();
    public final ObservableField<EggQuestionBean> eggQuestion = new ObservableField<>();
    /**
     * Holds the user's gender, where 1 selects the male question list and 2 selects the female
     * one; sendVoiceEgg leaves the tag empty for any other value.
     */
    public final ObservableField<Integer> gender = new ObservableField<>();
    public final ObservableField<EggSendQusetionOnClickListener> clickListener = new ObservableField<>();
    public final SingleLiveEvent<Boolean> clickSelect = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> isPlay = new SingleLiveEvent<>();

    public EggSendViewModel(@NonNull Application application, EggDataSource eggDataSource) {
        super(application);
        mContext = application;
        mDatasRepository = eggDataSource;
        // Starting at false lets play() read the value without a null check and treat the first
        // long click as a start.
        isPlay.setValue(false);
    }

    /**
     * Registering this view model as the listener routes card taps back to onSelect.
     */
    public void loadQuestion() {
        eggQuestion.set(mDatasRepository.getEggQuestion(mContext));
        gender.set(mDatasRepository.getUserGender());
        clickListener.set(this);
    }

    /**
     * position indexes the gender's question list, so it must be within that list's range; the
     * question's event is also logged with an F1085_ prefix.
     */
    public void selectQusetion(int position) {
        if (eggQuestion == null)
            return;
        if (gender.get() == 1) {
            selectMaleQuestion.set(eggQuestion.get().getMale().get(position));
            BaseFlurryAgent.logEvent("F1085_" + eggQuestion.get().getMale().get(position).getEvent());
        } else if (gender.get() == 2) {
            selectFemaleQuestion.set(eggQuestion.get().getFemale().get(position));
            BaseFlurryAgent.logEvent("F1085_" + eggQuestion.get().getFemale().get(position).getEvent());
        }
    }


    /**
     * Fires a one-shot event that the view observes to react to a card being chosen.
     */
    @Override
    public void onSelect() {
        BaseFlurryAgent.logEvent("F1084");
        clickSelect.call();
    }

    public SingleLiveEvent<Boolean> getClickSelect() {
        return clickSelect;
    }

    /**
     * Both fields are filled by the recording callback and read later by play and sendVoiceEgg, so
     * a send before recording finishes uses whatever they held before.
     */
    public int time;
    public String sendRecordPath;

    @SuppressLint("CallNeedsPermission")
    public void startRecord() {
        mDatasRepository.startRecord(new EggDataSource.RecordCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRecording(int totaltime) {
                // cap the recording length at 10 seconds
                int times = totaltime;
                if (totaltime > 10000) {
                    times = 10000;
                }
                // Integer division truncates, so 3700 ms gives 3 and 12345 ms is capped to 10000
                // ms, which gives 10 and the label 10''.
                time = times / 1000;
                voiceLength.set(time + "''");
            }

            @Override
            public void onStop(String path) {
                // The finished file's path is kept for playback and sending.
                sendRecordPath = path;
            }

            @Override
            public void onPermissionFail() {
            }
        });
    }

    public void stopRecord() {
        mDatasRepository.stopRecord();
    }

    /**
     * A long click toggles playback of the last recording, and any other click stops it.
     */
    public void play(boolean isLongClick) {
        if (isLongClick) {
            if (isPlay != null) {
                // While not playing, playback starts and isPlay follows the engine's start and
                // pause callbacks; while playing, it is stopped and reset.
                if (!isPlay.getValue()) {
                    PlayEngine.play(sendRecordPath, null, new PlayEngine.PlayListener() {

                        @Override
                        public void onStart(boolean success) {
                            isPlay.setValue(success);
                        }

                        @Override
                        public void onPause(int type, boolean forced) {
                            isPlay.setValue(false);
                        }

                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        }
                    });
                } else {
                    PlayEngine.stopPlay();
                    isPlay.setValue(false);
                }
            } else {
                PlayEngine.stopPlay();
            }
        } else {
            // A short click always stops playback and marks it stopped.
            PlayEngine.stopPlay();
            if (isPlay != null)
                isPlay.setValue(false);
        }
    }

    public String getSendRecordPath() {
        return sendRecordPath;
    }

    public SingleLiveEvent<Boolean> getIsPlay() {
        return isPlay;
    }

    /**
     * The tag is the chosen question's event; it names the counter and is sent with the voice.
     */
    public void sendVoiceEgg() {
        String tag = "";
        if (gender.get() == 1) {
            tag = selectMaleQuestion.get().getEvent();
        } else if (gender.get() == 2) {
            tag = selectFemaleQuestion.get().getEvent();
        }

        // The voice tip status for this user is set to 2 before the limit check, so a blocked send
        // still sets it.
        BasePreferenceUtils.setPrefInt(CC.getApplication(), ComponentEgg.USERID + "_voice_tip_status", 2);
        int voiceSameCout = BasePreferenceUtils.getPrefInt(CC.getApplication(),ComponentEgg.USERID + "_" + tag, 0);
        // Counter 0 becomes 1 and sends, 1 becomes 2 and sends, and at 2 the send is only logged
        // and dropped. The counter rises before the network result is known.
        if (voiceSameCout >= 2) {
            //FIXME 此处应该给出3条相同语音不能发送的提示
            BaseFlurryAgent.logEvent("F1097_Eggs_VoiceEgg_MoreThan2Msg");
            return;
        }
        BasePreferenceUtils.setPrefInt(CC.getApplication(),ComponentEgg.USERID + "_" + tag, ++voiceSameCout);

        // The recorded seconds, tag and file path go to the repository; success logs two events,
        // the second carrying the length in seconds.
        mDatasRepository.sendVoiceEgg(time, tag, sendRecordPath, new PostCallBack() {
            @Override
            public void onSuccess() {
                BaseFlurryAgent.logEvent("F1093");
                BaseFlurryAgent.logEvent("F1094_" + time);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
}
