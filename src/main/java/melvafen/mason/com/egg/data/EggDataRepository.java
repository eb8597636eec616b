/*
 * A process-wide singleton that routes each EggDataSource call to one of two injected sources.
 * History, egg loading, sending, clearing and rewarding go to the remote source, while chat, gift,
 * report, recording and gender go to the local one. Voice downloads use both, with lastVoiceUrl
 * deciding whether a local copy is tried first. Callers must create the instance with the
 * two-argument getInstance before the no-argument form returns it.
 */
package melvafen.mason.com.egg.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Preconditions;

import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.data.remote.LoadItemCallback;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;

public class EggDataRepository implements EggDataSource {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EggDataRepository INSTANCE = null;
    private EggDataSource mRemoteEggDataSource;
    private EggDataSource mLocalEggDataSource;
    private EggQuestionBean mEggQuestionBean;
    private String lastVoiceUrl;

    @SuppressLint("RestrictedApi")
    private EggDataRepository(@NonNull EggDataSource eggRemoteDataSource,
                              @NonNull EggDataSource eggLocalDataSource) {
        mRemoteEggDataSource = Preconditions.checkNotNull(eggRemoteDataSource);
        mLocalEggDataSource = Preconditions.checkNotNull(eggLocalDataSource);
    }


    /**
     * The sources given on the first call win, and later arguments are ignored until
     * destroyInstance clears the instance.
     */
    public static EggDataRepository getInstance(EggDataSource eggRemoteDataSource,
                                                EggDataSource eggLocalDataSource) {
        if (INSTANCE == null) {
            synchronized (EggDataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EggDataRepository(eggRemoteDataSource, eggLocalDataSource);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null before the first two-argument call and after destroyInstance.
     */
    public static EggDataRepository getInstance() {
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public EggQuestionBean getEggQuestion(Context context) {
        if (mEggQuestionBean == null) {
            return mLocalEggDataSource.getEggQuestion(context);
        }
        return mEggQuestionBean;
    }

    @Override
    public void loadEggHistory(boolean start, LoadItemCallback mLoadItemCallback) {
        mRemoteEggDataSource.loadEggHistory(start, mLoadItemCallback);
    }

    @Override
    public void loadEggVoice(final String url, final EggVoiceDownloadCallBack eggVoiceDownloadCallBack) {
        // A repeated url is tried locally first and falls back to the remote source
        if (url.equals(lastVoiceUrl)) {
            mLocalEggDataSource.loadEggVoice(url, new EggVoiceDownloadCallBack() {
                @Override
                public void onSuccess(String s) {
                    eggVoiceDownloadCallBack.onSuccess(s);
                }

                @Override
                public void onFail(String s) {
                    // Re-recording the url keeps the next identical request on the local-first
                    // path.
                    lastVoiceUrl = url;
                    mRemoteEggDataSource.loadEggVoice(url, eggVoiceDownloadCallBack);

                }
            });
        } else {
            this.lastVoiceUrl = url;
            mRemoteEggDataSource.loadEggVoice(url, eggVoiceDownloadCallBack);
        }
    }

    @Override
    public void loadEgg(LoadEggCallBack mLoadEggCallBack) {
        mRemoteEggDataSource.loadEgg(mLoadEggCallBack);
    }

    @Override
    public void sendVoiceEgg(int round, String userId, String fileId, PostCallBack mPostCallBack) {
        mRemoteEggDataSource.sendVoiceEgg(round, userId, fileId, mPostCallBack);
    }

    @Override
    public void clearHistory(PostCallBack mPostCallBack) {
        mRemoteEggDataSource.clearHistory(mPostCallBack);
    }


    @Override
    public void rewardEgg(String userId, PostCallBack mPostCallBack) {
        mRemoteEggDataSource.rewardEgg(userId, mPostCallBack);
    }

    @Override
    public void startChat(String userId, String userName, String userHeadUrl, int userGender) {
        mLocalEggDataSource.startChat(userId, userName, userHeadUrl, userGender);
    }

    @Override
    public void startChatForVip(String userId, String userName, int userGender) {
        mLocalEggDataSource.startChatForVip(userId, userName, userGender);
    }

    @Override
    public void sendGift(String userId) {
        mLocalEggDataSource.sendGift(userId);
    }

    @Override
    public void reportEgg(String reason, String description, long userId, int mode) {
        mLocalEggDataSource.reportEgg(reason, description, userId, mode);
    }

    @Override
    @SuppressLint("CallNeedsPermission")
    public void startRecord(RecordCallBack mRecordCallBack) {
        mLocalEggDataSource.startRecord(mRecordCallBack);
    }

    @Override
    public void stopRecord() {
        mLocalEggDataSource.stopRecord();
    }

    @Override
    public int getUserGender() {
        return mLocalEggDataSource.getUserGender();
    }
}
