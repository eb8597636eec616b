/*
 * Lists the users the current session has blocked, fetched from the blocklist endpoint on every
 * onResume, so the list is rebuilt each time the screen comes back to the foreground. A
 * RequestView shows loading and, on failure, a retry action that repeats the same request. Tapping
 * a user opens that profile for a result, and if the returned profile is no longer blocked, that
 * user is removed from the local list. When the list is or becomes empty, the whole container is
 * hidden and the no-blocks view is shown.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.BlockListAdapter;
import com.ralrofen.melvafen.bean.BlockListBean;
import com.ralrofen.melvafen.bean.BlocksBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.ArrayList;
import java.util.List;

public class BlockListActivity extends BaseActivity implements View.OnClickListener {
	private View mBackView;
	private ListView mListView;
	/**
	 * Filled by the request callback and trimmed in onActivityResult. It is cleared and refilled
	 * on each successful fetch rather than replaced.
	 */
	private List<UserProfileItemBean> mItemBeans = new ArrayList<UserProfileItemBean>();
	private BlockListAdapter mBlockListAdapter;
	private View mNoBlocksView;
	private ViewGroup mContainer;
	private RequestView mRequestView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block_list);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sendRefreshHttp();
	}
	
	private void initView() {
		mBackView = findViewById(R.id.back_btn);
		mBackView.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.BLOCK_LIST));
		mRequestView = (RequestView) findViewById(R.id.request);
		// The list stays hidden and the loader visible until the first response arrives.
		mRequestView.setVisibility(View.VISIBLE);
		mRequestView.startLoading();
		mNoBlocksView = findViewById(R.id.no_blocks_view);
		mContainer = (ViewGroup) findViewById(R.id.container);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(BlockListActivity.this, V320UserprofileActivity.class);
				// Opens the profile with from-code 5 and asks it to refresh and to return a
				// result, so onActivityResult can check whether the block was lifted.
				intent.putExtra("intent_open_userprofile_from", 5);
				UserProfileItemBean userProfileItemBean = (UserProfileItemBean) parent.getAdapter().getItem(position);
				userProfileItemBean.setNeedRefresh(true);
				intent.putExtra("user_profile", userProfileItemBean);
				intent.putExtra("intent_is_need_result", true);
		        startActivityForResult(intent ,1);
			}
		});
	}
	
	private void sendRefreshHttp() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.blocklist, params, new RequestCustomCallBack<String>(this) {
			@Override
			public void onSuccess(String result) {
				if (mItemBeans != null) {
					mItemBeans.clear();
				}
				// Each block entry adds only its user, and an empty block_list leaves the list
				// empty, so showList switches to the no-blocks view.
				BlocksBean blocksBean = JSONObject.parseObject(result, BlocksBean.class);
				if (blocksBean.getBlock_list().size() > 0) {
					for (BlockListBean blockListBean : blocksBean.getBlock_list()) {
						mItemBeans.add(blockListBean.getUser());
					}
				}
				mRequestView.setVisibility(View.GONE);
				showList();
			}

			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				// Automatic error display is turned off below, so this retry view is the only
				// error feedback; its runnable sends the request again.
				mRequestView.showRefreshView(new Runnable() {
					@Override
					public void run() {
						sendRefreshHttp();
					}
				}, errorBean);
			}

			@Override
			public boolean autoShowError() {
				return false;
			}
		});
	}
	
	/**
	 * A new adapter is built over mItemBeans on every successful fetch, and the empty case hides
	 * the whole container, not just the list.
	 */
	private void showList() {
		if (mItemBeans.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mBlockListAdapter = new BlockListAdapter(this, mItemBeans);
			mListView.setAdapter(mBlockListAdapter);
			mBlockListAdapter.notifyDataSetChanged();
		} else {
			mContainer.setVisibility(View.GONE);
			mNoBlocksView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with data is handled, whatever the request or result code. The matching user
		// is found by user_id, and only the first match is removed.
		if (data != null) {
			UserProfileItemBean userprofileBean = (UserProfileItemBean) data.getExtras().get("user_profile");
			if (!userprofileBean.getStatus().isBlocked()) {
				for (int i = 0; i < mItemBeans.size(); i++) {
					if (mItemBeans.get(i).getUser_id().equals(userprofileBean.getUser_id())) {
						mItemBeans.remove(i);
						mBlockListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		// Checked again after every result, so unblocking the last user switches to the no-blocks
		// view.
		if (mItemBeans == null || mItemBeans.isEmpty()) {
			mContainer.setVisibility(View.GONE);
			mNoBlocksView.setVisibility(View.VISIBLE);
		}
	}
}
