/*
 * Shows one moment with a paged list of its replies. It lets the user like or unlike the moment,
 * reply to the moment or to a reply, delete their own moment or reply, and report or block the
 * author. The moment arrives as a parcelable in the intent or is fetched by id, and loading() then
 * calls refreshReplys(). refreshReplys() builds the adapter once over mMomentsItemBean and the
 * shared mListBean. Later actions change that list or the moment's likes in place and notify the
 * adapter before the matching request answers. The field object carries the reply target from
 * onItemClick to the send button, which clears it after use.
 */
package com.ralrofen.melvafen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.MomentsDetailsAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentsItemAuthorBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemLikesBean;
import com.ralrofen.melvafen.bean.MomentsItemLikesItemBean;
import com.ralrofen.melvafen.bean.MomentsItemReplyBean;
import com.ralrofen.melvafen.bean.MomentsItemReplysBean;
import com.ralrofen.melvafen.bean.MomentsJsonBean;
import com.ralrofen.melvafen.bean.MomentsLikeBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.MomentStatusManager;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One onClick switch serves the back, comment, like, more and send views. onItemClick turns a
 * tapped row into a reply target or offers to delete the user's own reply.
 */
public class MomentsDetailsActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
	private RequestView mRequestView;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private View mRootView;
	private View mComment;
	private View mLike;
	private View mMore;
	private EditText mEditText;
	// SEND btn
	private View mSend;
	//bundle object
	private MomentsItemBean mMomentsItemBean;
	/**
	 * Read from the intent only when no bean was passed, and used only by refresh() to fetch the
	 * moment.
	 */
	private String mMomentID;
	private int mOfficial;
	
	/**
	 * The adapter is built over this same list, so clear, addAll, add and remove here, followed by
	 * notifyDataSetChanged, are how the screen's reply rows change.
	 */
	private List<MomentsItemReplysBean>mListBean = new ArrayList<MomentsItemReplysBean>();
	private MomentsDetailsAdapter mAdapter;
	/**
	 * Starts true and is cleared once the moment is available: in loading() for a moment passed
	 * in the intent, otherwise in refresh()'s success.
	 */
	private boolean isNull = true;
	/**
	 * Set from the response's more field, and true only when it equals 1. While it is true, a sent
	 * reply is posted but not appended locally.
	 */
	private boolean isHasMore = false;
	/**
	 * -1 means the full root height has not been captured yet; the layout listener fills it in
	 * once.
	 */
	private int height = -1;
	
	/**
	 * Holds null, a MomentsItemBean or a MomentsItemReplysBean picked in onItemClick. Its author
	 * becomes the ref of the next sent reply, and it is reset to null after sending.
	 */
	private Object object;
	/**
	 * Starts false in every new instance and flips only when a block or unblock request succeeds.
	 * It picks the dialog label and which block request is sent.
	 */
	private boolean blockFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must come first because loading() uses the views, the intent fields and
		// mRequestView that init() sets up.
		init();
		loading();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void init() {
		setContentView(R.layout.activity_moments_details);
		// The intent carries either a whole moment or an id plus official flag, where the flag
		// defaults to 0 when absent.
		mMomentsItemBean = getIntent().getParcelableExtra("intent_MomentsItemBean");
		if(mMomentsItemBean==null){
			mMomentID = getIntent().getStringExtra("intent_moment_id");
			mOfficial = getIntent().getIntExtra("intent_moment_official",0);
		}
		((TextView)findViewById(R.id.title)).setText(R.string.Details);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mRequestView	=	(RequestView) findViewById(R.id.request);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mListView = (ListView) findViewById(R.id.listview);
		// The footer is added before refreshReplys() calls setAdapter. Older ListView versions
		// accept footers only before an adapter is set.
		mListView.addFooterView(mPullToRefreshView.getFooterView(true));
		mListView.setOnItemClickListener(this);
		
		// Pulling down reloads the first page of replies; pulling up asks for the page after the
		// last reply held in mListBean.
		mPullToRefreshView.setPullToRefreshListener(new PullToRefreshView.PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshReplys();
			}
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		
		mComment = findViewById(R.id.comment);
		mLike = findViewById(R.id.like);
		mMore = findViewById(R.id.more);
		mComment.setOnClickListener(this);
		mLike.setOnClickListener(this);
		mMore.setOnClickListener(this);
		
		mEditText = ((EditText)findViewById(R.id.edittext_content));
		mSend = findViewById(R.id.send_btn);
		mSend.setOnClickListener(this);
		
		mRootView = findViewById(R.id.root);
		// The root's height is captured once, at the first layout after isNull is cleared. A later
		// layout shorter than that (the soft keyboard taking space) shows the send bar instead of
		// the bottom bar. While isNull is true, both bars stay hidden; it is cleared once the
		// moment is available.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(isNull){
					findViewById(R.id.bottom_send).setVisibility(View.GONE);
					findViewById(R.id.bottom_bar).setVisibility(View.GONE);
				}else{
					// Example: the first layout after loading measures 1800 px, so height becomes
					// 1800. When the keyboard shrinks the root to 1000, 1000 < 1800 and the send
					// bar shows. Back at 1800, the bottom bar returns.
					if(height==-1){
						height = findViewById(R.id.root).getHeight();
					}
					if(mRootView.getHeight()<height){
						findViewById(R.id.bottom_send).setVisibility(View.VISIBLE);
						findViewById(R.id.bottom_bar).setVisibility(View.GONE);
					}else{
						findViewById(R.id.bottom_send).setVisibility(View.GONE);
						findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
	}
	
	private void loading() {
		// With a passed bean, likes and replies can start at once. Otherwise the moment is fetched
		// first, and refresh()'s success runs the same two steps.
		if(mMomentsItemBean!=null){
			isNull = false;
			initLikesBtn();
			mRequestView.startLoading();
			refreshReplys();
		}else {
			mRequestView.startLoading();
			refresh();
		}
	}
	
	private void refresh() {
		// GET moment_detail with the moment id, session token and official flag. On success the
		// parsed moment replaces mMomentsItemBean before the like state and replies are built from
		// it.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("momentid",mMomentID);
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("official", mOfficial+"");
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_detail, params, new RequestCustomCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				isNull = false;
				MomentsJsonBean bean = JSONObject.parseObject(str, MomentsJsonBean.class);
				mMomentsItemBean = bean.getMoments();
				initLikesBtn();
				refreshReplys();
			}
			
			@Override
			public void onError(@NonNull ErrorBean bean) {
				// A retry panel appears only while the loading view still covers the screen. Its
				// action restarts loading and repeats this fetch.
				if(mRequestView.getVisibility()==View.VISIBLE){
					mRequestView.showRefreshView(new Runnable() {
						@Override
						public void run() {
							mRequestView.startLoading();
							refresh();
						}
					},bean);
				}
			}
			@Override
			public boolean autoShowError() {
				return false;
			}
		});
	}
	
	private void refreshReplys() {
		// The adapter is created only once and keeps the moment it was given. The bean must
		// therefore be set before the first call, and later calls only reload the reply list.
		if(mAdapter==null){
			mAdapter = new MomentsDetailsAdapter(MomentsDetailsActivity.this,mMomentsItemBean,mListBean);
			mListView.setAdapter(mAdapter);
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		// No last_id is sent, so this always asks for the first page of replies.
		params.addQueryStringParameter("mid", mMomentsItemBean.getMid());
		params.addQueryStringParameter("official", mMomentsItemBean.getOfficial()+"");
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_reply, params,new RequestCustomCallBack<String>() {
			
			@Override
			public void onSuccess(String str) {
				// Success hides the loading view, ends any pull refresh, updates the footer and
				// replaces every held reply with the fresh page.
				mRequestView.setVisibility(View.GONE);
				mPullToRefreshView.stopRefresh();
				MomentsItemReplyBean bean = JSONObject.parseObject(str,MomentsItemReplyBean.class);
				isHasMore = bean.getMore()==1;
				mPullToRefreshView.setFooterState(isHasMore);
				mListBean.clear();
				mListBean.addAll(bean.getReplys());
				mAdapter.notifyDataSetChanged();
				// For an official moment the more button is hidden, so the delete, report and
				// block dialogs cannot be opened from this screen.
				if(mMomentsItemBean.getOfficial()==1){
					mMore.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onError(@NonNull ErrorBean bean) {
				mPullToRefreshView.stopRefresh();
				// After the first load the loading view is gone, so a failed pull refresh only
				// stops the spinner and offers no retry panel.
				if(mRequestView.getVisibility()==View.VISIBLE){
					mRequestView.showRefreshView(new Runnable() {
						@Override
						public void run() {
							mRequestView.startLoading();
							refreshReplys();
						}
					},bean);
				}
			}
			@Override
			public boolean autoShowError() {
				return false;
			}
		});
		
	}
	
	private void loadMore() {
		// Same endpoint and parameters as refreshReplys(), plus last_id set to the rid of the
		// final held reply, so mListBean must hold at least one reply. The new page is appended,
		// not swapped in.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("mid", mMomentsItemBean.getMid());
		params.addQueryStringParameter("official", mMomentsItemBean.getOfficial()+"");
		params.addQueryStringParameter("last_id", mListBean.get(mListBean.size()-1).getRid());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_reply, params,new RequestCustomCallBack<String>(){
			@Override
			public void onSuccess(String str) {
				MomentsItemReplyBean bean = JSONObject.parseObject(str,MomentsItemReplyBean.class);
				mListBean.addAll(bean.getReplys());
				mAdapter.notifyDataSetChanged();
				isHasMore = bean.getMore()==1;
				// The isHasMore argument tells the footer whether to keep offering another page.
				mPullToRefreshView.stopLoadMore(isHasMore);
			}
			
			@Override
			public void onError(@NonNull ErrorBean bean) {
				mPullToRefreshView.stopLoadMore();
			}
			@Override
			public boolean autoShowError() {
				return true;
			}
		});
	}
	
	private void initLikesBtn() {
		// The like view is selected if the session user appears in the moment's likes. Failing
		// that, it is selected when the local database has a like record for this mid. The like
		// and unlike success handlers below write and delete that record.
		String uid = SessionBean.getSessionBean().getSession().getUser().getUser_id();
		for (MomentsItemLikesBean bean : mMomentsItemBean.getLikes()) {
			if(uid.equals(bean.getUser().getUser_id())){
				mLike.setSelected(true);
			}
		}
		if(!mLike.isSelected()){
			if(DBDao.getMomentsLikeBean(mMomentsItemBean.getMid())!=null){
				mLike.setSelected(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.comment:
			ScreenUtils.showSoftKeyboard(MomentsDetailsActivity.this);
			mEditText.requestFocus();
			break;
		case R.id.like:
			// A selected view means the user already likes the moment, so this branch unlikes it.
			// The user's like entries are removed, the count drops by one and the view is cleared,
			// all before the DELETE is sent.
			if(mLike.isSelected()){
				String uid =  SessionBean.getSessionBean().getSession().getUser().getUser_id();
				for (int i =0;i < mMomentsItemBean.getLikes().size();i++) {
					if(uid.equals(mMomentsItemBean.getLikes().get(i).getUser().getUser_id())){
						mMomentsItemBean.getLikes().remove(i);
					}
				}
				// likes_count is kept by hand alongside the list, so both must change together for
				// the adapter to show matching values.
				mMomentsItemBean.setLikes_count(mMomentsItemBean.getLikes_count()-1);
				mLike.setSelected(false);
				mAdapter.notifyDataSetChanged();
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				params.addBodyParameter("mid", mMomentsItemBean.getMid());
				params.addBodyParameter("official", mMomentsItemBean.getOfficial()+"");
				// Unlike uses DELETE with moment_like; like uses the same code through the overload
				// without a method.
				HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment_like, params, new RequestCustomCallBack<String>() {
					
					@Override
					public boolean autoShowError() {
						return false;
					}
					/**
					 * 成功取消喜欢后 将该moment id 从本地数据库删除
					 */
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						DBDao.deleteMomentsLikeBean(mMomentsItemBean.getMid());
					}
				});
			}else{
				// Liking mirrors unliking. It adds one to the count, appends a like entry built
				// from the session user with the current epoch milliseconds as created_at, and
				// selects the view before the request.
				mMomentsItemBean.setLikes_count(mMomentsItemBean.getLikes_count()+1);
				MomentsItemLikesBean bean = new MomentsItemLikesBean();
				bean.setCreated_at(""+new Date().getTime());
				MomentsItemLikesItemBean itemBean = new MomentsItemLikesItemBean();
				itemBean.setDisplay_name(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
				itemBean.setGender(""+SessionBean.getSessionBean().getSession().getUser().getGender());
				itemBean.setUser_id(SessionBean.getSessionBean().getSession().getUser().getUser_id());
				itemBean.setPhoto_url(SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
				bean.setUser(itemBean);
				mMomentsItemBean.getLikes().add(bean);
				mLike.setSelected(true);
				mAdapter.notifyDataSetChanged();
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				params.addBodyParameter("mid", mMomentsItemBean.getMid());
				params.addBodyParameter("official", mMomentsItemBean.getOfficial()+"");
				HttpFactroy.HttpRequestFactroy( HttpConstant.moment_like, params, new RequestCustomCallBack<String>() {
					@Override
					public boolean autoShowError() {
						return false;
					}
					/**
					 * 成功点喜欢后 将喜欢的moment id 存储到本地数据库
					 */
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						DBDao.saveMomentsLike(new MomentsLikeBean(mMomentsItemBean.getMid()));
					}
				});
			}
			break;
		case R.id.more:
			// The moment's author gets the delete dialog; anyone else gets the report and block
			// dialog.
			if(SessionBean.getSessionBean().getSession().getUser().getUser_id().equals(mMomentsItemBean.getAuthor().getUser_id())){
				showDeleteDialog(mMomentsItemBean);
			}else{
				showMoreDialog(mMomentsItemBean);
			}
			break;
		case R.id.send_btn:
			String content = mEditText.getText().toString();
			// Input that Utils.isEmpty rejects sends nothing and leaves the reply target in place.
			if(!Utils.isEmpty(content)){
				final MomentsItemReplysBean itemBean = new MomentsItemReplysBean();
				// Appending locally only when no more pages remain keeps the new reply at the true
				// end of the list. When pages remain, it shows up only when a later load reaches
				// it.
				if(!isHasMore){
					if(object!=null){
						// The ref set here for display matches the ref user id sent in the request
						// below, both taken from the same target's author.
						if(object instanceof MomentsItemBean){
							itemBean.setRef(((MomentsItemBean)object).getAuthor());
						}else{
							itemBean.setRef(((MomentsItemReplysBean)object).getAuthor());
						}
					}
					itemBean.setContent(content);
					itemBean.setCreated_at(""+new Date().getTime());
					MomentsItemAuthorBean authorBean = new MomentsItemAuthorBean();
					// The local reply's author comes from UserBean, while likes above use the
					// session user.
					authorBean.setDisplay_name(UserBean.getUserBean().getDisplay_name());
					authorBean.setGender(""+UserBean.getUserBean().getGender());
					authorBean.setUser_id(UserBean.getUserBean().getUser_id());
					authorBean.setPhoto_url(UserBean.getUserBean().getPhoto_url());
					itemBean.setAuthor(authorBean);
					mListBean.add(itemBean);
					mAdapter.notifyDataSetChanged();
				}
				ScreenUtils.closeInputMethod(MomentsDetailsActivity.this);
				ScreenUtils.hideSoftKeyboard(MomentsDetailsActivity.this);
				// The 100 ms delay lets the keyboard close and the list relayout before scrolling
				// to the last position. getCount() includes the header and footer rows.
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.smoothScrollToPosition(mListView.getCount());
					}
				},100);
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				params.addBodyParameter("mid", mMomentsItemBean.getMid());
				params.addBodyParameter("official", mMomentsItemBean.getOfficial()+"");
				params.addBodyParameter("content", content);
				// With no target, as after the comment button, no ref is sent and the reply goes
				// to the moment itself.
				if(object!=null){
					if(object instanceof MomentsItemBean){
						params.addBodyParameter("ref", ((MomentsItemBean)object).getAuthor().getUser_id());
					}else{
						params.addBodyParameter("ref", ((MomentsItemReplysBean)object).getAuthor().getUser_id());
					}
				}
				HttpFactroy.HttpRequestFactroy( HttpConstant.moment_reply,params, new RequestAutoErrorCallBack<String>(){
					@Override
					public void onSuccess(String str) {
						// The server's id becomes the local reply's rid, which deleting it and
						// using it as last_id both depend on.
						itemBean.setRid(JSONObject.parseObject(str).getString("id"));
					}
				});
				// Clearing the hint, text and target means the next reply starts untargeted unless
				// a row is tapped again.
				mEditText.setHint("");
				mEditText.setText("");
				object = null;
			}
			break;
		default:
			break;
		}
	}
	
	public void showDeleteDialog(final MomentsItemBean momentsItemBean) {
		// A bottom-anchored dialog with the window behind it dimmed to half. Tapping its container
		// or cancel just closes it.
		final Dialog mDialog = new Dialog(this,R.style.TranslateDialog);
		mDialog.setContentView(R.layout.moments_delete_dialog);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.findViewById(R.id.delete_moments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				//delete moment
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				params.addBodyParameter("moment_id", momentsItemBean.getMid());
				// DELETE moment with the moment id and token. The outcome is not awaited before
				// the next two steps.
				HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment, params, new RequestCustomCallBack<String>(){
					@Override
					public boolean autoShowError() {
						return false;
					}
				});
				// MomentStatusManager is told of the deletion before the screen closes, regardless
				// of the request's result.
				MomentStatusManager.deleteMoment(momentsItemBean.getMid());
				finish();
			}
		});
		mDialog.show();
	}
	
	public void showMoreDialog(final MomentsItemBean momentsItemBean) {
		final Dialog mDialog = new Dialog(this,R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_more_view);
		TextView blockBtn = (TextView) mDialog.findViewById(R.id.block);
		// The label follows blockFlag, so it reads Unblock only after a block succeeded during
		// this activity's life.
		blockBtn.setText(blockFlag ?getResources().getString(R.string.Unblock): getResources().getString(R.string.Block));
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// The report fragment gets the author's id, the code 3 and the moment id, and is
				// shown as a dialog fragment.
				ReportUserFragment fragment = new ReportUserFragment(momentsItemBean.getAuthor().getUser_id(),3);
				fragment.setMoment_id(momentsItemBean.getMid());
				showDialogFragment(fragment);
			}
		});
		
		mDialog.findViewById(R.id.block).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// Unblock uses DELETE with code block right away. Block first asks for
				// confirmation and then sends code block with the default method.
				if(blockFlag){
					RequestParams params = new RequestParams();
					params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
					params.addBodyParameter("target_id", momentsItemBean.getAuthor().getUser_id());
					HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE,HttpConstant.block, params, new RequestAutoErrorCallBack<String>() {
						@Override
						public void onSuccess(String str) {
							blockFlag = !blockFlag;
						}
					});
				}else{
					final CustomDialog dialog = new CustomDialog(MomentsDetailsActivity.this, getResources().getString(R.string.Userprofile_block_title),getResources().getString(R.string.Userprofile_block_promp), getResources().getString(R.string.Userprofile_block_add), getResources().getString(R.string.Cancel));
					dialog.show();
					dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.secondary_text));
					dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.error_dialog_n));
					dialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
						@Override
						public void onClickOk(CustomDialog dialog) {
							dialog.cancel();
							RequestParams params = new RequestParams();
							params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
							params.addBodyParameter("target_id", momentsItemBean.getAuthor().getUser_id());
							HttpFactroy.HttpRequestFactroy(HttpConstant.block, params, new RequestCustomCallBack<String>() {
								@Override
								public void onSuccess(String str) {
									blockFlag = !blockFlag;
								}

								@Override
								public boolean autoShowError() {
									return false;
								}

							});
						}
						@Override
						public void onClickCancel(CustomDialog dialog) {
							dialog.cancel();
						}
					});
				}
			}
		});
		mDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		// Row 0 never becomes a reply target and opens no dialog.
		if(position==0){
			return;
		}
		// The adapter returns either the moment or one of its replies for this position, and the
		// branches below cast accordingly.
		object = parent.getAdapter().getItem(position);
		mEditText.setHint("");
		if(object instanceof MomentsItemBean){
			// Tapping one's own moment does nothing further, with no hint and no keyboard, though
			// object has already been set above.
			if(UserBean.getUserBean().getUser_id().equals(((MomentsItemBean)object).getAuthor().getUser_id())){
				return;
			}
			mEditText.setText("");
			mEditText.setHint("@"+((MomentsItemBean)object).getAuthor().getDisplay_name());
			mEditText.requestFocus();
		}else{
			// Tapping one's own reply offers deletion instead of making it a reply target.
			if(UserBean.getUserBean().getUser_id().equals(((MomentsItemReplysBean)object).getAuthor().getUser_id())){
				showDeleteDialog(position);
				return;
			}
			mEditText.setText("");
			mEditText.setHint("@"+((MomentsItemReplysBean)object).getAuthor().getDisplay_name());
			mEditText.requestFocus();
		}
		ScreenUtils.showSoftKeyboard(MomentsDetailsActivity.this);
		// The delayed scroll lets the keyboard's resize settle so the tapped row stays visible
		// above the input.
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.smoothScrollToPosition(position);
			}
		},100);
	}

	/**
	 * Deletes the user's own reply at a given adapter position, using the same dimmed bottom
	 * dialog as the moment delete.
	 */
	public void showDeleteDialog(final int position) {
		final Dialog mDialog = new Dialog(this,R.style.TranslateDialog);
		mDialog.setContentView(R.layout.moments_delete_dialog);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.findViewById(R.id.delete_moments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				//delete comment
				final MomentsItemReplysBean item = (MomentsItemReplysBean) mAdapter.getItem(position);
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				params.addBodyParameter("mid", mMomentsItemBean.getMid());
				params.addBodyParameter("official", mMomentsItemBean.getOfficial()+"");
				// The rid comes from the server's list or from the reply post's success handler. A
				// reply still waiting on that response has no rid yet.
				params.addBodyParameter("rid", item.getRid());
				HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment_reply, params, new RequestCustomCallBack<String>(){
					@Override
					public boolean autoShowError() {
						return false;
					}
				});
				// The reply is removed by identity from the shared list right away, without
				// waiting for the DELETE to answer.
				mListBean.remove(item);
				mAdapter.notifyDataSetChanged();
			}
		});
		mDialog.show();
	}

}
