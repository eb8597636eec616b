/*
 * Lists the signed-in user's comment notices and opens the related moment on tap. refresh sends
 * only the session token and merges the page it gets into mListBean. loadMore adds last_id from
 * the final list entry and appends the next page. Pull-down and the list footer trigger these
 * calls through PullToRefreshView, and both callbacks tell the adapter after changing the shared
 * list.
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
import com.ralrofen.melvafen.adapter.MomentsMyCommentsAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentsItemNoticeBean;
import com.ralrofen.melvafen.bean.MomentsItemNoticesBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through comment notices. The first page is requested with user_moment_notice_list and
 * later pages with moment.
 */
public class MomentsMyCommentsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private MomentsMyCommentsAdapter mAdapter;
	/**
	 * Shared with the adapter; refresh merges into it rather than clearing it, so entries from
	 * earlier loads stay.
	 */
	private List<MomentsItemNoticesBean> mListBean = new ArrayList<MomentsItemNoticesBean>();
	private PullToRefreshView mPullToRefreshView;
	private RequestView mRequestView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		setContentView(R.layout.activity_moments_mycomments);
		((TextView)findViewById(R.id.title)).setText(R.string.Comments);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mRequestView = (RequestView) findViewById(R.id.request);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MomentsMyCommentsAdapter(this, mListBean);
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
		refresh();
	}
	private void refresh() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_moment_notice_list, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				mRequestView.setVisibility(View.GONE);
				mPullToRefreshView.stopRefresh();
				MomentsItemNoticeBean momentsItemNoticeBean = JSONObject.parseObject(t, MomentsItemNoticeBean.class);
				// An empty or unparsable page leaves the list and the footer state as they were;
				// only the spinner is stopped above.
				if(momentsItemNoticeBean != null && momentsItemNoticeBean.getNotices() != null
						&& momentsItemNoticeBean.getNotices().size() > 0){
					mPullToRefreshView.setFooterState(momentsItemNoticeBean.getMore() == 1);
					// Incoming notices equal to ones already held are removed first and then
					// appended, so they move to the end instead of showing twice. For example,
					// held [A, B] plus page [B, C] gives [A, B, C], and held [C, A] plus page [A,
					// B] gives [C, A, B].
					mListBean.removeAll(momentsItemNoticeBean.getNotices());
					mListBean.addAll(momentsItemNoticeBean.getNotices());
					mAdapter.notifyDataSetChanged();
				}
			}
			 

			@Override
			public void onError(@NonNull ErrorBean error) {
				mPullToRefreshView.stopRefresh();
				// A retry view is offered only before the first success, while the request view
				// still shows; after that, a failed refresh just stops the spinner.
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
			
			@Override
			public boolean autoShowError() {
				return false;
			}
		});
	}
	private void loadMore() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		// Paging uses the id of the last notice in the list, so at least one notice must have
		// loaded.
		params.addQueryStringParameter("last_id", mListBean.get(mListBean.size()-1).getId());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				
				MomentsItemNoticeBean momentsItemNoticeBean = JSONObject.parseObject(t, MomentsItemNoticeBean.class);
				if(momentsItemNoticeBean != null && momentsItemNoticeBean.getNotices() != null){
					mListBean.addAll(momentsItemNoticeBean.getNotices());
				}
				mAdapter.notifyDataSetChanged();
				
				// A null parse counts as no further page, so the footer stops offering load-more.
				mPullToRefreshView.stopLoadMore(momentsItemNoticeBean != null && momentsItemNoticeBean.getMore() == 1);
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
		
		// The footer row sits at position size(), one past the last notice, so a tap on it is
		// ignored here.
		if(position >= mListBean.size()){
			return;
		}
		Intent i = new Intent(this, MomentsDetailsActivity.class);
		// The details screen gets the moment's id and official flag, read from the notice at the
		// tapped position.
		i.putExtra("intent_moment_id", mListBean.get(position).getMoment().getMid());
		i.putExtra("intent_moment_official", mListBean.get(position).getMoment().getOfficial());
		startActivity(i);
		
	}
}
