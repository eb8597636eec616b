/*
 * Implements EggDataSource in memory, so view-model tests choose each answer through public fields
 * and read back what was asked. History answers come one per call from the pages queue, the egg
 * answer from egg and eggFails, and clearing follows clearSucceeds. Recording reports
 * recordedMillis at once and /voice.amr on stop. Every callback runs before its method returns,
 * and the chat, gift and report calls do nothing.
 */
package melvafen.mason.com.egg;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.data.remote.LoadItemCallback;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;

/** A local egg data source for the view-model tests: answers from queued pages and eggs. */
public class FakeEggSource implements EggDataSource {
    /** One history answer: null items means the request failed. */
    public static class Page {
        final List<EggHistoryJSONBean.DataBeanX.ListBean> items;
        final boolean more;

        public Page(List<EggHistoryJSONBean.DataBeanX.ListBean> items, boolean more) {
            this.items = items;
            this.more = more;
        }
    }

    public final Deque<Page> pages = new ArrayDeque<>();
    /**
     * The start flag of every loadEggHistory call in call order, including calls that fail.
     */
    public final List<Boolean> historyRefreshFlags = new ArrayList<>();
    /**
     * Handed to onSuccess as it is, so it is null unless a test sets it.
     */
    public EggJSONBean egg;
    public boolean eggFails;
    public boolean clearSucceeds = true;
    /** What was sent: question, voice file and length of each voice egg. */
    public final List<String> sentEggs = new ArrayList<>();
    /**
     * Reported through onRecording as soon as recording starts.
     */
    public int recordedMillis = 12000;
    /**
     * The callback of the recording in progress. stopRecord answers it once and then drops it, so
     * a second stop does nothing.
     */
    private RecordCallBack recording;
    /**
     * Counts clearHistory calls, whether they succeed or not.
     */
    public int clearCalls;

    /**
     * A history item with only its kind and creation time set.
     */
    public static EggHistoryJSONBean.DataBeanX.ListBean item(String kind, long createdAt) {
        EggHistoryJSONBean.DataBeanX.ListBean bean = new EggHistoryJSONBean.DataBeanX.ListBean();
        bean.setKind(kind);
        bean.setCreated_at(createdAt);
        return bean;
    }

    @Override
    public EggQuestionBean getEggQuestion(Context context) {
        EggQuestionBean questions = new EggQuestionBean();
        for (int i = 1; i <= 5; i++) {
            EggQuestionBean.FemaleBean female = new EggQuestionBean.FemaleBean();
            female.setEvent("q" + i);
            female.setContent("Question " + i);
            female.setDescribe("About " + i);
            questions.getFemale().add(female);
            EggQuestionBean.MaleBean male = new EggQuestionBean.MaleBean();
            male.setEvent("m" + i);
            male.setContent("His question " + i);
            male.setDescribe("About him " + i);
            questions.getMale().add(male);
        }
        return questions;
    }

    @Override
    public void loadEggHistory(boolean start, LoadItemCallback callback) {
        // The flag is recorded before the queue is read, so failed loads are counted too.
        historyRefreshFlags.add(start);
        Page page = pages.poll();
        // An empty queue and a page with null items both end in onDataNotAvailable, with no
        // hasMore call.
        if (page == null || page.items == null) {
            callback.onDataNotAvailable();
            return;
        }
        // hasMore is reported before the items, and the items go out as a new list, so the view
        // model never holds the page's own list.
        callback.hasMore(page.more);
        callback.onItemLoaded(new ArrayList<Object>(page.items));
    }

    @Override
    public void loadEggVoice(String url, EggVoiceDownloadCallBack callback) {
        // Every download fails, with the URL as the error.
        callback.onFail(url);
    }

    @Override
    public void loadEgg(LoadEggCallBack callBack) {
        if (eggFails) {
            callBack.onFail();
        } else {
            callBack.onSuccess(egg);
        }
    }

    @Override
    public void sendVoiceEgg(int eggId, String question, String voiceUrl, PostCallBack postCallBack) {
        // Recorded as question, voice path and egg id separated by spaces, then answered as a
        // success.
        sentEggs.add(question + " " + voiceUrl + " " + eggId);
        postCallBack.onSuccess();
    }

    @Override
    public void clearHistory(PostCallBack postCallBack) {
        clearCalls++;
        if (clearSucceeds) {
            postCallBack.onSuccess();
        } else {
            postCallBack.onFail("");
        }
    }

    @Override
    public void rewardEgg(String time, PostCallBack postCallBack) {
        // Every reward fails, with an empty error.
        postCallBack.onFail("");
    }

    @Override
    public void startChat(String userId, String userName, String headUrl, int gender) {
    }

    @Override
    public void startChatForVip(String userId, String userName, int gender) {
    }

    @Override
    public void sendGift(String userId) {
    }

    @Override
    public void reportEgg(String reason, String description, long userId, int mode) {
    }

    @Override
    public void startRecord(RecordCallBack eggRecordCallBack) {
        recording = eggRecordCallBack;
        eggRecordCallBack.onStart();
        eggRecordCallBack.onRecording(recordedMillis);
    }

    @Override
    public void stopRecord() {
        if (recording != null) {
            recording.onStop("/voice.amr");
            recording = null;
        }
    }

    @Override
    public int getUserGender() {
        // Always reports gender 1.
        return 1;
    }
}
