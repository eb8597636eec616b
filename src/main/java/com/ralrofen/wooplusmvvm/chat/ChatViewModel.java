/*
 * Holds the state of a chat screen with two lists: visitors, which are paged by a timestamp cursor
 * and can be split by an expired-title row, and admirers, which are gift conversations. Observable
 * fields feed data-bound views, and SingleLiveEvents carry one-shot clicks and navigation out to
 * the view. The constructor reads the list layout from remote config and registers for
 * conversation updates, and onCleared removes that registration. The unread count fetched by
 * getUnreadVisitor also decides which Delete-status items loadVisitor keeps, so the order in which
 * those two callbacks arrive matters. Clicking an admirer stores the selected conversation, and
 * the respond and gift-notify actions then read it.
 */
package com.ralrofen.wooplusmvvm.chat;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.bean.MyGiftsBean;
import com.ralrofen.melvafen.bean.OpenGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RConversationListener;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.wooplusmvvm.chat.vistor.UnreadVisitorJSON;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON;
import com.ralrofen.wooplusmvvm.data.MvvmDataRepository;
import com.ralrofen.wooplusmvvm.data.MvvmDataSource;

import gtq.androideventmanager.AndroidEventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import melvafen.mason.com.base.core.SingleLiveEvent;

/**
 * Each conversation save or update reported through RConversationListener triggers a full reload
 * of the admirers list.
 */
public class ChatViewModel extends AndroidViewModel implements RConversationListener {
    /**
     * 删除本地访问列表中的项
     */
    private final SingleLiveEvent<Integer> removeVisitor = new SingleLiveEvent<>();

    /**
     * Twelve hours in milliseconds (43,200,000), which still fits in int arithmetic before
     * widening to long.
     */
    public static final long VISITOR_LASTTIME = 12 * 3600 * 1000;
    /**
     * Both sentinels are negative so they can never be confused with a real index returned by
     * getVisitorLastTitleItem.
     */
    public static final int VISITOR_TYPE_NOPAST = -1;//没有过期
    public static final int VISITOR_TYPE_ALLPAST = -2;//全部过期
    /**
     * Read once in the constructor; a failed read leaves visitortype at VISITORTYPE_A.
     */
    public static final String REMOTE_CONFIG_VISITORTYPE_KEY = "visitor_user_type";
    /**
     * Layout A shows a plain list whose row type depends only on VIP state; layout B adds an
     * expired-title row.
     */
    public static final int VISITORTYPE_A = 1;
    public static final int VISITORTYPE_B = 2;
    public int visitortype = VISITORTYPE_A;
    /**
     * Paging cursor: updated_at of the last kept item of the previous page; a refresh resets it to
     * 0.
     */
    public long lastVisitorTime = 0;
    /**
     * 是否显示打开礼物的动画
     */
    public final ObservableField<Boolean> isOpenGiftAnim = new ObservableField<>();
    /**
     * 回复区域data
     */
    public final ObservableField<RConversationBean> openGiftConversationBean = new ObservableField<>();

    /**
     * Visitor data
     */
    public final ObservableArrayList<VistorJSON.VisitorBean> vistorBeans = new ObservableArrayList<>();

    /**
     * VisitorList 的刷新显示
     */
    public final ObservableField<Boolean> visitorRefreshing = new ObservableField<>();

    /**
     * 下一页是否还有值
     */
    public final ObservableField<Boolean> visitorHasMore = new ObservableField<>();

    /**
     * 无网络显示
     */
    public final ObservableField<Boolean> visitorNetFailView = new ObservableField<>();
    /**
     * Set from the filtered items of the latest page only, not from the whole accumulated list.
     */
    public final ObservableField<Boolean> visitorNoDataView = new ObservableField<>();


    /**
     * Badge count; starts at 0, is set by getUnreadVisitor and is reset to 0 when a visitor page
     * arrives for a VIP user.
     */
    public final ObservableField<Integer> visitorUnreadNum = new ObservableField<>(0);

    /**
     * 网络返回的未读消息条数
     */
    public int visitorListUnReadNum = 0;
    /**
     * 初次刷新的loading
     */
    public final ObservableField<Boolean> visitorFirstRefreshing = new ObservableField<>();
    /**
     * visitorClick carries a visitor id, respondClick the user id of the selected admirer
     * conversation, and showVipFragment a drawable resource id.
     */
    private final SingleLiveEvent<String> visitorClick = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> respondClick = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> showVipFragment = new SingleLiveEvent<>();

    /**
     * 页码
     */
    int visitorPage = 0;
    /**
     * admirers data
     */
    public final ObservableArrayList<RConversationBean> admirersBeans = new ObservableArrayList<>();

    /**
     * AdmirersList 的刷新显示
     */
    public final ObservableField<Boolean> admirersRefreshing = new ObservableField<>();

    /**
     * 下一页是否还有值
     */
    public final ObservableField<Boolean> admirersHasMore = new ObservableField<>();

    /**
     * 无网络显示
     */
    public final ObservableField<Boolean> admirersNetFailView = new ObservableField<>();
    /**
     * True when the latest admirers response held no RConversationBean items.
     */
    public final ObservableField<Boolean> admirersNoDataView = new ObservableField<>();


    /**
     * Number of admirers whose gift is not yet opened (is_gift != 2), recounted over the whole
     * list after each load.
     */
    public final ObservableField<Integer> admirersUnreadNum = new ObservableField<>(0);

    /**
     * 初次刷新的loading
     */
    public final ObservableField<Boolean> admirersFirstRefreshing = new ObservableField<>();
    public final ObservableField<Integer> chatUnreadNum = new ObservableField<>();

    /**
     * Source for remote config, server time, VIP state, the last-read visitor time and all list
     * loading.
     */
    MvvmDataSource mDatasRepository;
    /**
     * Application context, used here for toasts.
     */
    Context mContext;

    public ChatViewModel(@NonNull Application application, MvvmDataRepository datasRepository) {
        super(application);
        mContext = application;
        mDatasRepository = datasRepository;
        // Any failure reading the remote config is logged and the default layout A is kept.
        try {
            visitortype = mDatasRepository.getIntRemoteConfig(REMOTE_CONFIG_VISITORTYPE_KEY);
        } catch (Exception e) {
            FlurryAgent.logException(e);
        }
        // Paired with the removal in onCleared.
        RongYunManager.addRConversationListener(this);
    }

    /**
     * Changes only the field; nothing is reloaded, so the new layout takes effect on the adapter's
     * next count or type query.
     */
    public void setVisitortype(int visitortype) {
        this.visitortype = visitortype;
    }

    public void start() {
        // First load with refresh: the first-load spinner is shown but not the pull-to-refresh
        // indicator. The visitor list itself is not loaded here.
        loadAdmirers(true, true, false);
        getUnreadVisitor();
    }

    /**
     * 获取VisitorList的item条数
     */
    public int getItemCountForVisitor() {
        // Layout B adds one row for the expired title unless nothing is expired. Example: 5
        // visitors with the last 2 expired gives 6 rows; an empty list returns NOPAST and gives 0.
        if (visitortype == VISITORTYPE_A) {
            return vistorBeans.size();
        } else {
            int lastTitlePosition = getVisitorLastTitleItem();
            if (lastTitlePosition == VISITOR_TYPE_NOPAST) {
                return vistorBeans.size();
            } else {
                return vistorBeans.size() + 1;
            }
        }
    }

    /**
     * 获取上次查看visitor的时间戳
     */
    public long getVisitorLasttime() {
        return mDatasRepository.getLastReadVisitorTime();
    }

    /**
     * 更新上次查看visitor的时间戳
     */
    public void updateVisitorLasttime() {
        // Stores server time rather than the device clock, so it can be compared with the
        // server-based expiry check.
        mDatasRepository.saveLastReadVisitorTime(mDatasRepository.getSeverTime());
    }

    /**
     * 返回对应的item的数据, 过期标题的位置返回null
     *
     * @param position
     */
    public VistorJSON.VisitorBean getVisitorItem(int position) {
        // Mapping in layout B with 5 visitors and last fresh index 2: positions 0–2 map to items
        // 0–2, position 3 is the title (null), and positions 4–5 map to items 3–4. When all are
        // expired, position 0 is the title and position n maps to item n-1.
        if (visitortype == VISITORTYPE_A) {
            return vistorBeans.get(position);
        }
        // The list is rescanned against the current server time on every call, so rows can shift
        // as time passes.
        int lastTitlePosition = getVisitorLastTitleItem();
        if (lastTitlePosition == VISITOR_TYPE_ALLPAST) {//全部过期
            if (position == 0) {
                return null;
            } else {
                return vistorBeans.get(position - 1);
            }
        } else if (lastTitlePosition == VISITOR_TYPE_NOPAST) {//全部未过期
            return vistorBeans.get(position);
        } else {//部分过期 过期标题的位置
            if (position < lastTitlePosition + 1) {
                return vistorBeans.get(position);
            } else if (position == lastTitlePosition + 1) {
                return null;
            }
        }
        // Reached only in the partial case for positions after the title row, which removes the
        // one-row offset.
        return vistorBeans.get(position - 1);
    }

    /**
     * 返回对应item的类型: 0 普通, 2 过期标题, 3 需要VIP才能查看
     *
     * @param position
     */
    public int getViewTypeForVisitor(int position) {
        // Layout A has no title rows; VIP state alone picks type 0 or type 3.
        if (visitortype == VISITORTYPE_A) {
            if (mDatasRepository.isUserVip()) {
                return 0;
            } else {
                return 3;
            }
        } else {
            // Layout B: fresh rows are always type 0, whatever the VIP state. When every item is
            // expired, and in the partial case, rows after the title are 0 for VIPs and 3
            // otherwise.
            int lastTitlePosition = getVisitorLastTitleItem();

            if (lastTitlePosition == VISITOR_TYPE_ALLPAST) {//全部过期
                if (position == 0) {
                    return 2;
                }
            } else if (lastTitlePosition == VISITOR_TYPE_NOPAST) {//全部未过期
                return 0;
            } else {//部分过期 过期标题的位置
                if (position < lastTitlePosition + 1) {
                    return 0;
                } else if (position == lastTitlePosition + 1) {
                    return 2;
                }
            }
            // Reached for expired rows: positions after 0 when all are expired, or after the title
            // in the partial case.
            if (mDatasRepository.isUserVip()) {
                return 0;
            } else {
                return 3;
            }
        }
    }

    /**
     * 返回过期分割item的位置 在这个上面的都是没有过期的visitor
     *
     * @return 没有过期->VISITOR_TYPE_NOPAST=-1
     * 全部过期->VISITOR_TYPE_ALLPAST=-2
     * 部分过期->最后一个未过期item的位置
     */
    public int getVisitorLastTitleItem() {
        // Rows count as expired once updated_at is at least VISITOR_LASTTIME (12 h) older than
        // server time. An empty list returns VISITOR_TYPE_NOPAST. The result assumes vistorBeans
        // is ordered newest first.
        long severTime = mDatasRepository.getSeverTime();
        // Example with server time S and items at S-1h, S-5h, S-13h: at i=0 the first item is
        // fresh and so is the next; at i=1 the item is fresh and the next is expired, so 1 is
        // returned and the title sits at adapter position 2. Only the first fresh-to-expired
        // boundary is found. updated_at and server time are compared directly, so they must share
        // a unit.
        for (int i = 0, size = vistorBeans.size(); i < size; i++) {
            VistorJSON.VisitorBean data = vistorBeans.get(i);
            if (i == 0 && data.getUpdated_at() <= severTime - VISITOR_LASTTIME) {//全部过期
                return VISITOR_TYPE_ALLPAST;
            }
            if (i + 1 < size && data.getUpdated_at() > severTime - VISITOR_LASTTIME && vistorBeans.get(i + 1).getUpdated_at
                    () <= severTime - VISITOR_LASTTIME) {//部分过期
                return i;
            }
        }
        return VISITOR_TYPE_NOPAST;//全部没过期
    }

    /**
     * Only a successful response changes the counters; noMore and failure leave both unchanged.
     */
    public void getUnreadVisitor() {
        mDatasRepository.loadUnreadVisitor(new MvvmDataSource.LoadUnreadVisitorCallback() {
            @Override
            public void onUserItemLoaded(UnreadVisitorJSON.DataBean data) {
                // Sets both the badge and the countdown that loadVisitor uses to exempt unread
                // Delete-status visitors. Its value when a visitor page arrives decides which items
                // are kept.
                visitorUnreadNum.set(data.getTotal_visited_times());
                visitorListUnReadNum = data.getTotal_visited_times();
            }

            @Override
            public void noMore() {

            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * 加载visitorList数据
     *
     * @param isRefresh         刷新还是加载
     * @param enableRefrshView 刷新的显示
     */
    public void loadVisitor(final boolean isRefresh, final boolean enableRefrshView) {
        // Not a first load, so the first-load spinner is left unchanged.
        loadVisitor(false, isRefresh, enableRefrshView);
    }

    /**
     * 加载visitorList数据
     * @param isFirstLoad       是否第一次加载
     * @param isRefresh         刷新还是加载
     * @param enableRefrshView  刷新的显示
     */
    public void loadVisitor(final boolean isFirstLoad,
                            final boolean isRefresh,
                            final boolean enableRefrshView) {
        if (isFirstLoad) {
            visitorFirstRefreshing.set(true);
        }
        if (enableRefrshView && isRefresh) {
            visitorRefreshing.set(true);
        }
        if (isRefresh) {
            // The repository receives 0 as the cursor, the same value it gets on the very first
            // load.
            lastVisitorTime = 0;
        }
        mDatasRepository.loadVisitor(lastVisitorTime, new MvvmDataSource.LoadUserItemCallback() {
            @Override
            public void onUserItemLoaded(List<Object> userItemList) {
                visitorRefreshing.set(false);
                visitorNetFailView.set(false);
                visitorFirstRefreshing.set(false);
                // VIP users can see every visitor, so any page arriving clears their badge.
                if (SessionBean.userIsVip()) {
                    visitorUnreadNum.set(0);
                }
                List<VistorJSON.VisitorBean> visitorBeanList = new ArrayList<>();
                // The first visitorListUnReadNum items are kept even if their status is Delete.
                // Once that count reaches zero, Delete-status visitors are dropped. The counter
                // persists across pages, so exemptions carry over from one page to the next.
                for (Object object : userItemList) {
                    // Objects of any other type in the response are ignored and do not use up the
                    // unread exemption.
                    if (object instanceof VistorJSON.VisitorBean) {
                        // Example: counter 3 and a page with Delete items at indexes 2 and 5.
                        // Indexes 0–2 are kept and the counter drops to 0, so index 2 stays while
                        // index 5 is dropped, leaving 19 of 20 items.
                        if (visitorListUnReadNum > 0) {
                            visitorListUnReadNum--;
                        } else {
                            if (((VistorJSON.VisitorBean) object).getVisitor().getStatus() == UserStatus.Delete) {
                                continue;
                            }
                        }
                        visitorBeanList.add((VistorJSON.VisitorBean) object);
                    }
                }
                // A refresh clears the old rows only once the response has arrived, so the list
                // stays visible during the request. visitorPage counts the pages loaded since the
                // last refresh.
                if (isRefresh) {
                    visitorPage = 0;
                    vistorBeans.clear();
                } else {
                    visitorPage += 1;
                }
                // Fewer than 20 items returned on a page is taken to mean there is no next page.
                if (userItemList.size() < 20) {
                    visitorHasMore.set(false);
                } else {
                    visitorHasMore.set(true);
                }
                vistorBeans.addAll(visitorBeanList);
                visitorNoDataView.set(visitorBeanList.isEmpty());
                if (visitorBeanList.size() != 0) {
                    // If every item on the page was filtered out, the cursor keeps its previous
                    // value.
                    lastVisitorTime = visitorBeanList.get(visitorBeanList.size() - 1).getUpdated_at();
                }
            }

            @Override
            public void onDataNotAvailable() {
                // On failure the spinners are hidden and the network-failure view is shown; the
                // list and the cursor are left as they were.
                visitorFirstRefreshing.set(false);
                visitorRefreshing.set(false);
                visitorNetFailView.set(true);
            }

            @Override
            public void noMore() {
                // noMore stops further paging and keeps the current rows.
                visitorRefreshing.set(false);
                visitorNetFailView.set(false);
                visitorFirstRefreshing.set(false);
                visitorHasMore.set(false);
            }
        });
    }


    public void loadAdmirers(final boolean isRefresh, final boolean enableRefrshView) {
        loadAdmirers(false, isRefresh, enableRefrshView);
    }

    /**
     * 加载admirers数据
     *
     * @param isFirstLoad       是否第一次加载
     * @param isRefresh         刷新还是加载
     * @param enableRefrshView 刷新的显示
     */
    public void loadAdmirers(final boolean isFirstLoad, final boolean isRefresh, final boolean enableRefrshView) {
        if (isFirstLoad) {
            admirersFirstRefreshing.set(true);
        }
        if (enableRefrshView && isRefresh) {
            admirersRefreshing.set(true);
        }
        // The admirers request takes no cursor, so each success carries the full set and paging is
        // always reported as finished.
        mDatasRepository.loadTopAdmirers(new MvvmDataSource.LoadUserItemCallback() {
            @Override
            public void onUserItemLoaded(List<Object> userItemList) {
                admirersRefreshing.set(false);
                admirersNetFailView.set(false);
                admirersFirstRefreshing.set(false);
                List<RConversationBean> RConversationBeanList = new ArrayList<>();
                for (Object object : userItemList) {
                    if (object instanceof RConversationBean) {
                        RConversationBeanList.add((RConversationBean) object);
                    }
                }
                // The two-argument overload passes isRefresh directly;
                // notifyRConversationSaveOrUpdate uses it with true, which replaces the list.
                if (isRefresh) {
                    admirersBeans.clear();
                }
                admirersHasMore.set(false);
                admirersBeans.addAll(RConversationBeanList);
                admirersNoDataView.set(RConversationBeanList.isEmpty());
                // Example: is_gift values 2, 0, 1, 2 give an unread count of 2.
                int admirerUnreadNum = 0;
                for (final RConversationBean conversationBean : admirersBeans) {
                    // 2: 礼物已打开
                    if (conversationBean.getIs_gift() != 2) {
                        admirerUnreadNum++;
                    }
                    // A missing gift URL is fetched per admirer, written into the bean already in
                    // the list and persisted through the repository. A failed fetch leaves it
                    // empty, so it is tried again on the next load.
                    if (TextUtils.isEmpty(conversationBean.getGift_url())) {
                        mDatasRepository.getGiftData(conversationBean.getUser_id(), new MvvmDataSource
                                .LoadGiftCallback() {
                            @Override
                            public void onGiftLoaded(String giftUrl, String giftContent) {
                                conversationBean.setGift_url(giftUrl);
                                conversationBean.setGift_content(giftContent);
                                mDatasRepository.saveGiftData(conversationBean.getUser_id(), conversationBean
                                        .getGift_url(), conversationBean.getGift_content());
                            }

                            @Override
                            public void noMore() {

                            }

                            @Override
                            public void onDataNotAvailable() {

                            }
                        });
                    }
                }
                // Set after the loop; the asynchronous gift fetches do not change this count.
                admirersUnreadNum.set(admirerUnreadNum);
            }

            @Override
            public void onDataNotAvailable() {
                // The existing admirers stay in place; only the spinners and the failure view
                // change.
                admirersFirstRefreshing.set(false);
                admirersRefreshing.set(false);
                admirersNetFailView.set(true);
            }

            @Override
            public void noMore() {

            }
        });
    }

    /**
     * visitorList的点击事件
     *
     * @param position 点击的位置
     */
    public void onClickVisitor(int position) {
        // A null item means the title row, so clicks on it do nothing. The item is looked up again
        // for each use, rescanning the list each time.
        if (getVisitorItem(position) != null) {
            String uid = getVisitorItem(position).getVisitor_id();
            // A Delete-status visitor is reported unavailable. The adapter position, title offset
            // included, is posted so the view can remove that row.
            if (getVisitorItem(position).getVisitor().getStatus() == UserStatus.Delete) {
                ToastManager.getInstance(mContext).show(R.string.user_unavailable_toast);
                removeVisitor.setValue(position);
                return;
            }
            // Type 3 rows open the VIP screen instead of the profile.
            if (getViewTypeForVisitor(position) == 3) {//VIP可见
                showVipFragment.setValue(R.drawable.vip_image_chat);
            } else {
                visitorClick.setValue(uid);
            }
        }
    }

    /**
     * 回复选中的礼物
     */
    public void onClickRespondForGift() {
        // Nothing happens until an admirer has been selected through onClickAdmirers.
        if (openGiftConversationBean.get() == null) {
            return;
        }
        String uid = openGiftConversationBean.get().getUser_id();
        respondClick.setValue(uid);
    }

    /**
     * 通知礼物发送者礼物已被打开
     */
    public void openGiftNotifySender() {
        if (openGiftConversationBean.get() == null) {
            return;
        }
        // Captured before the request so that a later selection cannot change which sender is
        // notified.
        final RConversationBean rConversationBean = openGiftConversationBean.get();
        RequestParams params = new RequestParams();
        // The query sends the session token and the id of the user who sent the gift.
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("sender_id", rConversationBean.getUser_id());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_gift, params, new
                RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String obj) {
                        MyGiftsBean myGiftsBean = JSONObject.parseObject(obj, MyGiftsBean.class);
                        // Only the first returned gift is used; an empty or unparsable response
                        // sends no notification.
                        if (myGiftsBean != null && myGiftsBean.getUser_gifts() != null && myGiftsBean.getUser_gifts()
                                .size() > 0) {
                            String giftImageUrl = myGiftsBean.getUser_gifts().get(0).getCommodity()
                                    .getImage_url();
                            String giftWord = myGiftsBean.getUser_gifts().get(0).getGift_words();
                            String giftName = myGiftsBean.getUser_gifts().get(0).getCommodity().getName();
                            String gift_id = myGiftsBean.getUser_gifts().get(0).getCommodity().getId();
                            // Rebuilds the first gift as an OpenGiftBean, with id, words and
                            // commodity image, name and id, for UploadUserHelper.
                            OpenGiftBean openGiftBean = new OpenGiftBean();
                            OpenGiftBean.GiftBean giftBean = new OpenGiftBean.GiftBean();
                            giftBean.setId(myGiftsBean.getUser_gifts().get(0).getId());
                            giftBean.setGift_words(giftWord);
                            OpenGiftBean.GiftBean.CommodityBean commodityBean = new OpenGiftBean.GiftBean
                                    .CommodityBean();
                            commodityBean.setImage_url(giftImageUrl);
                            commodityBean.setName(giftName);
                            commodityBean.setId(gift_id);
                            giftBean.setCommodity(commodityBean);
                            openGiftBean.setGift(giftBean);
                            UploadUserHelper(rConversationBean, openGiftBean);
                        }
                    }

                    @Override
                    public boolean autoShowError() {
                        return true;
                    }
                });
    }

    /**
     * Notifies the gift sender in two ways: it queues a User_Helper event with the sender's id,
     * name, gender and the gift, then sends a gift-opened message in the private conversation with
     * the sender.
     */
    private void UploadUserHelper(RConversationBean bean, OpenGiftBean openGiftBean) {
        int sendoption = 1;
        AndroidEventManager.getInstance().pushEventRetry(EventCode.User_Helper, (long) 1000, true, sendoption, bean
                .getUser_id(), bean.getDisplay_name(), bean.getGender(), openGiftBean);
        RGiftOpenTransientMessage myTextMessage = new RGiftOpenTransientMessage();
        String content = MelvaFenApplication.getInstance().getResources().getString(R.string.Notice_gift_opened_ios_she);
        String pushContent = MelvaFenApplication.getInstance().getResources().getString(R.string
                .Open_gift_push_content_female);
        // Gender value 1 switches both texts to the _he and _male resources; any other value keeps
        // the defaults.
        if (UserBean.getUserBean().getGender() == 1) {
            content = MelvaFenApplication.getInstance().getResources().getString(R.string.Notice_gift_opened_ios_he);
            pushContent = MelvaFenApplication.getInstance().getResources().getString(R.string
                    .Open_gift_push_content_male);
        }
        myTextMessage.setGift_name(openGiftBean.getGift().getCommodity().getName());
        myTextMessage.setMessage(content);
        myTextMessage.setGift_id(openGiftBean.getGift().getCommodity().getId());
        Message rongMessage = new Message();
        // A private conversation addressed to the gift sender's user id.
        rongMessage.setConversationType(Conversation.ConversationType.PRIVATE);
        rongMessage.setTargetId(bean.getUser_id());
        rongMessage.setContent(myTextMessage);
        // Builds {"message":{"receiver_id": sender id, "id": own user id}} as the third
        // sendMessage argument, alongside the push text.
        org.json.JSONObject json = new org.json.JSONObject();
        org.json.JSONObject messageJson = new org.json.JSONObject();
        try {
            messageJson.put("receiver_id", bean.getUser_id());
            messageJson.put("id", SessionBean.getUserId());
            json.put("message", messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both results are ignored: there is no retry or feedback if sending fails.
        RongIM.getInstance().getRongIMClient().sendMessage(rongMessage, pushContent, json.toString(), new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {

            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * admirersList的点击事件
     *
     * @param position 点击的位置
     */
    public void onClickAdmirers(int position) {
        // Example: the first click on an unopened gift sets is_gift to 2, saves it and plays the
        // animation; a second click on the same row sets the animation flag to false.
        openGiftConversationBean.set(admirersBeans.get(position));
        if (admirersBeans.get(position).getIs_gift() != 2) {
            admirersBeans.get(position).setIs_gift(2);
            RConversationManager.getInstance().saveOrUpdata(admirersBeans.get(position));
            isOpenGiftAnim.set(true);
        } else {
            isOpenGiftAnim.set(false);
        }
    }


    /**
     * 根据不同的实验结果判断是否要显示visitor item
     * 目前只区分A B实验
     *
     * @param experimentId
     * @param isVsitorVisiable
     * @param lastVisitorRefreashTimeStamp
     * @param lastVisitorTime
     */
    public boolean isVisitorVisiable(int experimentId, boolean isVsitorVisiable, long lastVisitorRefreashTimeStamp,
                                     long lastVisitorTime) {
        // Experiment 1 passes the caller's flag through; any id other than 1 or 2 always shows the
        // item.
        if (experimentId == 1) {
            return isVsitorVisiable;
        } else if (experimentId == 2) {
            // 小于12小时才显示
            long lastVisitorRead = lastVisitorRefreashTimeStamp == 0 ?
                    System.currentTimeMillis() : lastVisitorRefreashTimeStamp;
            if (lastVisitorRead - lastVisitorTime < 12 * 60 * 60 * 1000) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The events are exposed for the view to observe and are posted only from inside this class.
     */
    public SingleLiveEvent<String> getVisitorClick() {
        return visitorClick;
    }

    public SingleLiveEvent<String> getRespondClick() {
        return respondClick;
    }

    public SingleLiveEvent<Integer> getShowVipFragment() {
        return showVipFragment;
    }

    public SingleLiveEvent<Integer> getRemoveVisitor() {
        return removeVisitor;
    }

    @Override
    public void notifyRConversationSaveOrUpdate(RConversationBean beans) {
        // Refresh without the indicator, so an updated conversation replaces the admirers list
        // quietly.
        loadAdmirers(true, false);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this, this ViewModel would keep receiving conversation updates and reloading
        // after it is cleared.
        RongYunManager.removeRConversationListener(this);
    }

    public void startUserprofile(String fromUser) {

    }


}
