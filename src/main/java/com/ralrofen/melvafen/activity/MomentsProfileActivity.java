/*
 * Shows one user's moments in a list with pull-to-refresh, paging, an inline comment bar and a
 * go-to-top button. onCreate wires the views through initViews, then initParams reads the
 * profile's user id from the intent and calls refreshMoments, which replaces the shared mListBean.
 * loadMore appends to it, using lastId as the cursor and canLoadMore from the server's more flag.
 * Comment clicks from the adapter record selectedPosition, commentOffset and an optional reply
 * target in the EditText tag. A shrinking root view is read as the keyboard opening and shows the
 * send bar. Sending appends a local reply at once, then posts it and stores the returned id.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.DynamicAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentsBean;
import com.ralrofen.melvafen.bean.MomentsItemAuthorBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemReplysBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.ClickListView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the list's scroll listener and as the click handler for the back, go-top and send
 * buttons, all dispatched by view id in onClick.
 */
public class MomentsProfileActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {
	private SwipeRefreshView mPullToRefreshView;
	private ListView mListView;
	private DynamicAdapter mDynamicAdapter;
	/**
	 * The same list instance is handed to the adapter, so it is only mutated in place and followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	private List<MomentsItemBean> mListBean = new ArrayList<>();
	private String id;
	private LinearLayout mSendViewGroup;
	private EditText mSendTextEditText;
	private Button mSendCommentButton;
	private LinearLayout mNoMomentsViewGroup;
	private RequestView mRequestView;
	/**
	 * Stays -1 until the first layout pass records the root height; any later, smaller height is
	 * treated as the soft keyboard being open.
	 */
	private int mInitHeight = -1;
	/**
	 * The mid of the last loaded moment, sent as last_id so the next page continues after it.
	 */
	private String lastId;
	/**
	 * True only when the latest response reported more equal to 1; when false, a load-more gesture
	 * just stops the loading indicator.
	 */
	boolean canLoadMore = true;
	private DynamicAdapter.OnCommentClickListener commentListener = new DynamicAdapter.OnCommentClickListener() {
		@Override
		public void onCommentClick(int position, int offset) {
			ScreenUtils.showSoftKeyboard(MomentsProfileActivity.this);
			// Resets the prefix length skipped by substring when sending, so the whole typed text
			// is taken.
			length = 0;
			selectedPosition = position;
			commentOffset = offset;
			scrollList();
			mSendTextEditText.setText("");
			mSendTextEditText.setHint("");
			// A null tag means a plain comment on the moment, with no ref sent.
			mSendTextEditText.setTag(null);
		}

		@Override
		public void onCommentItemClick(int position, int offset, MomentsItemReplysBean bean) {
			ScreenUtils.showSoftKeyboard(MomentsProfileActivity.this);
			mSendTextEditText.setText("");
			if (bean != null) {
				// The tag carries the reply being answered; the send handler reads its author as
				// the ref.
				mSendTextEditText.setTag(bean);
				mSendTextEditText.setHint("@" + bean.getAuthor().getDisplay_name());
			} else {
				mSendTextEditText.setTag(null);
				mSendTextEditText.setHint("");
			}
			selectedPosition = position;
			commentOffset = offset;
			// Adds the comment row height so the list scrolls further. For example, an offset of
			// 200 plus a 40 dimen gives 240, and scrollList places the item at list height minus
			// 240.
			commentOffset += getResources().getDimension(R.dimen.commentLy_height);
			scrollList();
		}

	};
	private View mGoTopView;
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	/**
	 * False while a go-to-top scroll is running, which keeps the button hidden in onScroll; the
	 * refresh listener sets it back to true.
	 */
	private boolean mIsGoTop = true;
	/**
	 * Only ever set to 0, so substring(length) in the send handler keeps the full text.
	 */
	private int length;
	/**
	 * The adapter position of the moment being commented on, read by scrollList and the send
	 * handler.
	 */
	private int selectedPosition;
	private int commentOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprofile_moments);
		initViews();
		initParams();
	}

	private void initViews() {
		findViewById(R.id.fam).setVisibility(View.GONE);
		findViewById(R.id.toolbar).setVisibility(View.GONE);
		findViewById(R.id.blank).setVisibility(View.GONE);
		findViewById(R.id.title_cards).setVisibility(View.GONE);
		mRequestView = (RequestView) findViewById(R.id.request);
		mPullToRefreshView = (SwipeRefreshView) findViewById(R.id.pull_to_refresh_view);
		mListView = (ListView) findViewById(R.id.listview);
		mSendViewGroup = (LinearLayout) findViewById(R.id.send_viewgroup);
		mSendTextEditText = (EditText) findViewById(R.id.send_text_edittext);
		mNoMomentsViewGroup = (LinearLayout) findViewById(R.id.no_moments_viewgroup);
		mSendCommentButton = (Button) findViewById(R.id.send_comment_button);
		mGoTopView = findViewById(R.id.go_top_view);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.MOMENTS));
		findViewById(R.id.back_btn).setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mGoTopView.setOnClickListener(this);
		mSendCommentButton.setOnClickListener(this);
		mPullToRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// With no further pages, the indicator is cleared at once and no request is made.
				if (canLoadMore) {
					loadMore();
				} else {
					mPullToRefreshView.setLoading(false);
				}
			}
		});
		mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshMoments();
				mIsGoTop = true;
			}
		});
		final View activityRootView = findViewById(R.id.rl);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Captured once, on the first layout, as the height with the keyboard closed.
				if (mInitHeight == -1) {
					mInitHeight = activityRootView.getHeight();
				}
				// The root shrinks when the keyboard resizes the window, so a smaller height shows
				// the send bar and the full height hides it.
				if (activityRootView.getHeight() < mInitHeight) {
					showSend();
				} else {
					mSendViewGroup.setVisibility(View.GONE);
				}
			}
		});
		((ClickListView) findViewById(R.id.listview)).setOnCustomClickListener(new ClickListView.onCustomClickListener() {

			@Override
			public void onClick() {
				// Tapping the list hides the keyboard; the root then regains its height and the
				// layout listener hides the send bar.
				ScreenUtils.hideSoftKeyboard(MomentsProfileActivity.this);
			}
		});
		// The spinner stays until the first response switches to the list or the empty view.
		mRequestView.setVisibility(View.VISIBLE);
		mRequestView.startLoading();
	}

	private void initParams() {
		mDynamicAdapter = new DynamicAdapter(this, commentListener, null, mListBean);
		mListView.setAdapter(mDynamicAdapter);
		// The intent extra must hold a UserProfileItemBean; a missing extra casts to null and the
		// getUser_id call throws.
		id = ((UserProfileItemBean) getIntent().getSerializableExtra("intent_profile_Moments")).getUser_id();
		refreshMoments();
	}

	private void showLoadingAndRequest() {
		mPullToRefreshView.setVisibility(View.GONE);
		mRequestView.setVisibility(View.VISIBLE);
		mNoMomentsViewGroup.setVisibility(View.GONE);
		mRequestView.startLoading();
		refreshMoments();
	}

	private void showMoments() {
		mPullToRefreshView.setVisibility(View.VISIBLE);
		mRequestView.setVisibility(View.GONE);
		mNoMomentsViewGroup.setVisibility(View.GONE);
	}

	private void showNoMoments() {
		mPullToRefreshView.setVisibility(View.GONE);
		mRequestView.setVisibility(View.GONE);
		mNoMomentsViewGroup.setVisibility(View.VISIBLE);
	}

	public void refreshMoments() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		// user_id is sent only for another user's profile; for the signed-in user, or with no
		// UserBean, the server default applies.
		if (UserBean.getUserBean() != null && !id.equals(UserBean.getUserBean().getUser_id())) {
			params.addQueryStringParameter("user_id", id);
		}
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_moment, params, new RequestCustomCallBack<String>(
				this) {
			@Override
			public void onSuccess(String s) {
				mPullToRefreshView.setRefreshing(false);
				MomentsBean bean = JSONObject.parseObject(s, MomentsBean.class);
				List<MomentsItemBean> moments = bean.getMoments();
				// A null or empty first page switches to the no-moments view and leaves lastId and
				// canLoadMore unchanged.
				if (moments == null || moments.size() == 0) {
					showNoMoments();
				} else {
					showMoments();
					lastId = moments.get(moments.size() - 1).getMid();
					if (bean.getMore() == 1) {
						canLoadMore = true;
					} else {
						canLoadMore = false;
					}
					// Clearing before adding makes a refresh replace the list rather than extend
					// it.
					mListBean.clear();
					mListBean.addAll(moments);
					mDynamicAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public boolean autoShowError() {
				// Errors are not shown automatically; the retry view appears only while the
				// initial loading view is still visible, so a failed pull-to-refresh over existing
				// moments just stops the spinner.
				return false;
			}

			@Override
			public void onError(@NonNull ErrorBean bean) {
				mPullToRefreshView.setRefreshing(false);
				if (mRequestView.getVisibility() == View.VISIBLE) {
					mRequestView.showRefreshView(new Runnable() {
						@Override
						public void run() {
							// Retry puts the loading view back and repeats the first-page request.
							showLoadingAndRequest();
						}
					}, bean);
				}
			}
		});
	}

	public void loadMore() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		if (UserBean.getUserBean() != null && !id.equals(UserBean.getUserBean().getUser_id())) {
			params.addQueryStringParameter("user_id", id);
		}
		// The cursor from the previous page; without it the server would not know where to
		// continue.
		params.addQueryStringParameter("last_id", lastId);
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_moment, params, new RequestCustomCallBack<String>(
				this) {
			@Override
			public void onSuccess(String s) {
				MomentsBean bean = JSONObject.parseObject(s, MomentsBean.class);
				List<MomentsItemBean> moments = bean.getMoments();
				if (bean.getMore() == 1) {
					canLoadMore = true;
				} else {
					canLoadMore = false;
				}
				mPullToRefreshView.setLoading(false);
				// A null page leaves the list untouched, and an empty page keeps the old lastId so
				// the cursor does not move.
				if (moments != null) {
					if (moments.size() > 0) {
						lastId = moments.get(moments.size() - 1).getMid();
					}
					mListBean.addAll(moments);
					mDynamicAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(@NonNull ErrorBean bean) {
				// Delegates to the base callback, whose autoShowError here returns true, then
				// clears the footer indicator.
				super.onError(bean);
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
			case R.id.go_top_view:
				// Hides the button for the whole smooth scroll by disabling the visibility logic
				// in onScroll.
				mIsGoTop = false;
				mListView.smoothScrollToPosition(0);
				mPullToRefreshView.autoRefresh();
				break;
			case R.id.send_comment_button:
				// The text after the first length characters; with length at 0 this is the whole
				// input, and blank input returns with nothing sent.
				final String s = mSendTextEditText.getText().toString().substring(length);
				if (Utils.isEmpty(s)) {
					return;
				}
				mSendTextEditText.setText("");
				mSendViewGroup.setVisibility(View.GONE);
				ScreenUtils.hideSoftKeyboard(MomentsProfileActivity.this);
				// The moment chosen by the last comment click; the reply is attached to it locally
				// before the server confirms.
				final MomentsItemBean item = (MomentsItemBean) mDynamicAdapter.getItem(selectedPosition);
				MomentsItemAuthorBean refAuthor = null;
				List<MomentsItemReplysBean> replys = item.getReplys();
				// A moment with no replies gets a new list, which setReplys stores back on the
				// item.
				if (replys == null) {
					replys = new ArrayList<>();
				}
				final MomentsItemReplysBean itemReplysBean = new MomentsItemReplysBean();
				itemReplysBean.setContent(s);
				// The local timestamp in milliseconds as a string, shown until the list is
				// refreshed from the server.
				itemReplysBean.setCreated_at(System.currentTimeMillis() + "");
				MomentsItemAuthorBean bean = new MomentsItemAuthorBean();
				bean.setDisplay_name(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
				bean.setGender(SessionBean.getSessionBean().getSession().getUser().getGender() + "");
				bean.setPhoto_url(SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
				bean.setUser_id(SessionBean.getSessionBean().getSession().getUser().getUser_id());
				// Only a reply stored in the tag by onCommentItemClick makes this a reply-to; its
				// author becomes both the local ref and the ref parameter.
				if (mSendTextEditText.getTag() instanceof MomentsItemReplysBean) {
					MomentsItemReplysBean refb = (MomentsItemReplysBean) mSendTextEditText.getTag();
					itemReplysBean.setRef(refb.getAuthor());
					refAuthor = refb.getAuthor();
				}
				itemReplysBean.setAuthor(bean);
				// The reply is added and the count raised before the request, so the UI updates at
				// once and is not rolled back if the post fails.
				replys.add(itemReplysBean);
				item.setReplys_count(item.getReplys_count() + 1);
				item.setReplys(replys);
				mDynamicAdapter.notifyDataSetChanged();
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				params.addBodyParameter("mid", item.getMid());
				params.addBodyParameter("official", item.getOfficial() + "");
				if (refAuthor != null) {
					params.addBodyParameter("ref", refAuthor.getUser_id());
				}
				params.addBodyParameter("content", s);
				HttpFactroy.HttpRequestFactroy(HttpConstant.moment_reply, params, new RequestCustomCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						try {
							// Stores the server's id on the local reply; if parsing fails the
							// exception is only printed and rid stays unset.
							String rid = (String) new org.json.JSONObject(s).get("id");
							itemReplysBean.setRid(rid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean autoShowError() {
						return false;
					}
				});
		}
	}

	private void scrollList() {
		// The 300 ms delay lets the keyboard resize the list first, so getHeight returns the
		// reduced height.
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int height = mListView.getHeight();
				// Places the item's top at the list height minus the offset. For example, a height
				// of 1000 and an offset of 240 put the item's top at 760.
				mListView.setSelectionFromTop(selectedPosition, height - commentOffset);
			}
		}, 300);
	}

	private void showSend() {
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSendViewGroup.setVisibility(View.VISIBLE);
				mSendTextEditText.setFocusable(true);
				mSendTextEditText.requestFocus();
				// Resetting the text and then selecting its length puts the cursor at the end of
				// any draft.
				mSendTextEditText.setText(mSendTextEditText.getText());
				mSendTextEditText.setSelection(mSendTextEditText.getText().length());

			}
		}, 100);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no children there is no first row to measure, so nothing changes.
		if (mListView.getChildCount() <= 0) {
			return;
		}
		if (mIsGoTop) {
			int[] location = new int[2];
			mListView.getChildAt(0).getLocationOnScreen(location);
			// A larger first visible index means scrolling down, which hides the button; a smaller
			// one means scrolling up, which shows it.
			if (firstVisibleItem > 0) {
				if (firstVisibleItem != mListViewFirstItem) {
					if (firstVisibleItem > mListViewFirstItem) {
						mGoTopView.setVisibility(View.GONE);
					} else {
						mGoTopView.setVisibility(View.VISIBLE);
					}
					mListViewFirstItem = firstVisibleItem;
					mScreenY = location[1];
				} else {
					// Within the same item the first child's screen y decides direction: a smaller
					// y means content moved up, so hide; a larger y means show. Equal values leave
					// it unchanged.
					if (mScreenY > location[1]) {
						mGoTopView.setVisibility(View.GONE);
					} else if (mScreenY < location[1]) {
						mGoTopView.setVisibility(View.VISIBLE);
					}
					mScreenY = location[1];
				}
			} else {
				// At the first item the list is already at the top, so the button is hidden.
				mGoTopView.setVisibility(View.GONE);
			}
		} else {
			mGoTopView.setVisibility(View.GONE);
		}
	}
}
