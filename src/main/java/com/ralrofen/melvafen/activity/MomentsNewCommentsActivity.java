/*
 * Shows new comment notices on moments and lets the user switch to older ones. request fetches a
 * page from user_moment_notice_list_140, optionally with history=1. Depending on whether notices
 * and a further page come back, it shows the list, a no-comments panel, or a panel offering to
 * load history. Further pages come through SwipeRefreshView's load-more callback, which calls
 * loadMore only while canLoadMore is true; each response's more value sets that flag. The items
 * live in mListBean, shared with the adapter. Tapping one opens the moment's details, unless the
 * user must first upload a main photo.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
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
import com.ralrofen.melvafen.adapter.MomentsMyCommentsAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentsItemNoticeBean;
import com.ralrofen.melvafen.bean.MomentsItemNoticesBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MomentsNewCommentsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private MomentsMyCommentsAdapter mAdapter;
	private List<MomentsItemNoticesBean> mListBean = new ArrayList<MomentsItemNoticesBean>();
	private SwipeRefreshView mPullToRefreshView;
	private View mNoNewCommentsParentView;
	private TextView mHasCommentsTips;
	private RequestView mRequsetView;
	private View mLoadHistory;
	/**
	 * True only when the last response with notices reported more == 1. It starts false, so no
	 * load-more runs before the first page arrives.
	 */
	private boolean canLoadMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_comments);
		canLoadMore = false;
		init();
		// The first load asks only for new notices; history is requested from the load-history
		// button.
		request(false);
	}
	private void init(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(R.string.Comments);
		
		mHasCommentsTips = (TextView) findViewById(R.id.has_comments_tips);
		mRequsetView = (RequestView) findViewById(R.id.request);
		mNoNewCommentsParentView = findViewById(R.id.no_new_comments_parent);
		mLoadHistory = findViewById(R.id.load_history);
		mLoadHistory.setOnClickListener(this);
		mPullToRefreshView = (SwipeRefreshView) findViewById(R.id.pull_to_refresh_view);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MomentsMyCommentsAdapter(this, mListBean);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		setupRefreshLayout();
	}

	private void setupRefreshLayout(){
		mPullToRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
		mPullToRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.deep_purple_A200));
		mPullToRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(canLoadMore){
					// loadMore starts 1200 ms after the gesture. When there is nothing more, the
					// loading indicator is ended at once instead.
					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMore();
						}
					}, 1200);
				}else{
					mPullToRefreshView.setLoading(false);
				}
			}
		});
		mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// pull-down only hides the spinner again, nothing is reloaded
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.setRefreshing(false);
					}
				},1200);
			}
		});
	}

	/**
	 * Each call hides both the list and the empty panel and shows the loading view until the
	 * result decides which one to show.
	 */
	private void request(final boolean isHistory) {
		mPullToRefreshView.setVisibility(View.GONE);
		mNoNewCommentsParentView.setVisibility(View.GONE);
		mRequsetView.setVisibility(View.VISIBLE);
		mRequsetView.startLoading();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		// The history parameter is sent only for history requests and is absent otherwise.
		if(isHistory){
			params.addQueryStringParameter("history", "1");
		}
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_moment_notice_list_140, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				mRequsetView.setVisibility(View.GONE);
				MomentsItemNoticeBean momentsItemNoticeBean = JSONObject.parseObject(
						t, MomentsItemNoticeBean.class);
				// A body that parses to null is treated as no comments at all: the no-comments
				// text shows and the load-history button is hidden.
				if(momentsItemNoticeBean == null){
					mPullToRefreshView.setVisibility(View.GONE);
					mRequsetView.setVisibility(View.GONE);
					mHasCommentsTips.setText(R.string.No_Comments);
					mNoNewCommentsParentView.setVisibility(View.VISIBLE);
					mLoadHistory.setVisibility(View.GONE);
				}else if(momentsItemNoticeBean != null && momentsItemNoticeBean.getNotices() != null
						&& momentsItemNoticeBean.getNotices().size() > 0) {
					mNoNewCommentsParentView.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					// This flag decides whether later swipes at the list bottom run loadMore.
					canLoadMore = momentsItemNoticeBean.getMore() == 1;
					// Matching notices are removed and re-appended so none is listed twice. A
					// history load therefore adds its notices after those already shown, and any
					// notice already held moves to the end.
					mListBean.removeAll(momentsItemNoticeBean.getNotices());
					mListBean.addAll(momentsItemNoticeBean.getNotices());
					mAdapter.notifyDataSetChanged();
					// Only notices from the new-notices request count toward the rating tips;
					// history loads are not counted.
					if(!isHistory){
						RatingStarTipsManager.increaseMomentsCommentAndFavCount(momentsItemNoticeBean.getNotices().size());
					}
				}else{
					// No notices but a further page means only older notices exist. The empty
					// panel then shows the load-history button and keeps its current tip text.
					if(momentsItemNoticeBean.getMore() == 1){
						mPullToRefreshView.setVisibility(View.GONE);
						mRequsetView.setVisibility(View.GONE);
						mNoNewCommentsParentView.setVisibility(View.VISIBLE);
						mLoadHistory.setVisibility(View.VISIBLE);
					}else{
						mPullToRefreshView.setVisibility(View.GONE);
						mRequsetView.setVisibility(View.GONE);
						mHasCommentsTips.setText(R.string.No_Comments);
						mNoNewCommentsParentView.setVisibility(View.VISIBLE);
						mLoadHistory.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				// Every failure shows a retry view that repeats the same kind of request, new or
				// history.
				mRequsetView.showRefreshView(new Runnable() {
					@Override
					public void run() {
						request(isHistory);
					}
				}, error);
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
		// Uses the id of the last notice in the list. canLoadMore guards this, since it becomes
		// true only after a page that held notices.
		params.addQueryStringParameter("last_id", mListBean.get(mListBean.size()-1).getId());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_moment_notice_list_140, params, new RequestCustomCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				MomentsItemNoticeBean momentsItemNoticeBean = JSONObject.parseObject(t, MomentsItemNoticeBean.class);
				if(momentsItemNoticeBean != null && momentsItemNoticeBean.getNotices() != null){
					mListBean.addAll(momentsItemNoticeBean.getNotices());
				}
				mAdapter.notifyDataSetChanged();
				// A null parse turns load-more off.
				canLoadMore = momentsItemNoticeBean != null && momentsItemNoticeBean.getMore() == 1;
				mPullToRefreshView.setLoading(false);
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				super.onError(error);
				mPullToRefreshView.setLoading(false);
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
		case R.id.load_history:
			request(true);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without an acceptable main photo, the user is sent to upload one and the tap opens
		// nothing else.
		if(!SessionBean.checkMainPhotoIsOK()){
			Intent i = new Intent(this, UploadMainPhotoActivity.class);
			startActivity(i);
			return;
		}
		Intent i = new Intent(this, MomentsDetailsActivity.class);
		// No footer is added to this list, so the tapped position indexes mListBean directly.
		i.putExtra("intent_moment_id", mListBean.get(position).getMoment().getMid());
		i.putExtra("intent_moment_official", mListBean.get(position).getMoment().getOfficial());
		startActivity(i);
		
	}
}
