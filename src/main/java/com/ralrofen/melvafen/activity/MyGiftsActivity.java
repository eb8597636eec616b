/*
 * Shows the signed-in user's received gifts in a paged list. init builds the list with a
 * pull-to-refresh footer and immediately calls refresh, which GETs user_gift with the session
 * token and replaces the list contents. loadMore asks for the next page by sending the id of the
 * last loaded item as last_id and appends the result. The server's more flag decides whether the
 * footer keeps offering further pages, and both requests fill the same mListBean that the adapter
 * renders.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.MyGiftsAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.bean.MyGiftsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyGiftsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RequestView mRequestView;
    private ListView mListView;
    private PullToRefreshView mPullToRefreshView;
    private MyGiftsAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<MyGiftBean> mListBean = new ArrayList<MyGiftBean>();
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_userprofile_mygifts);
        mTitleTextView = (TextView) findViewById(R.id.title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MyGiftsAdapter(this, mListBean);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(mPullToRefreshView.getFooterView(true));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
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
        // First page is requested as soon as the screen is built.
        refresh();
    }

    /**
     * Loads the first page with no cursor and replaces whatever was loaded before.
     */
    private void refresh() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_gift, params, new RequestCustomCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // Any successful response hides the full-screen request placeholder.
                mRequestView.setVisibility(View.GONE);
                mPullToRefreshView.stopRefresh();
                MyGiftsBean bean = JSONObject.parseObject(result, MyGiftsBean.class);
                // A non-empty page replaces the list and sets the footer from more == 1; a null or
                // empty page leaves the current items untouched and only sets the title.
                if (null != bean && null != bean.getUser_gifts() && bean.getUser_gifts().size() > 0) {
                    mPullToRefreshView.setFooterState(bean.getMore() == 1);
                    mListBean.clear();
                    mListBean.addAll(bean.getUser_gifts());
                    mAdapter.notifyDataSetChanged();
                    mTitleTextView.setText(getResources().getString(R.string.My_Gifts));
                } else {
                    mTitleTextView.setText(getResources().getString(R.string.My_Gifts));
                }
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                mPullToRefreshView.stopRefresh();
                // The retry view is shown only while the placeholder is still visible, that is
                // before any success; later failures just stop the spinner, and autoShowError
                // returns false so no generic error is shown.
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
                return false;
            }
        });
    }

    /**
     * The cursor is the id of the last item in mListBean, so a first page must already be loaded.
     */
    private void loadMore() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("last_id", mListBean.get(mListBean.size() - 1).getId());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_gift, params, new RequestCustomCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                MyGiftsBean bean = JSONObject.parseObject(result, MyGiftsBean.class);
                if (null != bean && null != bean.getUser_gifts()) {
                    mListBean.addAll(bean.getUser_gifts());
                    mAdapter.notifyDataSetChanged();
                }
                // The footer keeps offering more only when a page came back with more == 1; a null
                // bean stops it.
                mPullToRefreshView.stopLoadMore(null != bean && bean.getMore() == 1);
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                // Passing true keeps the footer available so the user can try loading again.
                mPullToRefreshView.stopLoadMore(true);
            }

            @Override
            public boolean autoShowError() {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
