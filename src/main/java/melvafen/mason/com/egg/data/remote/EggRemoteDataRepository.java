/*
 * Network-backed egg data source: most operations send a "forEgg" component request through CC
 * asynchronously, take the result on the main thread, parse its "netResult" string and treat code
 * 200 as success. Voice files skip CC: they are fetched with Retrofit through EggService and
 * written on a background thread into the local repository's VOICE_PATH. Two fields carry state
 * between calls: first, the daily first-open flag worked out from a per-user preference timestamp,
 * and last_time, the paging cursor for history. Chat, gift, report, recording and gender return
 * without doing any work here.
 */
package melvafen.mason.com.egg.data.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.data.remote.LoadItemCallback;
import melvafen.mason.com.base.util.BasePreferenceUtils;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.util.FileIOUtils;
import melvafen.mason.com.base.util.FileUtils;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;
import melvafen.mason.com.egg.data.local.EggLocalDataRepository;

public class EggRemoteDataRepository implements EggDataSource {
    /**
     * Created lazily on first getInstance, with no locking.
     */
    private static EggRemoteDataRepository INSTANCE = null;

    public static EggRemoteDataRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EggRemoteDataRepository();
        }
        return INSTANCE;
    }

    Retrofit retrofit;
    EggService eggService;

    /**
     * Each construction builds its own Retrofit with ComponentEgg.HOST as base URL; with no
     * converter factory added, the ResponseBody return type relies on Retrofit's built-in
     * converter.
     */
    public EggRemoteDataRepository() {
        retrofit = new Retrofit.Builder().baseUrl(ComponentEgg.HOST).build();
        eggService = retrofit.create(EggService.class);
    }


    @Override
    public void loadEgg(final LoadEggCallBack loadEggCallBack) {
        // The key is per user: a USERID of 42 gives "42_egg_last_time"; 0 means no time was ever
        // stored.
        long last = BasePreferenceUtils.getPrefLong(CC.getApplication(), ComponentEgg.USERID + "_" + SP_EggLastTime_Key, 0);
        try {
            // first becomes 1 when nothing is stored or isTomorrow(now, last) is true, otherwise
            // 0; on ParseException first keeps whatever value it had.
            if (last == 0 || BaseSystemUtils.isTomorrow(System.currentTimeMillis(), last)) {
                first = 1;
            } else {
                first = 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The request gives up after 5 * 1000 = 5000 ms, and the callback runs on the main thread.
        CC.obtainBuilder("forEgg").setActionName("getOpenEgg")
                .addParam("first", first)
                .setTimeout(5 * 1000)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            EggJSONBean eggJSONBean = JSONObject.parseObject((String) result.getDataItem("netResult"),
                                    EggJSONBean.class);
                            if (eggJSONBean.getCode() == 200) {
                                // Only a 200 response stores the current time under the per-user
                                // key, so the next loadEgg compares against this moment; failed
                                // requests leave the stored time unchanged.
                                BasePreferenceUtils.setPrefLong(CC.getApplication(), ComponentEgg.USERID + "_" + SP_EggLastTime_Key,
                                        System.currentTimeMillis());
                                // first is set to 1 here, but the next loadEgg recomputes it
                                // before sending.
                                first = 1;
                                loadEggCallBack.onSuccess(eggJSONBean);
                            } else {
                                loadEggCallBack.onFail();
                            }

                        } else {
                            loadEggCallBack.onFail();
                        }
                    }
                });

    }

    @Override
    public EggQuestionBean getEggQuestion(Context context) {
        return null;
    }

    @Override
    public void loadEggHistory(boolean refresh, final LoadItemCallback loadItemCallback) {
        // A refresh resets the cursor to 0 so paging starts again from the beginning; otherwise
        // the cursor left by the previous page is sent.
        if (refresh) {
            last_time = 0;
        }
        CC.obtainBuilder("forEgg").setActionName("getEggHistory")
                .addParam("lasttime", last_time)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            EggHistoryJSONBean eggJSONBean = JSONObject.parseObject((String) result.getDataItem("netResult"),
                                    EggHistoryJSONBean.class);
                            if (eggJSONBean.getCode() == 200) {
                                // A more value of 0 means no further pages; any other value
                                // reports more.
                                if (eggJSONBean.getData().getMore() == 0) {
                                    loadItemCallback.hasMore(false);
                                } else {
                                    loadItemCallback.hasMore(true);
                                }
                                // An empty or null page still reaches onItemLoaded as an empty
                                // list, and the cursor is then left unchanged.
                                List items = new ArrayList();
                                if (eggJSONBean.getData().getList() != null && eggJSONBean.getData().getList().size() > 0) {
                                    items.addAll(eggJSONBean.getData().getList());
                                    // The cursor moves to the created_at of the last item, which
                                    // the next non-refresh call sends as lasttime.
                                    last_time = eggJSONBean.getData().getList().get(eggJSONBean.getData().getList().size() - 1).getCreated_at();
                                }
                                loadItemCallback.onItemLoaded(items);
                            } else {
                                loadItemCallback.onDataNotAvailable();
                            }

                        } else {
                            loadItemCallback.onDataNotAvailable();
                        }
                    }
                });
    }

    @Override
    public void clearHistory(final PostCallBack postCallBack) {
        // Clearing leaves last_time alone; a later refresh is what resets paging.
        CC.obtainBuilder("forEgg").setActionName("clearEggHistory")
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            // Both failure paths pass an empty message to onFail.
                            BaseStatusJsonBean jsonBean = BaseStatusJsonBean.safeCreatForJSON(
                                    (String) result.getDataItem("netResult"));
                            if (jsonBean.getCode() == 200) {
                                postCallBack.onSuccess();
                            } else {
                                postCallBack.onFail("");
                            }

                        } else {
                            postCallBack.onFail("");
                        }
                    }
                });
    }

    /**
     * first is written both before a loadEgg request and inside its callback; last_time is the
     * history paging cursor.
     */
    int first = 0;
    long last_time = 0;

    @Override
    public void loadEggVoice(String url, final EggVoiceDownloadCallBack eggVoiceDownloadCallBack) {
        // On Android, Retrofit delivers onResponse on the main thread, so the file write below is
        // moved to a new Thread; the success and failure callbacks there therefore run on that
        // worker thread, not the main thread.
        eggService.eggVoice(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                // Every download overwrites the same VOICE_PATH file whatever the URL, so a second
                // download replaces the first.
                final File file = new File(EggLocalDataRepository.VOICE_PATH);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        FileUtils.createOrExistsFile(file);
                        ResponseBody body = response.body();
                        // Retrofit gives a null body for non-2xx responses; that case and a failed
                        // write both report the HTTP status message.
                        if (body == null || !FileIOUtils.writeFileFromIS(file, body.byteStream())) {
                            eggVoiceDownloadCallBack.onFail(response.message());
                            return;
                        }
                        eggVoiceDownloadCallBack.onSuccess(file.getAbsolutePath());
                    }
                }.start();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Transport errors such as no connection or a timeout land here and report the
                // throwable's message.
                eggVoiceDownloadCallBack.onFail(t.getMessage());
                t.printStackTrace();
            }
        });
    }

    public static final String SP_EggLastTime_Key = "egg_last_time";
    private static final String TAG = "EggRemoteDataRepository";

    @Override
    public void sendVoiceEgg(int d, String qid, String voicePath, final PostCallBack postCallBack) {
        // The period goes as a string: d = 3 is sent as "3".
        CC.obtainBuilder("forEgg").setActionName("sendEgg")
                .addParam("period", d + "")
                .addParam("questionId", qid)
                .addParam("voicePath", voicePath)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            BaseStatusJsonBean jsonBean = BaseStatusJsonBean.safeCreatForJSON(
                                    (String) result.getDataItem("netResult"));
                            if (jsonBean.getCode() == 200) {
                                postCallBack.onSuccess();
                            } else {
                                postCallBack.onFail("");
                            }

                        } else {
                            postCallBack.onFail("");
                        }
                    }
                });
    }


    @Override
    public void startChat(String uid, String name, String avatar, int gender) {
    }

    @Override
    public void startChatForVip(String uid, String name, int gender) {
    }

    @Override
    public void sendGift(String uid) {
    }

    @Override
    public void reportEgg(String id, String eggId, long creatAt, int voiceLength) {
    }

    @Override
    public void startRecord(RecordCallBack back) {
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public int getUserGender() {
        return 0;
    }

    @Override
    public void rewardEgg(String eggId, final PostCallBack callBack) {
        // Same pattern as clearHistory: only a successful call whose netResult has code 200 counts
        // as success, and every failure passes an empty message.
        CC.obtainBuilder("forEgg").setActionName("rewardEgg")
                .addParam("id", eggId)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            BaseStatusJsonBean jsonBean = BaseStatusJsonBean.safeCreatForJSON(
                                    (String) result.getDataItem("netResult"));
                            if (jsonBean.getCode() == 200) {
                                callBack.onSuccess();
                            } else {
                                callBack.onFail("");
                            }

                        } else {
                            callBack.onFail("");
                        }
                    }
                });
    }
}
