/*
 * Shows who liked one moment, as a paged list. The moment arrives as a serialized intent extra.
 * refresh fetches the first page from the moment_like endpoint and replaces the list, while
 * loadMore sends the id of the last loaded like as last_id and appends the page it gets. Both
 * change mListBean, which the adapter reads directly, so each change is followed by
 * notifyDataSetChanged. Pull-down and the list footer drive these two calls through
 * PullToRefreshView, and tapping a row opens that user's profile.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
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
import com.ralrofen.melvafen.adapter.MomentsLikeAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemLikeBean;
import com.ralrofen.melvafen.bean.MomentsItemLikesBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.ArrayList;
import java.util.List;

public class MomentsLikeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private MomentsLikeAdapter mAdapter;
	private MomentsItemBean mMomentsItemBean;
	/**
	 * Backing list handed to the adapter in init; it is changed in place and never replaced, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<MomentsItemLikesBean> mListBean = new ArrayList<MomentsItemLikesBean>();
	private PullToRefreshView mPullToRefreshView;
	private RequestView mRequestView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		setContentView(R.layout.activity_moments_like);
		// The moment must be present, because refresh and loadMore read its mid and official flag
		// for every request.
		mMomentsItemBean = (MomentsItemBean) getIntent().getSerializableExtra("intent_MomentsItemBean");
		((TextView)findViewById(R.id.title)).setText(R.string.LIKE);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mRequestView = (RequestView) findViewById(R.id.request);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MomentsLikeAdapter(mListBean, this);
		// The footer is added before setAdapter, so it becomes the last row of the list, and
		// onItemClick relies on that row giving a null item.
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
		// The first load starts at once, and the request view stays visible until a first page
		// succeeds.
		refresh();
	}
	private void refresh() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("mid", mMomentsItemBean.getMid());
		params.addQueryStringParameter("official", mMomentsItemBean.getOfficial() + "");
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_like, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				mRequestView.setVisibility(View.GONE);
				mPullToRefreshView.stopRefresh();
				MomentsItemLikeBean momentsItemLikeBean = JSONObject.parseObject(t, MomentsItemLikeBean.class);
				// A more value of 1 enables the load-more footer; any other value turns it off.
				mPullToRefreshView.setFooterState(momentsItemLikeBean.getMore() == 1);
				// Clearing before adding makes a refresh replace all loaded pages with the first
				// page only.
				mListBean.clear();
				mListBean.addAll(momentsItemLikeBean.getLikes());
				mAdapter.notifyDataSetChanged();
			}
			 

			@Override
			public void onError(@NonNull ErrorBean error) {
				mPullToRefreshView.stopRefresh();
				// The request view is hidden after the first success, so a later failed pull-down
				// only stops the spinner and keeps the list. Before that, a retry view is shown
				// that restarts loading and calls refresh again.
				if(mRequestView.getVisibility() == View.VISIBLE){
					mRequestView.showRefreshView(new Runnable() {
						
						@Override
						public void run() {
							mRequestView.startLoading();
							refresh();
						}
					}, error);
				}
			}
			
			// Answers false, leaving errors here to the request view handling in onError; loadMore
			// answers true.
			@Override
			public boolean autoShowError() {
				return false;
			}
		});
	}
	private void loadMore() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("mid", mMomentsItemBean.getMid());
		params.addQueryStringParameter("official", mMomentsItemBean.getOfficial() + "");
		// Pages by the id of the last loaded like, so this needs the list to hold at least the
		// first page.
		params.addQueryStringParameter("last_id", mListBean.get(mListBean.size()-1).getId());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_like, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				MomentsItemLikeBean momentsItemLikeBean = JSONObject.parseObject(t, MomentsItemLikeBean.class);
				mListBean.addAll(momentsItemLikeBean.getLikes());
				
				mAdapter.notifyDataSetChanged();
				
				// Ends the load-more state and passes whether the response reported a further
				// page, that is more == 1.
				mPullToRefreshView.stopLoadMore(momentsItemLikeBean.getMore() == 1);
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				super.onError(error);
				mPullToRefreshView.stopLoadMore();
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
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer was added without data, so tapping it gives a null item and the check below
		// turns that tap into a no-op.
		MomentsItemLikesBean Bean = (MomentsItemLikesBean) parent.getAdapter().getItem(position);
		if(Bean == null){
			return;
		}
		FlurryAgent.logEvent("F1055");
		Intent i = new Intent(this, V320UserprofileActivity.class);
		i.putExtra("intent_user_id", Bean.getUser().getUser_id());
		startActivity(i);
		
	}
}
