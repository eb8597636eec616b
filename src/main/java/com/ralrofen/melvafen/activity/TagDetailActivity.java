/*
 * Shows a user's peer reviews in a list that supports pull-to-refresh and paged loading. onCreate
 * reads the user id from the intent, shows the loading view and calls refresh, and the
 * pull-to-refresh listener later calls refresh or loadMore. refresh fetches the first page from
 * the review endpoint and replaces both mTagJSONBean and the adapter. loadMore asks for the page
 * after the last loaded review and appends it to that same bean's list, so it depends on an
 * earlier refresh having succeeded.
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
import com.ralrofen.melvafen.adapter.TagDetailsAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TagJSONBean;
import com.ralrofen.melvafen.bean.TagsReviewsBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

public class TagDetailActivity extends BaseActivity implements View.OnClickListener{

    private String userID;
    private RequestView mRequestView;
    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private TagDetailsAdapter mAdapter;
    /**
     * Holds every loaded review: refresh replaces it, loadMore appends to its review list, and the
     * adapter reads from it.
     */
    private TagJSONBean mTagJSONBean;
    private View mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // This is read before refresh runs, because both requests send it as user_id.
        userID = getIntent().getStringExtra("intent_user_id");
        mRequestView.startLoading();
        refresh();
    }


    private void initView() {
        setContentView(R.layout.activity_tag_detail);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.PEER_REVIEWS);
        mRequestView = (RequestView) findViewById(R.id.request);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) findViewById(R.id.list);
        mFooterView = mPullToRefreshView.getFooterView(true);
        // The footer is added here, before setAdapter is ever called, as older ListView versions
        // require; setFooterState and stopLoadMore later drive its state.
        mListView.addFooterView(mFooterView);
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
    }

    private void refresh() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("user_id",userID);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.review, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                mPullToRefreshView.stopRefresh();
                mTagJSONBean = JSONObject.parseObject(json,TagJSONBean.class);
                // Each successful refresh builds a new adapter over the new bean, so pages
                // appended earlier are dropped and the list starts again at the first page.
                mAdapter = new TagDetailsAdapter(TagDetailActivity.this,mTagJSONBean);
                mListView.setAdapter(mAdapter);
                // The loading view is hidden after the first success, so onError below no longer
                // shows its retry screen when a later refresh fails.
                mRequestView.setVisibility(View.GONE);
                // more == 0 means no further pages. Otherwise the footer is shown again and load
                // more is enabled.
                mPullToRefreshView.setFooterState(mTagJSONBean.getMore() != 0);
            }

            @Override
            public boolean autoShowError() {
                // This returns false, whereas loadMore returns true and calls super.onError;
                // refresh handles its failures itself through the retry view.
                return false;
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                mPullToRefreshView.stopRefresh();
                // The retry screen appears only while the request view is still visible, that is,
                // before any page has loaded; its runnable restarts the loading state and calls
                // refresh again.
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
        });
    }

    private void loadMore() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("user_id",userID);
        // last_id is the id of the final review in the loaded list, so the next page starts after
        // it; this needs a prior successful refresh that returned at least one review.
        params.addQueryStringParameter("last_id",mTagJSONBean.getReviews().get(mTagJSONBean.getReviews().size()-1).getId());

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.review, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                TagJSONBean moreBean = JSONObject.parseObject(json,TagJSONBean.class);
                // New reviews are appended to the list the adapter already holds, so
                // notifyDataSetChanged is enough and no new adapter is built.
                mTagJSONBean.getReviews().addAll(moreBean.getReviews());
                mAdapter.notifyDataSetChanged();
                mPullToRefreshView.stopLoadMore();
                // Load more stays enabled only when more is exactly 1; for example, more 0 turns
                // it off.
                mPullToRefreshView.stopLoadMore(moreBean.getMore() == 1);
            }

            @Override
            public boolean autoShowError() {
                return true;
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                // On failure the load-more state is ended and the loaded reviews are kept as they
                // are.
                mPullToRefreshView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
