/*
 * Shows one FAQ question and answer on the account-deletion screen, plus up to three avatars taken
 * from the user's like list. The like list comes from an intent extra, or from a GET request to
 * new_mylikes when the extra is absent. Keep closes the screen. Delete opens FAQReasonActivity for
 * a result under requestCode. When that screen returns RESULT_OK with intent_keep_account_boolean
 * set to true, this screen closes as well, so keeping the account from the reason screen leaves
 * both screens.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FAQQuestion;
import com.ralrofen.melvafen.bean.LikeListBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.UserInfoManager;

public class FAQDeleteAccountActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Passed to startActivityForResult for FAQReasonActivity. onActivityResult must compare
	 * against this.requestCode because its own parameter has the same name.
	 */
	private final int requestCode = 10000;
	private FAQQuestion faqQuestion;
	/**
	 * Drives the avatar row. It stays null until it is read from the intent or parsed from the
	 * loadLikes response.
	 */
	private LikeListBean likeListBean;
	private TextView mTitle;
	private TextView mContent;
	private View mLikeTips;
	private View mLikeHeaders;
	private View mHeader1;
	private View mHeader2;
	private View mHeader3;
	private View mKeepBtn;
	private View mDeleteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_delete_account_details);
		init();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		faqQuestion = (FAQQuestion) getIntent().getSerializableExtra(
				"intent_faqquestion");
					
		// The extra is cast only when present, so likeListBean stays null for callers that omit
		// it, and the branch at the end of init then loads the list from the server.
		if (getIntent().getSerializableExtra("intent_recent_mylikelist") != null) {
			likeListBean = (LikeListBean) getIntent().getSerializableExtra(
					"intent_recent_mylikelist");
		}
		mTitle = (TextView) findViewById(R.id.question_title);
		mContent = (TextView) findViewById(R.id.question_content);

		mTitle.setText(faqQuestion.getQuestion());
		mContent.setText(faqQuestion.getAnswer());
		
		mLikeTips = findViewById(R.id.like_tips);
		mLikeHeaders = findViewById(R.id.like_headers);
		mHeader1 = findViewById(R.id.header1);
		mHeader2 = findViewById(R.id.header2);
		mHeader3 = findViewById(R.id.header3);
		
		mKeepBtn = findViewById(R.id.keep_account);
		mDeleteBtn = findViewById(R.id.delete_account);
		mKeepBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		// An intent-supplied list is shown at once. With no list, the avatars wait for the request
		// to finish.
		if(likeListBean == null){
			loadLikes();
		}else{
			showLikeTips();
		}
	}
	
	private void loadLikes(){
		RequestParams params = new RequestParams();
		// The GET request sends no parameters. On success fastjson parses the whole body into
		// LikeListBean and renders it. onError only defers to the base callback, so showLikeTips
		// never runs and the tip views keep their layout visibility.
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.new_mylikes, params, new RequestAutoErrorCallBack<String>(){
			@Override
			public void onSuccess(String response) {
				likeListBean = JSONObject.parseObject(response, LikeListBean.class);
				showLikeTips();
			}
			
			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				super.onError(errorBean);
			}
		});
	}
	
	private void showLikeTips(){
		// All four checks must pass before anything becomes visible. A null bean, null data, null
		// list or an empty list leaves the tips and headers untouched.
		if(likeListBean != null && likeListBean.getData() != null 
				&& likeListBean.getData().getList() != null
				&& likeListBean.getData().getList().size() > 0){
			mLikeTips.setVisibility(View.VISIBLE);
			mLikeHeaders.setVisibility(View.VISIBLE);
			
			// Unused slots are hidden by count: one entry hides header2 and header3, two entries
			// hide header3, and three or more keep all three.
			if(likeListBean.getData().getList().size() == 1){
				mHeader2.setVisibility(View.GONE);
				mHeader3.setVisibility(View.GONE);
			}
			if(likeListBean.getData().getList().size() == 2 ){
				mHeader3.setVisibility(View.GONE);
			}
			for (int i = 0; i < likeListBean.getData().getList().size(); i++) {
				if (i >= 3) {// 只显示3个头像
					break;
				}
				LikeListBean.DataBean.ListBean listBean = likeListBean.getData().getList().get(i);
				// An entry with a null profile is skipped. Its slot stays visible but gets no
				// avatar, so a list of 3 whose second entry has no profile fills header1 and
				// header3 only.
				if (i == 0&&listBean.getProfile()!=null) {
					UserInfoManager.displayUserHead(mHeader1, listBean.getProfile().getId(), listBean.getProfile().getGender());
				} else if (i == 1&&listBean.getProfile()!=null) {
					UserInfoManager.displayUserHead(mHeader2, listBean.getProfile().getId(), listBean.getProfile().getGender());
				} else if (i == 2&&listBean.getProfile()!=null) {
					UserInfoManager.displayUserHead(mHeader3, listBean.getProfile().getId(), listBean.getProfile().getGender());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results from other request codes, non-OK results, and results missing the flag or
		// carrying false all leave this screen open.
		if (requestCode == this.requestCode && resultCode == RESULT_OK
				&& data != null) {
			if (data.getBooleanExtra("intent_keep_account_boolean",
					false)) {
				this.finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		// Keep behaves like back: the screen closes and nothing is sent.
		case R.id.keep_account:
			finish();
			break;
		case R.id.delete_account:
			Intent intent = new Intent(FAQDeleteAccountActivity.this,
					FAQReasonActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		default:
			break;
		}
	}

}
