/*
 * Defines the egg feature's data operations, with callback types for loading an egg, recording
 * voice and downloading voice files. EggDataRepository implements it by delegating to a remote and
 * a local implementation.
 */
package melvafen.mason.com.egg.data;

import android.content.Context;

import melvafen.mason.com.base.core.DownloadCallBack;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.data.remote.LoadItemCallback;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;

public interface EggDataSource {

    interface LoadEggCallBack {
        void onSuccess(EggJSONBean eggBean);

        void onFail();
    }

    interface RecordCallBack {
        void onStart();

        void onStop(String fileUrl);

        void onPermissionFail();

        void onRecording(int volumn);
    }

    EggQuestionBean getEggQuestion(Context context);

    void loadEggHistory(boolean start, LoadItemCallback mLoadItemCallback);

    /**
     * Supplies an empty download-progress handler, so subclasses such as the anonymous one in
     * EggDataRepository override only onSuccess and onFail.
     */
    abstract class EggVoiceDownloadCallBack implements DownloadCallBack {
        @Override
        public void onDowanloadProgress(int percent) {

        }
    }

    void loadEggVoice(String url, final EggVoiceDownloadCallBack voiceDownloadCallback);

    void loadEgg(LoadEggCallBack eggLoadEggCallBack);

    /**
     * EggDataRepository passes its round, userId and fileId arguments to these three positions in
     * that order.
     */
    void sendVoiceEgg(int eggId, String question, String voiceUrl, PostCallBack postCallBack);

    void clearHistory(PostCallBack postCallBack);

    void rewardEgg(String time, PostCallBack postCallBack);

    void startChat(String userId, String userName, String headUrl, int gender);

    void startChatForVip(String userId, String userName, int gender);

    void sendGift(String userId);

    void reportEgg(String reason, String description, long userId, int mode);

    void startRecord(RecordCallBack eggRecordCallBack);

    void stopRecord();

    int getUserGender();
}
