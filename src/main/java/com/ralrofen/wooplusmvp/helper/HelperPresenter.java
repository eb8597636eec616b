/*
 * Loads the helper interaction list from the user_helper endpoint, drops entries whose data is
 * empty or "{}", and hands the view an adapter. start() marks the stored helper conversation read
 * and subscribes to two events that trigger a full reload; onViewDestroy() unsubscribes.
 * startLodingData() builds a new adapter and records paging state in newTime and lastId.
 * loadMore() sends lastId as the cursor and appends to that same adapter, so it depends on a full
 * load having run first. onActivityResult() opens a chat with the adapter's clicked user for VIP
 * users.
 */
package com.ralrofen.wooplusmvp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.wooplusmvp.helper.bean.HelpBean;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class HelperPresenter implements HelperContract.Presenter,EventManager.OnEventListener {

    HelperContract.View mView;
    Context mContext;
    HelpAdapter helpAdapter;
    /**
     * Set to created_at of the first interaction returned by the latest full load.
     */
    long newTime = 0;
    /**
     * Id of the last interaction in the most recent non-empty page, sent as last_id by loadMore();
     * an empty page leaves the previous value in place.
     */
    String lastId;
    public HelperPresenter(HelperContract.View mView,Context mContext){
        this.mView = mView;
        this.mContext = mContext;
        // The presenter registers itself with the view as soon as it is built.
        mView.setPresenter(this);

    }

    @Override
    public void start() {
        // Without a stored "melvafen_helper" conversation this returns before registering
        // listeners, so gift and User_Helper events never trigger a reload on this screen.
        RConversationBean rConversationBean = RDBDao.findRConversationBean("melvafen_helper");
        if(rConversationBean == null)
            return;
        // Zeroes the unread count and writes it back through RConversationManager before listening
        // starts.
        rConversationBean.setUnread(0);
        RConversationManager.getInstance().saveOrUpdata(rConversationBean);
        AndroidEventManager.getInstance().addEventListener(EventCode.Recive_Rong_Message,this);
        AndroidEventManager.getInstance().addEventListener(EventCode.User_Helper,this);
    }

    @Override
    public void onViewDestroy() {
        // Both listeners are removed even when start() returned early and never added them.
        AndroidEventManager.getInstance().removeEventListener(EventCode.Recive_Rong_Message,this);
        AndroidEventManager.getInstance().removeEventListener(EventCode.User_Helper,this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Acts only when request code 1 returns RESULT_OK, an adapter exists and it holds
                // a click id; non-VIP users get no chat.
                if (resultCode == Activity.RESULT_OK){
                    if(helpAdapter == null || TextUtils.isEmpty(helpAdapter.getClickId()))
                        return;
                    if(SessionBean.userIsVip()){
                        RConversationBean rConversationBean = RDBDao.findRConversationBean(helpAdapter.getClickId());
                        // With no stored conversation, a new bean is built from the adapter's
                        // click id, name and gender, with created and updated times both set to
                        // now.
                        if(rConversationBean == null){
                            rConversationBean = new RConversationBean();
                            rConversationBean.setCreated_at(System.currentTimeMillis());
                            rConversationBean.setUpdated_at(System.currentTimeMillis());
                            rConversationBean.setUser_id(helpAdapter.getClickId());
                            rConversationBean.setDisplay_name(helpAdapter.getName());
                            rConversationBean.setGender(helpAdapter.getGender());
                        }
                        RongYunManager.openRMessageChatActivity(mContext,rConversationBean);
                    }
                }
                break;
        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        if(event.getEventCode() == EventCode.Recive_Rong_Message) {
            // The first event parameter is cast to a Message; only gift-open transient messages
            // cause a reload.
            Message message = (Message) event.getParamAtIndex(0);
            if(message.getContent() instanceof RGiftOpenTransientMessage){
               startLodingData();
            }
        }else if(event.getEventCode() == EventCode.User_Helper){
            // User_Helper reloads only when the event succeeded and its first parameter is the int
            // 2.
            if(event.isSuccess() && 2 == (int) event.getParamAtIndex(0)){
               startLodingData();
            }
        }
    }

    @Override
    public void startLodingData() {
        // Full reload: sends the token and backward=1 and no last_id cursor.
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("backward", "1");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_helper, params, new RequestCustomCallBack<String>() {
            @Override
            public  boolean autoShowError() {
                return true;
            }
            @Override
            public void onSuccess(String responseInfo) {
                if (!TextUtils.isEmpty(responseInfo)){
                    HelpBean helpBean = new Gson().fromJson(responseInfo, HelpBean.class);
                    // A new adapter is made on every full load, so pages appended by loadMore() to
                    // the previous adapter are dropped.
                    helpAdapter = new HelpAdapter( mContext);
                    List<HelpBean.InteractionsBean> interactionsBeenList = new ArrayList<>();
                    if (helpBean.getInteractions() != null) {
                        for (HelpBean.InteractionsBean interactionsBean: helpBean.getInteractions()){
                            // Keeps only entries with real data; for example data "" and data "{}"
                            // are both skipped.
                            if(!TextUtils.isEmpty(interactionsBean.getData()) && !interactionsBean.getData().equals("{}")){
                                interactionsBeenList.add(interactionsBean);
                            }
                        }
                    }
                    helpAdapter.clear();
                    helpAdapter.addAll(interactionsBeenList);
                    // Paging state comes from the unfiltered list, so lastId can be the id of an
                    // entry that was filtered out and never shown, e.g. when the last of three
                    // entries has data "{}".
                    if(helpBean.getInteractions()!=null && helpBean.getInteractions().size()!=0){
                        newTime = helpBean.getInteractions().get(0).getCreated_at();
                        lastId = helpBean.getInteractions().get(helpBean.getInteractions().size() - 1).getId();
                    }
                    // Called even when every entry was filtered out; an empty response string
                    // skips this call entirely.
                    mView.loadComplete(helpAdapter);
                }
            }
        });
    }

    @Override
    public void loadMore() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        // Without a lastId only the token is sent.
        if (!TextUtils.isEmpty(lastId))
            params.addQueryStringParameter("last_id", "" + lastId);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_helper, params, new RequestCustomCallBack<String>() {
            @Override
            public  boolean autoShowError() {
                return true;
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                // After the default error handling, the view is told no more items arrived.
                mView.loadMoreComplete(false);
            }

            @Override
            public void onSuccess(String responseInfo) {
                if (!TextUtils.isEmpty(responseInfo)){
                    HelpBean helpBean = JSON.parseObject(responseInfo, HelpBean.class);
                    // With no adapter yet (no full load has finished), the page is parsed and
                    // discarded and loadMoreComplete is not called.
                    if (helpAdapter != null) {
                        List<HelpBean.InteractionsBean> interactionsBeenList = new ArrayList<>();
                        if (helpBean.getInteractions() != null) {
                            for (HelpBean.InteractionsBean interactionsBean: helpBean.getInteractions()){
                                if(!TextUtils.isEmpty(interactionsBean.getData()) && !interactionsBean.getData().equals("{}")){
                                    interactionsBeenList.add(interactionsBean);
                                }
                            }
                        }
                        helpAdapter.addAll(interactionsBeenList);
                        // Success depends on the raw page size, so a page whose entries were all
                        // filtered out still reports true and advances lastId.
                        if(helpBean.getInteractions()!=null && helpBean.getInteractions().size()!=0){
                            lastId = helpBean.getInteractions().get(helpBean.getInteractions().size() - 1).getId();
                            mView.loadMoreComplete(true);
                        }else{
                            mView.loadMoreComplete(false);
                        }
                    }
                }else{
                    mView.loadMoreComplete(false);
                }
            }
        });
    }

}
