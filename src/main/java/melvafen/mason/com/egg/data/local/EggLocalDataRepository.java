/*
 * Local egg data source that reads a bundled JSON question list from assets, records voice to a
 * fixed cache file, and forwards chat, VIP chat, gift and report requests to the "forEgg"
 * component through CC. Loading eggs, history, clearing, sending and rewarding do nothing here,
 * and loadEggVoice answers at once with the fixed cached voice path. Recording shares state across
 * calls: a recorder created on first use and the callback from the latest startRecord, which
 * stopRecord later reads, so startRecord must run first for onStop to fire. Instances come from a
 * double-checked singleton.
 */
package melvafen.mason.com.egg.data.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.billy.cc.core.component.CC;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.data.remote.LoadItemCallback;
import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.base.util.Media.AmrRecorderManager;
import melvafen.mason.com.base.util.Media.RecordManagerI;
import melvafen.mason.com.base.util.PathUtils;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;

public class EggLocalDataRepository implements EggDataSource {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile EggLocalDataRepository INSTANCE;
    private AppExecutors mAppExecutors;

    private EggLocalDataRepository(@NonNull AppExecutors mAppExecutors) {
        this.mAppExecutors = mAppExecutors;
    }

    /**
     * Only the first call's executors are used; later calls ignore the argument and return the
     * existing object.
     */
    public static EggLocalDataRepository getInstance(@NonNull AppExecutors mAppExecutors) {
        if (INSTANCE == null) {
            synchronized (EggLocalDataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EggLocalDataRepository(mAppExecutors);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one with the executors given
     * then.
     */
    static void clearInstance() {
        INSTANCE = null;
    }

    @Override
    public void loadEgg(LoadEggCallBack callBack) {
    }

    @Override
    public EggQuestionBean getEggQuestion(Context context) {
        InputStream is = null;// question list bundled in the assets folder
        InputStreamReader isr = null;
        // If the asset can't be opened or the UTF-8 reader can't be made, the exception is printed
        // and isr stays null, which the check below turns into an empty bean.
        try {
            is = context.getAssets().open("eggs_create_question.json");
            isr = new InputStreamReader(is, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers get a default-constructed bean rather than null when the asset is unreadable.
        if (isr == null)
            return new EggQuestionBean();
        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuffer builder = new StringBuffer("");
        try {
            // readLine drops line terminators, so lines are joined with no separator; JSON
            // tolerates this because newlines are only whitespace between tokens.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // If reading fails partway, builder keeps the text read so far, and that partial text
            // is still parsed below.
            try {
                isr.close();
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The asset is re-read and re-parsed on every call, and shuffle() runs on the new bean
        // before it is returned.
        EggQuestionBean questionBean = JSONObject.parseObject(builder.toString(),
                EggQuestionBean.class);

        questionBean.shuffle();
        return questionBean;
    }

    @Override
    public void loadEggHistory(boolean more, LoadItemCallback callback) {
    }

    @Override
    public void clearHistory(PostCallBack callBack) {
    }

    @Override
    public void sendVoiceEgg(int d, String qid, String path, PostCallBack callBack) {
    }

    @Override
    public void rewardEgg(String eggId, PostCallBack callBack) {
    }

    @Override
    public void loadEggVoice(String path, EggVoiceDownloadCallBack callBack) {
        // The callback fires synchronously with the fixed VOICE_PATH, the same file the remote
        // repository writes downloads into; the path argument is not used.
        callBack.onSuccess(VOICE_PATH);
    }

    @Override
    public void startChat(String uid, String content, String name, int gender) {
        // call() runs synchronously and its CCResult is discarded, so the caller hears nothing
        // about failure.
        CC.obtainBuilder("forEgg")
                .setActionName("startChat")//MethodName
                .addParam("userId", uid)
                .addParam("content", content)
                .addParam("name", name)
                .addParam("gender", gender)
                .build()
                .call();
    }

    @Override
    public void startChatForVip(String uid, String name, int gender) {
        CC.obtainBuilder("forEgg")
                .setActionName("startChatForVip")//MethodName
                .addParam("userId", uid)
                .addParam("name", name)
                .addParam("gender", gender)
                .build()
                .call();
    }

    @Override
    public void sendGift(String uid) {
        CC.obtainBuilder("forEgg")
                .setActionName("sendGiftForEgg")//MethodName
                .addParam("userId", uid)
                .build()
                .call();
    }

    @Override
    public void reportEgg(String id, String voicePath, long voiceCreatAt, int t) {
        // Parameters are renamed for the component: id becomes userId, voicePath becomes voiceId
        // and t becomes voiceLength.
        CC.obtainBuilder("forEgg")
                .setActionName("report")//MethodName
                .addParam("userId", id)
                .addParam("voiceId", voicePath)
                .addParam("voiceCreatAt", voiceCreatAt)
                .addParam("voiceLength", t)
                .build()
                .call();
    }

    /**
     * Created on the first startRecord and reused for every later recording.
     */
    AmrRecorderManager amrRecorderManager;
    /**
     * Holds the callback from the latest startRecord; the seconds listener and stopRecord both
     * read this field, so a new startRecord sends updates to the newest callback.
     */
    RecordCallBack mRecordCallBack;

    @Override
    public void startRecord(RecordCallBack mRecordCallBack) {
        if (amrRecorderManager == null) {
            amrRecorderManager = new AmrRecorderManager();
        }
        this.mRecordCallBack = mRecordCallBack;
        // Every recording targets the same SEND_VOICE_PATH file.
        amrRecorderManager.setFilePath(SEND_VOICE_PATH);
        try {
            // If this throws, no listener is set and the callback gets onPermissionFail.
            amrRecorderManager.startRecordCreateFile(MAX_VOICE_TIME);
            // The listener is set only after recording starts and reads the field rather than the
            // parameter, so it follows whichever callback is current.
            amrRecorderManager.setOnTimeSecondChanage(new RecordManagerI.OnTimeSecondChanage() {
                @Override
                public void onSecondChnage(int second) {
                    EggLocalDataRepository.this.mRecordCallBack.onRecording(second);
                }
            });
        } catch (IOException e) {
            // Any IOException from starting is reported as a permission failure.
            this.mRecordCallBack.onPermissionFail();
        }
    }

    @Override
    public void stopRecord() {
        // Stopping before any start, or stopping twice, does nothing and fires no onStop.
        if (amrRecorderManager != null && amrRecorderManager.isRecordIng()) {
            amrRecorderManager.stopRecord();
            if (this.mRecordCallBack != null) {
                // The callback gets the fixed SEND_VOICE_PATH, not a path reported by the
                // recorder.
                this.mRecordCallBack.onStop(SEND_VOICE_PATH);
            }
        }
    }

    @Override
    public int getUserGender() {
        return ComponentEgg.GENDER;
    }

    /**
     * 15 * 1000 = 15000, passed to startRecordCreateFile as the recording limit.
     */
    public static final int MAX_VOICE_TIME = 15 * 1000;
    /**
     * Both paths are fixed once at class load from the app's internal cache path.
     */
    public static final String VOICE_PATH = PathUtils.getAppIntCachePath() + File.separator + "eggvoice.amr";
    public static final String SEND_VOICE_PATH = PathUtils.getAppIntCachePath() + File.separator + "send_eggvoice.amr";
}
