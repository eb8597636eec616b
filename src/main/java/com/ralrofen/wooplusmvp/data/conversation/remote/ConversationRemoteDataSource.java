/*
 * Fetches conversations from the server page by page, stores them locally and reports the whole
 * stored list after each page. getDatas builds a GET query from the session token and the last
 * sync time, then filters and saves the parsed conversations and advances the sync time. It calls
 * itself again while the response signals more. The hasMoreRemote flag is shared across those
 * recursive calls and chooses whether the raw response log is replaced or appended. The instance
 * is a lazily created singleton.
 */
package com.ralrofen.wooplusmvp.data.conversation.remote;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RConversationInitPreferences;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationJSONBean;
import com.ralrofen.melvafen.sharedpreferences.RConversationUpdateTimePreference;
import com.ralrofen.wooplusmvp.data.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationRemoteDataSource implements DataSource<RConversationBean> {
    /**
     * Set before a follow-up page is fetched, so that page's log is appended instead of replacing
     * it. It is cleared once a non-empty page has been logged, after the last page, or on failure.
     */
    boolean hasMoreRemote = false;

    private static ConversationRemoteDataSource INSTANCE;

    private ConversationRemoteDataSource() {
    }

    public static ConversationRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConversationRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getDatas(@NonNull final LoadDatasCallback callback, final Map<String, String> params) {

        // The caller's params are never added to the request; they are only passed back to the
        // callback.
        RequestParams xutilsParams = new RequestParams();
        xutilsParams.addQueryStringParameter("token",
                SessionBean.getSessionBean().getSession().getToken());
        // Reread on every call, so a follow-up page asks for conversations newer than the time the
        // previous page stored.
        xutilsParams.addQueryStringParameter("updated_at",
                "" + RConversationUpdateTimePreference
                        .getUpdateTime());
        // init=1 is sent only while RConversationInitPreferences.fetchInit() returns false.
        if (!RConversationInitPreferences.fetchInit()) {
            xutilsParams.addQueryStringParameter("init", "1");
        }

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.conversation, xutilsParams, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                final RConversationJSONBean conversationJSONBean = JSONObject.parseObject(responseInfo, RConversationJSONBean.class);
                // A page with no conversations leaves the saved log and hasMoreRemote untouched.
                if (null != conversationJSONBean.getConversations()
                        && conversationJSONBean.getConversations().size() != 0) {
                    if (!hasMoreRemote) {
                        RConversationManager.saveRemoteLog(responseInfo); // 只保存第一次请求log
                    } else {
                        RConversationManager.appendRemoteLog(responseInfo); // 之后请求log，追加
                    }
                    hasMoreRemote = false;
                }
                List<RConversationBean> tempConversation = RongYunManager.translateToRConversation(conversationJSONBean
                        .getConversations());

                if (tempConversation.size() > 0) {
                    // Starts from the stored sync time and raises it to the largest updated_at in
                    // this page; for example, a stored 3000 and page values 5000 and 9000 give
                    // 9000.
                    long updateTime = RConversationUpdateTimePreference.getUpdateTime();
                    List<RConversationBean> invalidConversation = new ArrayList<>();
                    for (int i = 0; i < tempConversation.size(); i++) {
                        RConversationBean conversation = tempConversation.get(i);

                        long temp = conversation.getUpdated_at();
                        if (updateTime < temp) {
                            updateTime = temp;
                        }
                        // Unread conversations created more than seven days ago are dropped
                        if ((conversation.getRead_at()
                                < conversation.getCreated_at()) && (
                                System.currentTimeMillis() - conversation.getCreated_at() * 1000L
                                        > 604800000L)) {
                            // read_at earlier than created_at marks the conversation unread.
                            // created_at is multiplied by 1000 so it can be compared in
                            // milliseconds with currentTimeMillis, and 604800000 ms is the seven
                            // days.
                            invalidConversation.add(conversation);
                        }
                    }
                    // Removing after the loop keeps the index-based iteration valid, and the
                    // dropped conversations have still counted toward the sync time.
                    tempConversation.removeAll(invalidConversation);

                    RConversationManager.getInstance()
                            .saveOrUpdatas(
                                    tempConversation);
                    // Stores the maximum divided by 1000, so 9000 becomes 9.
                    RConversationUpdateTimePreference.setUpdateTime(updateTime / 1000);
                    // Reports every conversation in RDBDao, not just this page, so callers get a
                    // cumulative list once per page.
                    callback.onDatasLoaded(RDBDao.findAllConversationBean(), params);
                } else {
                    callback.onDatasLoaded(RDBDao.findAllConversationBean(), params);
                }

                if (conversationJSONBean.getMore() == 1) {
                    hasMoreRemote = true;
                    // The recursive call reuses the same callback, so onDatasLoaded fires again
                    // for each further page.
                    getDatas(callback, params);
                } else {
                    hasMoreRemote = false;
                    // Runs only after the final page.
                    RongYunManager.transferBlocked();
                }
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                hasMoreRemote = false;
                // Only the reason is set; code and fail stay null. A later page that fails reaches
                // the callback after the earlier pages were already delivered.
                callback.onDataNotAvailable(new FailReason.Builder().setReason(errorBean.getMessage()).build());
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    @Override
    public void saveData(@NonNull RConversationBean task) {
    }

    @Override
    public void updateData(@NonNull String dataId) {

    }

    @Override
    public void getData(@NonNull String DataId, @NonNull GetDataCallback callback, Map<String, String> params) {

    }

    @Override
    public void deleteAllDatas() {
    }

    @Override
    public void refreshDatas() {

    }
}
