/*
 * Drives a list of recent conversations plus an optional poke row, and the actions on whichever
 * conversation the user taps. Loading fetches an unread-poke summary at most once every three
 * minutes per list type, then reads conversations from the repository, drops deleted ones and
 * hands both to a QueueAdapter that the view shows. An avatar tap sets currentBean, which most
 * later detail, rematch, block and delete calls read, so those calls expect a prior item click.
 * Rematch and upgrade actions share the static canStartChat state, which a Get_User_Profile event
 * fills in asynchronously; onEventRunEnd advances it and replays the action the user asked for
 * while the check was running.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.PokeManager;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.RecentMessage.queue.data.Poke;
import com.ralrofen.wooplusmvp.base.PresenterCallBack;
import com.ralrofen.wooplusmvp.data.DataSource;
import com.ralrofen.wooplusmvp.data.DatasRepository;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import melvafen.mason.com.base.core.viewbase.ClickListener;

public class QueuePresenter implements QueueContract.Presenter, ClickListener.ItemClickListener, V2MainActivity.ActivityResultListener, EventManager.OnEventListener {

    /**
     * Static, so shared by every presenter instance; loadLocalData sets it false only when the
     * list has no conversations and no poke to show.
     */
    public static boolean queueViewShow = true;

    /**
     * Shared check state for the selected user: 0 not checked, 1 profile request in flight, 2 chat
     * allowed, 3 the user blocked me, 4 the user was deleted. compareAndSet(0, 1) lets only one
     * caller start a request.
     */
    public static AtomicInteger canStartChat = new AtomicInteger(0);

    /**
     * Pending-action flags set while state is 1, so onEventRunEnd knows which action to replay
     * once the profile check finishes.
     */
    public static boolean doRematch = false;

    public static boolean expiredMatchGetVip = false;

    /**
     * Profile cache keyed by user id; soft references let entries be collected under memory
     * pressure, and loadUserDetail refetches when get() returns null. Created lazily on the first
     * successful fetch.
     */
    HashMap<String, SoftReference<UserProfileItemBean>> idToProfile;

    DatasRepository mDatasRepository;

    private Context mContext;

    QueueContract.View mView;

    QueueAdapter queueAdapter;

    /**
     * Conversation chosen by the last avatar tap in onItemClick; null until then.
     */
    RConversationBean currentBean;

    /**
     * List type; 0 and 1 select which PokeManager refresh timestamp throttles the poke request.
     */
    int mType;

    Poke poke;

    public QueuePresenter(Context context, QueueContract.View view, int type, DatasRepository datasRepository) {
        this.mContext = context;
        this.mDatasRepository = datasRepository;
        queueAdapter = new QueueAdapter(context, type);
        queueAdapter.setmItemClickListener(this);
        this.mView = view;
        this.mType = type;
        // Registers for activity results only when hosted by the main activity; other contexts
        // never reach onActivityResult.
        if (mContext instanceof V2MainActivity) {
            ((V2MainActivity) mContext).addActivityResultListener(this);
        }
    }


    @Override
    public void start() {
        loadData(null);
    }


    @Override
    public void loadData(Map<String, String> queryMap) {
        // Any type other than 0 or 1 keeps time at 0, so the elapsed check is true and the poke
        // summary is requested on every load.
        long time = 0;
        if(mType == 0){
            time = PokeManager.getMinCurrentPokeRefreshTime();
        }else if(mType == 1) {
            time = PokeManager.getCurrentPokeRefreshTime();
        }
        // Three minutes is 180000 ms. Example: a refresh stamped at T and a call at T+2min with a
        // cached poke skips the request and reuses the cached value; at T+4min it requests again.
        // A null poke forces a request regardless of time.
        if (System.currentTimeMillis() - time > 1000*60*3 || poke == null) {
            Log.d("poke", "loadData: ");
            if(mType == 0){
                // The timestamp is stamped before the request is sent, so a failed request still
                // counts toward the three-minute window.
                PokeManager.setMinCurrentPokeRefreshTime(System.currentTimeMillis());
            }else if(mType == 1){
                PokeManager.setCurrentPokeRefreshTime(System.currentTimeMillis());
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", SessionBean.getSessionBean()
                    .getSession().getToken());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.poke_unread,
                    params, new RequestCustomCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // An empty body leaves poke null and loads nothing, so the view keeps
                            // its previous list.
                            if (!TextUtils.isEmpty(s)) {
                                Gson gson = new Gson();
                                poke = null;
                                try {
                                    poke = gson.fromJson(s, Poke.class);
                                } catch (Exception e) {
                                    // Unparseable JSON falls back to a zero-count poke so the
                                    // conversation list still loads.
                                    poke = new Poke();
                                    poke.setCount(0);
                                }
                                loadLocalData(poke, queryMap);
                            }
                        }


                        @Override
                        public boolean autoShowError() {
                            return false;
                        }

                        @Override
                        public void onError(@NonNull ErrorBean errorBean) {
                            super.onError(errorBean);
                            // This local Poke shadows the field, so the field stays as it was; if
                            // it was null, the next loadData call requests again.
                            Poke poke = new Poke();
                            poke.setCount(0);
                            loadLocalData(poke, queryMap);

                        }
                    });
        } else {
            if (poke == null) {
                poke = new Poke();
                poke.setCount(0);
            }
            loadLocalData(poke, queryMap);
        }

    }

    @Override
    public List<RConversationBean> filter(List<RConversationBean> conversationBeans) {
        // Builds a new list in the original order and leaves the input untouched; deleted entries
        // are only hidden, not removed from storage.
        List<RConversationBean> conversationBeanList = new ArrayList<>();
        for (RConversationBean conversationBean : conversationBeans) {
            if (!conversationBean.isConversationDelete()) {
                conversationBeanList.add(conversationBean);
            }
        }
        return conversationBeanList;
    }

    private boolean hasPokeView(Poke poke) {
        // A poke row counts as showable only when the latest poke carries a non-empty user id; a
        // count alone is not enough.
        return poke != null && poke.getLast() != null && !TextUtils.isEmpty(poke.getLast().getUser_id());
    }

    private void loadLocalData(final Poke poke, Map<String, String> queryMap) {
        mDatasRepository.getDatas(new DataSource.LoadDatasCallback() {

            @Override
            public void onDatasLoaded(List datas, Map extraData) {

                Log.d("poke", "onDatasLoaded: " + poke.getCount());
                List<RConversationBean> conversationBeanList = filter(datas);
                // The poke must be set before updateAll so the adapter builds its rows with the
                // current poke.
                queueAdapter.setPoke(poke);
                queueAdapter.updateAll(conversationBeanList);
                mView.showAdapter(queueAdapter);
                // getValueCount reflects the filtered conversations; with none left, the queue
                // stays visible only if a poke row exists.
                if (queueAdapter.getValueCount() == 0) {
                    if (!hasPokeView(poke)) {
                        queueViewShow = false;
                    } else {
                        queueViewShow = true;
                    }
                } else {
                    queueViewShow = true;
                }
            }

            @Override
            public void onDataNotAvailable(DataSource.FailReason reason) {

            }
        }, queryMap);
    }

    @Override
    public void setCurrentHead(View iv_head_queue_vip) {
        ((WCardProvider) WCardProvider.getInstance()).setAvatar(currentBean.getGender(), (ImageView) iv_head_queue_vip, currentBean.getUser_id(), true);
    }

    @Override
    public void setCurrentName(TextView tv_name_queue_vip) {
        tv_name_queue_vip.setText(currentBean.getDisplay_name());
    }

    @Override
    public void setCurrentNormalUnread(TextView tv_unread, TextView tv_title) {
        // Counts unread private messages with the selected user; values above 99 are shown as 99,
        // so 150 displays "99".
        int unread = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, currentBean.getUser_id());
        if (unread > 0 && unread <= 99) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.rematch_unread_title);
            tv_unread.setText(unread + "");
        } else if (unread > 99) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.rematch_unread_title);
            tv_unread.setText("99");
        } else {
            tv_title.setText(R.string.rematch_title);
            tv_unread.setVisibility(View.GONE);
        }

    }

    @Override
    public void setCurrentVipUnread(TextView tv_unread) {
        // Same 99 cap as setCurrentNormalUnread, but without changing any title.
        int unread = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, currentBean.getUser_id());
        if (unread > 0 && unread <= 99) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText(unread + "");
        } else if (unread > 99) {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText("99");
        } else {
            tv_unread.setVisibility(View.GONE);
        }

    }

    @Override
    public void doRematch(PresenterCallBack callBack) {
        if (currentBean == null) {
            return;
        }
        // State 1 means a profile check is already running; setting the flag makes onEventRunEnd
        // replay this call when the check finishes.
        if (canStartChat.get() == 1) {
            doRematch = true;
            mView.showRematchWait();
            // 此状态，说明正在刷新对方数据，这时什么都不做，等待，或显示等待项
        } else if (canStartChat.compareAndSet(0, 1)) {
            doRematch = true;
            AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, true);
            AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), currentBean
                    .getUser_id());
            mView.showRematchWait();
        } else if (canStartChat.get() == 2) {
            ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
            startChat();
        } else if (canStartChat.get() == 3) {
            mView.showBlockMeTipFragment();
        } else if (canStartChat.get() == 4) {
            mView.showDeteleUserFragment();
        }
    }

    private void checkCanRematch() {
        if (canStartChat.compareAndSet(0, 1)) {
            AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, true);
        }
    }

    @Override
    public void loadUserDetail(final TextView tv_ateMe_age, final TextView tv_ateMe_location
            , final List<View> photos, View rl2, View rl3) {
        // The id is read before the request so the cache entry matches the user that was asked
        // for, even if currentBean changes meanwhile.
        String userId = currentBean.getUser_id();
        UserProfileItemBean userProfileItemBean = null;
        // A collected soft reference yields null here, which falls through to a network fetch just
        // like a missing entry.
        if (idToProfile != null && idToProfile.get(userId) != null) {
            userProfileItemBean = idToProfile.get(userId).get();
        }

        if (userProfileItemBean == null) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            params.addQueryStringParameter("user_id", currentBean.getUser_id());

            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile,
                    params,
                    new RequestCustomCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (idToProfile == null) {
                                idToProfile = new HashMap<>();
                            }
                            UserProfileItemBean userProfileItemBean = JSONObject.parseObject(s, UserProfileItemBean.class);
                            // The entry is keyed by the userId read before the request.
                            idToProfile.put(userId, new SoftReference<UserProfileItemBean>(userProfileItemBean));
                            onLoadUserDetail(tv_ateMe_age, tv_ateMe_location, photos, userProfileItemBean, rl2, rl3);
                        }

                        @Override
                        public boolean autoShowError() {
                            // Errors are not shown automatically and no onError is overridden, so
                            // a failed fetch leaves the detail views as they were.
                            return false;
                        }
                    });
        } else {
            onLoadUserDetail(tv_ateMe_age, tv_ateMe_location, photos, userProfileItemBean, rl2, rl3);
        }

    }

    private void onLoadUserDetail(TextView tv_ateMe_age, TextView tv_ateMe_location, List<View> photos, UserProfileItemBean userProfileItemBean, View rl2, View rl3) {
        tv_ateMe_age.setText(userProfileItemBean.getAge());
        tv_ateMe_location.setText(userProfileItemBean.getAddress());
        // Fills up to three photo slots from the profile. Example: two photos fill slots 0 and 1,
        // show rl2 and hide rl3; four or more fill all three slots and extra photos are ignored.
        // photos must hold at least three views for the zero and default cases.
        switch (userProfileItemBean.getPhotos().size()) {
            // With no photos all three slots become invisible, while rl2 and rl3 keep their
            // current visibility.
            case 0:
                photos.get(0).setVisibility(View.INVISIBLE);
                photos.get(1).setVisibility(View.INVISIBLE);
                photos.get(2).setVisibility(View.INVISIBLE);
                break;
            case 1:
                UserInfoManager.displayPhoto(photos.get(0), Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos()
                        .get(0)));
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                break;
            case 2:
                UserInfoManager.displayPhoto(photos.get(0), Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos
                        ().get(0)));
                UserInfoManager.displayPhoto(photos.get(1), Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos
                        ().get(1)));
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.GONE);
                break;
            default:
                UserInfoManager.displayPhoto(photos.get(0), Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos()
                        .get(0)));
                UserInfoManager.displayPhoto(photos.get(1), Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos()
                        .get(1)));
                UserInfoManager.displayPhoto(photos.get(2), Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos()
                        .get(2)));
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void deleteConversation() {
        // Only asks the view to confirm; the deletion itself runs in deletesureExpiredMatches.
        mView.showDeleteSureExpiredMatches();
    }

    @Override
    public void startChat() {
        RongYunManager.openRMessageChatActivity(mContext, currentBean);
    }

    @Override
    public void initBlockMeTipView(TextView textView) {
        // Gender 1 picks the "he" wording; every other value, including 0, picks "she".
        if (currentBean.getGender() == 1) {
            textView.setText(R.string.blockme_tip_he);
        } else {
            textView.setText(R.string.blockme_tip_she);
        }
    }

    @Override
    public void initDeteleUserView(TextView textView) {
        if (currentBean.getGender() == 1) {
            textView.setText(R.string.user_delete_tip_he);
        } else {
            textView.setText(R.string.user_delete_tip_she);
        }
    }

    @Override
    public void blockMeClickOk() {
        ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
        // Marking the conversation deleted and saving it makes filter hide it on the next load;
        // messages are kept.
        currentBean.setConversationDelete(true);
        RConversationManager.getInstance().saveOrUpdata(currentBean);
    }

    @Override
    public void userDeleteClickOk() {
        ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
        currentBean.setConversationDelete(true);
        RConversationManager.getInstance().saveOrUpdata(currentBean);
    }


    @Override
    public void onItemClick(View v, int position) {
        // Only avatar taps act; view type 0 is the poke row and type 1 a conversation row.
        if (v.getId() == R.id.iv_avatar) {
            if (queueAdapter.getItemViewType(position) == 0) {
                mView.startPoke();
            } else if (queueAdapter.getItemViewType(position) == 1) {
                currentBean = queueAdapter.getItem(position);
                // Final states 2, 3 and 4 describe the previously selected user, so they reset to
                // 0; state 1, a check in flight, is left as is.
                if (canStartChat.get() > 1) {
                    canStartChat.set(0);
                }
                // Gift state 1 opens the gift view and fetches the single newest gift message in
                // this conversation to log when it was sent; state 2 opens the view without
                // logging.
                if (currentBean.getIs_gift() == 1) {
                    mView.showGiftOpen(true);
                    RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, currentBean.getUser_id(),
                            RGiftMessage.getObjectName(), -1, 1, new RongIMClient.ResultCallback<List<Message>>() {
                                @Override
                                public void onSuccess(List<Message> messages) {
                                    if (messages != null && messages.size() != 0) {
                                        SystemUtils.logGiftStatus("Receive_TopGift", new Date(messages.get(0).getSentTime()));
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                } else if (currentBean.getIs_gift() == 2) {
                    mView.showGiftOpen(false);
                }
            }
        }
    }


    @Override
    public void deletesureExpiredMatches() {
        ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
        // Local messages are cleared first so the unread total passed to the red-dot listener
        // already excludes them.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, currentBean.getUser_id());
        RedRemindManager.notifyRMessageListener(RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation
                .ConversationType.PRIVATE));
        currentBean.setConversationDelete(true);
        // Marked deleted and saved through RDBDao, then the server is asked to drop the
        // conversation; request errors go through the automatic error callback.
        RDBDao.saveOrUpdate(currentBean);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("target_id", currentBean.getUser_id());
        HttpFactroy.HttpRequestFactroy(HttpConstant.conversation_drop, params, new RequestAutoErrorCallBack<String>() {
        });
    }

    @Override
    public void normalRematchGetVip() {
        // Mirrors doRematch with its own pending flag; state 2 opens the paid-upgrade dialog
        // instead of the chat.
        if (canStartChat.get() == 1) {
            expiredMatchGetVip = true;
            mView.showRematchWait();
            // 此状态，说明正在刷新对方数据，这时什么都不做，等待，或显示等待项
        } else if (canStartChat.compareAndSet(0, 1)) {
            expiredMatchGetVip = true;
            AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, true);
            AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), currentBean
                    .getUser_id());
            mView.showRematchWait();
        } else if (canStartChat.get() == 2) {
            ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
            ((BaseActivity) mContext).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 7));
            // Logs an analytics event for the purchase prompt shown from an expired match.
            FlurryAgent.logEvent("ExpiredMatch_Purchase_Action");
        } else if (canStartChat.get() == 3) {
            mView.showBlockMeTipFragment();
        } else if (canStartChat.get() == 4) {
            mView.showDeteleUserFragment();
        }
    }

    @Override
    public String getUserId() {
        // Returns null and gender 0 when nothing has been tapped yet.
        if (currentBean != null) {
            return currentBean.getUser_id();
        }
        return null;
    }

    @Override
    public int getGender() {
        if (currentBean != null) {
            return currentBean.getGender();
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the view only for request code 1 with RESULT_OK and an extra equal to 7; the
        // data intent is read only after the result is OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int requestFrom = data.getIntExtra("intent_gift_from_activity", 0);
            if (requestFrom == 7) {
                mView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onEventRunEnd(Event event) {
        if (event.getEventCode() == EventCode.Get_User_Profile) {
            // Results are applied only while state is 1; a result that arrives after the state
            // moved on is ignored.
            if (canStartChat.get() == 1) {
                if (event.isSuccess()) {
                    UserProfileItemBean userProfileItemBean = (UserProfileItemBean) event.getReturnParamAtIndex(0);
                    if (currentBean != null) {
                        // The blocked flag is copied onto the conversation before the state
                        // changes, so later reads of currentBean see it.
                        currentBean.setBlocked_me(userProfileItemBean.getStatus().isBlock_me());
                        if (userProfileItemBean.getStatus().isBlock_me()) {
                            canStartChat.set(3);
                            // The block tip is shown only if a rematch or upgrade was waiting;
                            // both pending flags are cleared so neither is replayed.
                            if (doRematch || expiredMatchGetVip) {
                                doRematch = false;
                                expiredMatchGetVip = false;
                                mView.showBlockMeTipFragment();
                            }
                            return;
                        }
                    }
                    // With no block found, or no selection, the state becomes 2; replaying
                    // doRematch(null) or normalRematchGetVip now takes their state-2 branches and
                    // opens the chat or the upgrade dialog.
                    canStartChat.set(2);
                    if (doRematch) {
                        doRematch = false;
                        doRematch(null);
                    }
                    if (expiredMatchGetVip) {
                        expiredMatchGetVip = false;
                        normalRematchGetVip();
                    }
                } else {

                    // An ErrorBean result marks the user deleted and sets state 4 without showing
                    // anything; the next rematch or upgrade call shows the deleted-user tip from
                    // that state.
                    if (event.getReturnParamAtIndex(0) instanceof ErrorBean) {
                        currentBean.setUserDelete(true);
                        canStartChat.set(4);
                    } else {
                        // Any other failure is treated as a network problem: a toast is shown,
                        // pending actions are dropped and the state returns to 0 so the user can
                        // retry.
                        ToastManager.getInstance(mContext).show(R.string.network_slow);
                        doRematch = false;
                        expiredMatchGetVip = false;
                        canStartChat.set(0);
                    }
                }
            }
        }
    }

}
