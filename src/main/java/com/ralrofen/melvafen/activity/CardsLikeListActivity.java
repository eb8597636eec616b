/*
 * Shows the profiles returned by the new_mylikes endpoint, lets the user open a profile or start a
 * chat, and pages in more entries as the user scrolls. refresh replaces mItemBeans with the first
 * page, and loadMore appends the next page keyed by the last item's created_at; both feed the one
 * shared adapter. canLoadMore comes from each response's more flag and gates further paging. Chat
 * taps go to the chat screen or a purchase dialog, depending on VIP status and any stored
 * conversation. A result carrying gift source 2 reopens a chat for the last tapped user.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.CardsLikeListAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.LikeListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayChoosePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CardsLikeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RequestView mRequestView;
    private ListView mListView;
    private CardsLikeListAdapter mLikeListAdapter;
    /**
     * Changed in place with clear and addAll, never reassigned, because this instance is the one
     * passed to the adapter's constructor.
     */
    private List<LikeListBean.DataBean.ListBean> mItemBeans = new ArrayList<>();
    private SwipeRefreshView pullToRefreshView;
    /**
     * Starts true and is overwritten by each successful response's isMore flag; once it is false,
     * a load-more gesture only stops the loading indicator.
     */
    boolean canLoadMore = true;
    /**
     * Item from the most recent chat tap, kept so onActivityResult can start a chat with the same
     * user; it is null until the first tap.
     */
    private LikeListBean.DataBean.ListBean clickUserBean;
    /**
     * Milliseconds of retry budget used by startMessageChatActivity, growing by 1000 per launch
     * and not reset in this class. Launches at 0, 1000 … 5000 pass the check, so at most six
     * intents start over the activity's life.
     */
    private int keepTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_like_list);
        initView();
//      register
        long register_time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "register_time", 0);
        // The window is 1000*60*60*24*2 = 172,800,000 ms, two days, which still fits in an int.
        // With the default register_time of 0 the difference is the whole epoch time, so the check
        // is false.
        boolean isleass2d = (System.currentTimeMillis() - register_time) < 1000 * 60 * 60 * 24 * 2;
        if (isleass2d && !SessionBean.userIsVip()) {
            FlurryAgent.logEvent("YouLike_Display_RegisterLess2D_NotVIP");
        }
    }

    private void initView() {
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(R.string.Liked_Profiles);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        pullToRefreshView = (SwipeRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) findViewById(R.id.listview);
        // Handles the chat button on a row, separately from the row tap handled by onItemClick.
        mLikeListAdapter = new CardsLikeListAdapter(this, mItemBeans, new CardsLikeListAdapter.OnChatClickListener() {
            @Override
            public void onChatClick(View view, int position) {
                long register_time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "register_time", 0);
                boolean isleass2d = (System.currentTimeMillis() - register_time) < 1000 * 60 * 60 * 24 * 2;
                if (isleass2d && !SessionBean.userIsVip()) {
                    FlurryAgent.logEvent("YouLike_TapChat_NotVIP");
                }
                // Stored before routing so a later gift result in onActivityResult can reuse the
                // same user.
                clickUserBean = (LikeListBean.DataBean.ListBean) mLikeListAdapter.getItem(position);
                RConversationBean rConversationBean = RDBDao.findRConversationBean(clickUserBean.getTarget_id());
                // For VIP users, a stored conversation is reused or a new one is created with
                // current timestamps. User id, name and gender are then always overwritten from
                // the tapped item.
                if (UserBean.getUserBean().isVIP()) {
                    //if user is vip user, you can chat with anyone
                    if (rConversationBean == null) {
                        rConversationBean = new RConversationBean();
                        rConversationBean.setCreated_at(System.currentTimeMillis());
                        rConversationBean.setUpdated_at(System.currentTimeMillis());
                    }
                    rConversationBean.setUser_id(clickUserBean.getTarget_id());
                    rConversationBean.setDisplay_name(clickUserBean.getProfile().getDisplay_name());
                    rConversationBean.setGender(clickUserBean.getProfile().getGender());
                    RongYunManager.openRMessageChatActivity(CardsLikeListActivity.this, rConversationBean);
                    // Pushes id, name and avatar into the RongIM user cache; a null avatar becomes
                    // a null Uri. A newly created bean has no avatar set here.
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(rConversationBean.getUser_id(), rConversationBean.getDisplay_name(), rConversationBean.getAvatar() != null ? Uri.parse(rConversationBean.getAvatar()) : null));
                } else if (rConversationBean == null || rConversationBean.checkUnableChat()) {
                    // Reached for non-VIP users when no conversation is stored or the stored one
                    // reports checkUnableChat.
                    FlurryAgent.logEvent("Profile_ChatAction_ToPurchase");
                    showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 2));
                } else {
                    // Non-VIP user with a stored conversation that allows chatting: opens it
                    // unchanged, without copying fields from the tapped item.
                    RongYunManager.openRMessageChatActivity(CardsLikeListActivity.this, rConversationBean);
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(rConversationBean.getUser_id(), rConversationBean.getDisplay_name(), rConversationBean.getAvatar() != null ? Uri.parse(rConversationBean.getAvatar()) : null));
                }
            }
        });
        mListView.setAdapter(mLikeListAdapter);
        mListView.setOnItemClickListener(this);
        setupRefreshLayout();
        // Sets the red-point flag to true each time this screen is built.
        CardsPlayChoosePreferences.setShowRedPoint(CardsLikeListActivity.this, true);
        // First load. mRequestView stays visible until a success hides it, so the retry view in
        // onError only appears before the first successful load.
        refresh();
    }

    private void setupRefreshLayout() {
        pullToRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        pullToRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.deep_purple_A200));
        pullToRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading is delayed 1200 ms on the app handler; the spinner is cleared by
                // loadMore's callbacks.
                if (canLoadMore) {
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    }, 1200);
                } else {
                    pullToRefreshView.setLoading(false);
                }
            }
        });
        pullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No canLoadMore check here, because refresh replaces the list and resets
                // canLoadMore from the new response.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; only an extra intent_gift_from_activity
        // equal to 2, plus a prior chat tap, triggers the chat.
        if (data != null) {
            int gift_from = data.getIntExtra("intent_gift_from_activity", 0);
            if (gift_from == 2 && clickUserBean != null) {
                startMessageChatActivity();
            }
        }
    }

    private void startMessageChatActivity() {
        // In a Rong session, a fresh conversation bean is built from clickUserBean and opened
        // directly. Otherwise MessageChatActivity is launched and this method reschedules itself
        // every second. It stops once that screen is current or keepTime exceeds 5000.
        if (SessionBean.getSessionBean().getSession().isRong()) {
            RConversationBean rConversationBean = new RConversationBean();
            rConversationBean.setUser_id(clickUserBean.getTarget_id());
            rConversationBean.setDisplay_name(clickUserBean.getProfile().getDisplay_name());
            rConversationBean.setGender(clickUserBean.getProfile().getGender());
            rConversationBean.setCreated_at(System.currentTimeMillis());
            rConversationBean.setUpdated_at(System.currentTimeMillis());
            RongYunManager.openRMessageChatActivity(this, rConversationBean);
        } else {
            // stop retrying once the keep time has run out
            if (keepTime > 5000) return;
            // if the current activity is already MessageChatActivity, return
            if ((MelvaFenApplication.getInstance().currentActivity()) instanceof MessageChatActivity) {
                return;
            }
            Intent intent = new Intent(CardsLikeListActivity.this, MessageChatActivity.class);
            intent.putExtra("intent_user_id", clickUserBean.getTarget_id());
            startActivity(intent);
            // Counted before rescheduling, so each one-second retry uses up part of the 5000 ms
            // budget.
            keepTime += 1000;
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMessageChatActivity();
                }
            }, 1000);
        }
    }

    private void refresh() {
        RequestParams requestParams = new RequestParams();
        // GET with no cursor parameter, which returns the first page.
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.new_mylikes, requestParams, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                mRequestView.setVisibility(View.GONE);
                pullToRefreshView.setRefreshing(false);
                LikeListBean likeListBean = JSONObject.parseObject(s, LikeListBean.class);
                if (likeListBean.getData() != null) {
                    // clear then addAll replaces the list. When data is null, the list and
                    // canLoadMore stay as they were, but the spinner has already stopped.
                    canLoadMore = likeListBean.getData().isMore();
                    mItemBeans.clear();
                    mItemBeans.addAll(likeListBean.getData().getList());
                    mLikeListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                pullToRefreshView.setRefreshing(false);
                // The tap-to-retry view only replaces the initial loading state; after a
                // successful load, a failed pull-to-refresh just stops the spinner.
                if (mRequestView.getVisibility() == View.VISIBLE) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            mRequestView.startLoading();
                            refresh();
                        }
                    }, errorBean);
                }
            }

            @Override
            public boolean autoShowError() {
                // Returning false turns off automatic error display, so this callback alone
                // decides what the user sees.
                return false;
            }
        });
    }

    private void loadMore() {
        RequestParams requestParams = new RequestParams();
        // Cursor is the created_at of the last loaded item, sent as a string. This requires
        // mItemBeans to hold at least one item.
        requestParams.addQueryStringParameter("last_created_at", mItemBeans.get(mItemBeans.size() - 1).getCreated_at() + "");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.new_mylikes, requestParams, new RequestAutoErrorCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LikeListBean likeListBean = JSONObject.parseObject(s, LikeListBean.class);
                if (likeListBean.getData() != null) {
                    // Appended after existing rows; canLoadMore is updated from the same response.
                    mItemBeans.addAll(likeListBean.getData().getList());
                    mLikeListAdapter.notifyDataSetChanged();
                    canLoadMore = likeListBean.getData().isMore();
                }
                // Cleared whether or not the response had data.
                pullToRefreshView.setLoading(false);
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // The parent callback handles the automatic error display; this override only adds
                // stopping the loading indicator.
                super.onError(errorBean);
                pullToRefreshView.setLoading(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows whose adapter item is null are ignored.
        if (adapterView.getAdapter().getItem(i) == null)
            return;
        //      register
        long register_time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "register_time", 0);
        boolean isleass2d = (System.currentTimeMillis() - register_time) < 1000 * 60 * 60 * 24 * 2;
        if (isleass2d && !SessionBean.userIsVip()) {
            FlurryAgent.logEvent("YouLike_ToProfile_NotVIP");
        }
        // Opens the profile screen with the constant 5 and the tapped item's profile id.
        V320UserprofileActivity.start(this, 5, ((LikeListBean.DataBean.ListBean) adapterView.getAdapter().getItem(i)).getProfile().getId());
    }
}
