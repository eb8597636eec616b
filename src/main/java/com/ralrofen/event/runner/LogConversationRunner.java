/*
 * Collects a diagnostic snapshot of the chat conversations and uploads it to the server as a text
 * file. onEventRun fills one map from three helpers (stored tracking-event arrays, two
 * conversation lists converted by creatLogConversation, and the remote conversation log), adds the
 * RongIMClient connection status, and copies every entry into a LogBean's parameters. That LogBean
 * is serialized to JSON, written under the external cache "/log/" directory and posted with the
 * session token. creatLogConversation makes the calling thread wait on a CountDownLatch for each
 * conversation's history fetch. The event is marked successful whether or not the file was saved
 * or uploaded.
 */
package com.ralrofen.event.runner;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.LogBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.LogPreferences;
import com.ralrofen.melvafen.utils.FileHelper;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.Event;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Event runner whose only work is building and sending the conversation debug log; it takes no
 * parameters from the event.
 */
public class LogConversationRunner extends AppHttpRunner {

    private static final String TAG = "LogConversationRunner";

    @Override
    public void onEventRun(Event event) throws Exception {
        FlurryAgent.logUploadLocationEvent("feedback");
        FlurryAgent.logUploadVipEvent("feedback");
        // Keys put here become the keys of the LogBean's parameters object in the uploaded JSON,
        // so each helper below decides its own top-level key names.
        HashMap<String, Object> jsonparam = new HashMap<>();
        addUploadLog(jsonparam);
        addConversation(jsonparam);
        addLastRemoteDatas(jsonparam);
        // The connection status is stored as returned by the client, so it is serialized by
        // fastjson along with the rest of the parameters.
        jsonparam.put("rc", RongIMClient.getInstance().getCurrentConnectionStatus());
        LogBean log = new LogBean();
        log.setEvent("xDebug_conversation_status");
        // The timestamp is in whole seconds: for example 1700000000123 ms divided by 1000 gives
        // 1700000000, with the milliseconds dropped by integer division.
        log.setTimestamp(new Date().getTime() / 1000);
        log.setDevice_type(Utils.getDeviceType());
        log.setDevice_id(Utils.getDeviceID());
        log.setApp_version(Utils.getVersionName());
        log.setApp_build(Utils.getVersionCode() + "");
        log.setOs_version(Utils.getOSVersion());
        log.setNetwork(Utils.getNetworkType());
        log.setCountry_iso(MelvaFenApplication.getInstance().getResources()
                .getConfiguration().locale.getCountry());
        for (String key : jsonparam.keySet()) {
            Object value = jsonparam.get(key);
            log.getParameters().put(key, value);
        }
        RequestParams params = new RequestParams();
        // The same JSON string is printed to logcat and written to the file, so the uploaded file
        // matches the debug output.
        String logJson = JSONObject.toJSONString(log);
        Log.d(TAG, logJson);

        // write the log to a file and upload it
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd-HH-mm-ss");
            // The file name is the user id, an underscore, the server time formatted as
            // yyyyMMdd-HH-mm-ss, and ".txt"; two runs within the same second for the same user
            // produce the same name.
            String logName = SessionBean.getUserId()
                    + "_"
                    + dateFormat.format(new Date(MelvaFenApplication.getInstance()
                            .getSever_time())) + ".txt";
            String filePath = SystemUtils.getExternalCachePath(
                    MelvaFenApplication.getInstance()) + "/log/"
                    + logName;
            // The JSON is encoded as UTF-8 bytes; if saving fails, nothing is uploaded and no
            // error is reported, but the event is still marked successful below.
            boolean save = FileHelper.saveByteToFile(logJson.getBytes("utf-8"), filePath);
            if (save) {
                Log.d("log", "filename: " + logName);
                params.addBodyParameter("token", SessionBean.getSessionBean()
                        .getSession().getToken());
                params.addBodyParameter("log_file", new File(filePath), logName,
                        "text/txt", null);
                // The upload is asynchronous through HttpFactroy; only a successful response
                // clears old logs through LogPreferences, while errors are neither shown
                // (autoShowError returns false) nor handled.
                HttpFactroy.HttpRequestFactroy(HttpConstant.user_log, params, new RequestCustomCallBack<String>() {

                    @Override
                    public void onSuccess(String ret) {
                        LogPreferences.clearOldLogs();
                    }

                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from naming, encoding, saving or building the request is printed and
            // reported to FlurryAgent instead of being rethrown, so the runner still reaches
            // setSuccess.
            e.printStackTrace();
            FlurryAgent.logException(e);
        }


        // Success only means the snapshot was attempted; it does not wait for the upload callback.
        event.setSuccess(true);
    }

    /**
     * Serialized by fastjson through its getters, so the getter names (targetId, target_user,
     * created_at and so on) become the JSON keys in the uploaded log.
     */
    public static class LogConversationBean {

        /**
         * targetId : target user_id
         * target_user : name, gender, delete
         * created_at : conversation 创建时间
         * updated_at : conversation 最后更新时间
         * match : conversation状态
         * gift : 是否是gift conversation
         * talk : 是否已经talk
         * expired : 是否过期
         * extent : 是否extended
         * highlight : 高亮标记类型
         * delete : conversation是否被delete
         * count_down : countdown剩余时间 单位小时
         * position : conversation所在页面
         * last_sent_readable_messages : 最近发送的消息
         * last_recieved_readable_messages : 最近收到的消息
         */

        private String targetId;

        /**
         * Stays null when the source conversation has no user bean, so the target user entry is
         * left out of that conversation's record.
         */
        private TargetUserBean target_user;
        private long created_at;
        private long updated_at;
        private int match;
        private int gift;
        /**
         * Copies the conversation's is_vip value; it is not part of the field list in the comment
         * above.
         */
        private int vip;
        private int talk;
        private int expired;
        private int extent;
        private int highlight;
        private int delete;
        /**
         * Holds the conversation's extend hours as text, for example 5 becomes "5".
         */
        private String count_down;
        /**
         * Either "delete" or a comma-joined set of page names built in creatLogConversation.
         */
        private String position;
        /**
         * class_type, sent_at, status
         */

        private List<LastSentReadableMessagesBean> last_sent_readable_messages;
        /**
         * class_type, content, status, received_at
         */

        private List<LastRecievedReadableMessagesBean> last_recieved_readable_messages;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public TargetUserBean getTarget_user() {
            return target_user;
        }

        public void setTarget_user(TargetUserBean target_user) {
            this.target_user = target_user;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        public int getMatch() {
            return match;
        }

        public void setMatch(int match) {
            this.match = match;
        }

        public int getGift() {
            return gift;
        }

        public void setGift(int gift) {
            this.gift = gift;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getTalk() {
            return talk;
        }

        public void setTalk(int talk) {
            this.talk = talk;
        }

        public int getExpired() {
            return expired;
        }

        public void setExpired(int expired) {
            this.expired = expired;
        }

        public int getExtent() {
            return extent;
        }

        public void setExtent(int extent) {
            this.extent = extent;
        }

        public int getHighlight() {
            return highlight;
        }

        public void setHighlight(int highlight) {
            this.highlight = highlight;
        }

        public int getDelete() {
            return delete;
        }

        public void setDelete(int delete) {
            this.delete = delete;
        }

        public String getCount_down() {
            return count_down;
        }

        public void setCount_down(String count_down) {
            this.count_down = count_down;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public List<LastSentReadableMessagesBean> getLast_sent_readable_messages() {
            return last_sent_readable_messages;
        }

        public void setLast_sent_readable_messages(List<LastSentReadableMessagesBean> last_sent_readable_messages) {
            this.last_sent_readable_messages = last_sent_readable_messages;
        }

        public List<LastRecievedReadableMessagesBean> getLast_recieved_readable_messages() {
            return last_recieved_readable_messages;
        }

        public void setLast_recieved_readable_messages(List<LastRecievedReadableMessagesBean> last_recieved_readable_messages) {
            this.last_recieved_readable_messages = last_recieved_readable_messages;
        }

        /**
         * Filled only from a non-null user bean; delete is 1 when the conversation reports the
         * user as deleted, otherwise 0.
         */
        public static class TargetUserBean {
            private String name;
            private int gender;
            private int delete;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public int getDelete() {
                return delete;
            }

            public void setDelete(int delete) {
                this.delete = delete;
            }
        }

        /**
         * One sent message: the Rong object name, the sent time and the numeric value of its sent
         * status, left at 0 when the status is null.
         */
        public static class LastSentReadableMessagesBean {
            private String class_type;
            private long sent_at;
            private int status;

            public String getClass_type() {
                return class_type;
            }

            public void setClass_type(String class_type) {
                this.class_type = class_type;
            }

            public long getSent_at() {
                return sent_at;
            }

            public void setSent_at(long sent_at) {
                this.sent_at = sent_at;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * One received message; content is filled only for TextMessage content, and status is the
         * received-status flag or 0 when there is none.
         */
        public static class LastRecievedReadableMessagesBean {
            private String class_type;
            private String content;
            private long received_at;
            private int status;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getClass_type() {
                return class_type;
            }

            public void setClass_type(String class_type) {
                this.class_type = class_type;
            }

            public long getReceived_at() {
                return received_at;
            }

            public void setReceived_at(long received_at) {
                this.received_at = received_at;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }


    }

    /**
     * For each event key in FlurryAgent.LOGUPLOADEVENT, reads a stored JSON array string and puts
     * it under that same key. When a user id exists, the preference key is prefixed: user "42" and
     * key k read "42_k", while an empty user id reads plain k. A missing preference falls back to
     * "[]", giving an empty array.
     */
    private void addUploadLog(HashMap<String, Object> params) {
        for (int i = 0; i < FlurryAgent.LOGUPLOADEVENT.length; i++) {
            String ket = FlurryAgent.LOGUPLOADEVENT[i];
            String userId = SessionBean.getUserId();
            String defalt = "[]";
            String flurryevenInfo = TextUtils.isEmpty(userId) ? com.ralrofen.melvafen.utils.PreferenceUtils
                    .getAppPrefString(MelvaFenApplication.getInstance(),
                            ket, defalt) : com.ralrofen.melvafen.utils.PreferenceUtils
                    .getAppPrefString(MelvaFenApplication.getInstance(),
                            userId + "_" + ket, defalt);
            // Parsing turns the stored string into a JSONArray so it nests in the upload as an
            // array rather than as a quoted string.
            params.put(ket, JSONArray
                    .parseArray(flurryevenInfo));
        }
    }

    /**
     * Puts the manager's temporary conversation list under "showconversations" and the list from
     * RDBDao.findAllConversationBeanDelete under "conversations". Converting each list to a JSON
     * string and back to a JSONArray stores plain JSON structures in the map instead of bean
     * objects.
     */
    private void addConversation(HashMap<String, Object> params) {
        params.put("showconversations", JSONArray
                .parseArray(JSONArray.toJSONString(creatLogConversation(RConversationManager
                        .getInstance().getTempConversation()))));
        params.put("conversations", JSONArray
                .parseArray(JSONArray.toJSONString(creatLogConversation(RDBDao
                        .findAllConversationBeanDelete()))));
    }

    /**
     * Builds one LogConversationBean per non-null conversation, in list order, skipping null
     * entries. Each iteration blocks until that conversation's history request calls back, so the
     * total time grows with the number of conversations.
     */
    private List<LogConversationBean> creatLogConversation(List<RConversationBean> beans) {
        List<LogConversationBean> retLists = new ArrayList<>();
        for (RConversationBean conversation : beans) {
            if (conversation == null) {
                continue;
            }
            LogConversationBean bean = new LogConversationBean();
            bean.setTargetId(conversation.getUser_id());
            LogConversationBean.TargetUserBean user = new LogConversationBean.TargetUserBean();
            if (conversation.getUserBean() != null) {
                user.setDelete(conversation.isUserDelete() ? 1 : 0);
                user.setGender(conversation.getUserBean().getGender());
                user.setName(conversation.getUserBean().getDisplay_name());
                bean.setTarget_user(user);
            }
            bean.setCreated_at(conversation.getCreated_at());
            bean.setUpdated_at(conversation.getUpdated_at());
            bean.setMatch(conversation.getMatchState());
            bean.setGift(conversation.getIs_gift());
            bean.setTalk(conversation.getTalked());
            bean.setDelete(conversation.getIs_conversation_delete());
            bean.setHighlight(conversation.getHigh_light_type());
            bean.setExtent(conversation.getExtend());
            bean.setExpired(conversation.getDue_status());
            bean.setVip(conversation.getIs_vip());
            // wait synchronously for the latest messages of this conversation
            final CountDownLatch mCountDownLatch = new CountDownLatch(1);
            final RongIMClient.ResultCallback.Result<List<Message>> result = new RongIMClient.ResultCallback.Result<>();
            // Requests at most 10 history messages of the PRIVATE conversation with this user id,
            // starting from -1.
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, conversation.getUser_id(), -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    result.t = messages;
                    mCountDownLatch.countDown();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    mCountDownLatch.countDown();

                }
            });
            try {
                // await has no timeout, so the thread waits until one of the callbacks runs; an
                // interrupt is only printed and the loop goes on with whatever result holds.
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // When the fetch failed, both message lists stay null on this bean rather than being
            // set to empty lists.
            if (result.t != null) {
                List<LogConversationBean.LastSentReadableMessagesBean> sendList
                        = new ArrayList<>();
                List<LogConversationBean.LastRecievedReadableMessagesBean> receivedList
                        = new ArrayList<>();



                for (Message message : result.t) {
                    // Messages are split by direction; any direction other than RECEIVE or SEND is
                    // not recorded in either list.
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        LogConversationBean.LastRecievedReadableMessagesBean recievedMessage = new LogConversationBean.LastRecievedReadableMessagesBean();
                        recievedMessage.setClass_type(message.getObjectName());
                        recievedMessage.setReceived_at(message.getReceivedTime());
                        if (message.getContent() != null && message.getContent() instanceof TextMessage) {
                            recievedMessage.setContent(((TextMessage) message.getContent()).getContent());
                        }
                        if (message.getReceivedStatus() != null) {
                            recievedMessage.setStatus(message.getReceivedStatus().getFlag());
                        }
                        receivedList.add(recievedMessage);
                    } else if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        LogConversationBean.LastSentReadableMessagesBean sendMessage = new LogConversationBean.LastSentReadableMessagesBean();
                        sendMessage.setClass_type(message.getObjectName());
                        sendMessage.setSent_at(message.getSentTime());
                        if (message.getSentStatus() != null) {
                            sendMessage.setStatus(message.getSentStatus().getValue());
                        }
                        sendList.add(sendMessage);
                    }
                }
                bean.setLast_sent_readable_messages(sendList);
                bean.setLast_recieved_readable_messages(receivedList);
            }
            // Concatenating with "" turns the extend hours into a string, for example 12 becomes
            // "12".
            bean.setCount_down("" + conversation.getExtendHour());

            // A deleted conversation is only recorded as "delete"; no other page names are added
            // to it.
            if (conversation.isConversationDelete()) {
                bean.setPosition("delete");
            } else {
                StringBuffer sb = new StringBuffer();

                // "conversation," is appended only when the conversation neither needs a rematch
                // nor is gift-only for a non-VIP user; the empty branch covers those two cases.
                // Examples: an ordinary active conversation gives "conversation,", a gift-only
                // non-VIP one with a non-zero due status gives "topadmirers,expired", and a
                // rematch with no other flags gives "". Trailing commas are kept as built.
                if (conversation.isNeedRematch() || (conversation.isOnlyGift() && !conversation.isVIP())) {
                } else {
                    sb.append("conversation,");
                }
                if (conversation.isOnlyGift() && !conversation.isVIP()) {
                    sb.append("topadmirers,");
                }
                // Expiry is reported only for non-VIP users, so a VIP conversation never gets
                // "expired" even with a non-zero due status.
                if (conversation.getDue_status() != 0 && !conversation.isVIP()) {
                    sb.append("expired");
                }
                bean.setPosition(sb.toString());
            }
            retLists.add(bean);
        }
        return retLists;
    }

    /**
     * Parses the manager's remote log string as a JSON object and stores it under
     * "conversations_remote", so it nests as an object in the upload.
     */
    private void addLastRemoteDatas(HashMap<String, Object> params) {
        params.put("conversations_remote", JSONObject.parseObject(RConversationManager.getRemoteLog()));
    }
}
