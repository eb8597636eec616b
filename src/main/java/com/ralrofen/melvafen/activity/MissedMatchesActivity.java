/*
 * Displays the list returned by the user_passed endpoint, fetched with the session token. loadData
 * does the first, full-screen load and chooses between the list and the empty view. refresh
 * replaces the list from the first page, and loadMore appends the next page keyed by the last
 * item's passed_id. All three write into mListBean, the list the adapter was built with, so each
 * change is followed by notifyDataSetChanged. The activity also registers as a VIP listener so
 * rows are redrawn when VIP status changes.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.MissedMatchesAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MissedMatchBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;

import java.util.ArrayList;
import java.util.List;

public class MissedMatchesActivity extends BaseActivity implements VIPManager.UserVIPChangeInterface,View.OnClickListener{

    private RequestView mRequestView;
    private View mNoMissedMatchesView;
    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private MissedMatchesAdapter mAdatper;

    /**
     * The adapter keeps this same list instance, so it must be changed in place with clear and
     * addAll and never reassigned, or the adapter would keep showing the old list.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_matches);
        init();
        // Registered after init so mAdatper already exists when a VIP callback arrives, and paired
        // with removeListener in onDestroy so the manager does not keep calling a destroyed
        // activity.
        VIPManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        VIPManager.removeListener(this);
        super.onDestroy();
    }

    private void init(){
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.MISSED_MATCHES);
        mRequestView = (RequestView) findViewById(R.id.request);
        mNoMissedMatchesView = findViewById(R.id.no_missed_matches);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) findViewById(R.id.listview);
        // On older Android versions a footer must be added before setAdapter, so these two calls
        // must stay in this order.
        mListView.addFooterView(mPullToRefreshView.getFooterView(false));
        mAdatper = new MissedMatchesAdapter(this, mListBean);
        mListView.setAdapter(mAdatper);
        mPullToRefreshView.setPullToRefreshListener(new PullToRefreshView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        loadData();
    }

    private void loadData(){
        mRequestView.startLoading();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_passed, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                MissedMatchBean missedMatchBean = JSONObject.parseObject(result, MissedMatchBean.class);
                // Only a response with at least one item switches to the list; a null bean, a null
                // list or zero items all hide the list and show the empty view instead.
                if(missedMatchBean != null && missedMatchBean.getList() != null && missedMatchBean.getList().size() != 0){
                    mRequestView.setVisibility(View.GONE);
                    mNoMissedMatchesView.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    // Appends rather than replaces, so calling loadData again on a non-empty list
                    // would duplicate items, which is why refresh's retry clears the list first.
                    mListBean.addAll(missedMatchBean.getList());
                    // The server's more flag turns the load-more footer on only when it equals 1;
                    // 0 or any other value turns it off.
                    mPullToRefreshView.setFooterState(missedMatchBean.getMore() == 1?true:false);
                    mAdatper.notifyDataSetChanged();
                }else {
                    mRequestView.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    mNoMissedMatchesView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // On failure the request view shows a retry that reruns loadData; autoShowError
                // returns false because this view presents the error itself.
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                },errorBean);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }
    /**
     * Pull-to-refresh fetches the first page again with no last_id. The list is replaced only when
     * the new page has items, so an empty response keeps what is already shown.
     */
    private void refresh(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",SessionBean.getSessionBean().getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_passed, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Stopped before parsing so the spinner ends whatever the response holds.
                mPullToRefreshView.stopRefresh();
                MissedMatchBean missedMatchBean = JSONObject.parseObject(result, MissedMatchBean.class);
                if(missedMatchBean != null && missedMatchBean.getList() != null && missedMatchBean.getList().size() != 0){
                    mListBean.clear();
                    mListBean.addAll(missedMatchBean.getList());
                    mPullToRefreshView.setFooterState(missedMatchBean.getMore() == 1?true:false);
                    mAdatper.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                mPullToRefreshView.stopRefresh();
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before loadData because loadData appends, so without
                        // this the old rows would appear twice.
                        mListBean.clear();
                        mAdatper.notifyDataSetChanged();
                        loadData();
                    }
                },errorBean);
            }
            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    private void loadMore(){
        // With no items there is no last id to page from, so nothing is requested.
        if(mListBean.size() == 0){
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",SessionBean.getSessionBean().getSession().getToken());
        // Paging cursor: with 20 rows loaded, the 20th row's passed_id is sent and the server
        // returns the entries after it.
        params.addQueryStringParameter("last_id",mListBean.get(mListBean.size() -1).getPassed_id());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_passed, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                mPullToRefreshView.stopLoadMore();
                MissedMatchBean missedMatchBean = JSONObject.parseObject(result, MissedMatchBean.class);
                // An empty page changes nothing, so the footer keeps its previous state.
                if(missedMatchBean != null && missedMatchBean.getList() != null && missedMatchBean.getList().size() != 0){
                    mListBean.addAll(missedMatchBean.getList());
                    mPullToRefreshView.setFooterState(missedMatchBean.getMore() == 1?true:false);
                    mAdatper.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // Unlike the other two requests, error display is left to the callback base class
                // (autoShowError returns true); this override only has to end the footer's loading
                // state.
                super.onError(errorBean);
                mPullToRefreshView.stopLoadMore();
            }
            @Override
            public boolean autoShowError() {
                return true;
            }
        });
    }

    /**
     * Both VIP changes only redraw the existing rows; no data is fetched.
     */
    @Override
    public void becomeVIP() {
        mAdatper.notifyDataSetChanged();
    }

    @Override
    public void loseVIP() {
        mAdatper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
