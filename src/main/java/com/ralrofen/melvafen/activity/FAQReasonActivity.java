/*
 * Lists account-deletion reasons from the delete_reason list held by the JSONBean singleton.
 * Tapping a reason opens a two-button dialog whose text is the reason's content. The first button
 * depends on the action, and the second button always calls deleteAccount. deleteAccount posts the
 * session token and the reason key to user_delete. On success it tears down the session and
 * restarts at LoginActivity. Keep-style buttons return intent_keep_account_boolean true with
 * RESULT_OK, which makes FAQDeleteAccountActivity finish too.
 */
package com.ralrofen.melvafen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.facebook.login.LoginManager;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.FAQReasonAdapter;
import com.ralrofen.melvafen.bean.DeleteReasonBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomUpAndDownDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPManager;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class FAQReasonActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * Shared by all four dialog branches. The runnables read this field when they run, so they
	 * cancel whichever dialog was stored last, which is the one just shown.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_reason);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		// The adapter is built from the same singleton list that onItemClick indexes by position.
		mAdapter = new FAQReasonAdapter(this, JSONBean.getJSONBean()
				.getDelete_reason());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Read from the same list the adapter was built from, so the position matches the
				// tapped row.
				final DeleteReasonBean bean = JSONBean
						.getJSONBean().getDelete_reason().get(position);
				// The action picks the first button. "chance" and unknown actions return
				// keep-account to the caller. "logout" signs out. "feedback" opens
				// FeedBackSubmitActivity and also returns keep-account.
				if ("chance".equals(bean.getAction())) {
					dialog = new CustomUpAndDownDialog(FAQReasonActivity.this,
							new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putBoolean(
											"intent_keep_account_boolean",
											true);
									intent.putExtras(bundle);
									FAQReasonActivity.this.setResult(RESULT_OK,
											intent);
									dialog.cancel();
									FAQReasonActivity.this.finish();

								}
							}, new Runnable() {

								@Override
								public void run() {
									// deleteAccount shows its own loading dialog before this
									// choice dialog is cancelled.
									deleteAccount(bean);
									dialog.cancel();

								}
							}, bean.getContent(),
							R.string.DeleteAccount_Chance,
							R.string.DeleteAccount_Delete);
					dialog.show();
				} else if ("logout".equals(bean.getAction())) {
					dialog = new CustomUpAndDownDialog(FAQReasonActivity.this,
							new Runnable() {
						@Override
						public void run() {
							// Logout clears local state first: sign-in type, session preferences,
							// Facebook login, XMPP and the database. It then sends the token and
							// device id, and only after that leaves for the login screen.
							FlurryAgent.logEvent("Logout_Self");
							SignInTypePreferences.clear();
							SessionPreferences.logOut();
							LoginManager.getInstance().logOut();
							XMPPManager.closeXMPP();
							DBDao.close();
							RequestParams params = new RequestParams();
							params.addBodyParameter("token",
									SessionBean.getSessionBean().getSession()
											.getToken());
							params.addBodyParameter("device_id",
									Utils.getDeviceID());
							HttpFactroy.HttpRequestFactroy(
									38,
									params);
							Intent intent = new Intent(FAQReasonActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// finishAllActivity runs before startActivity, so it closes the
							// screens already open and not the LoginActivity started next.
							MelvaFenApplication.getInstance().finishAllActivity();
							startActivity(intent);
							dialog.cancel();
						}
					}, new Runnable() {
						@Override
						public void run() {
							dialog.cancel();
							deleteAccount(bean);

						}
					},
									bean.getContent(), R.string.DeleteAccount_Logout,
									R.string.DeleteAccount_Delete);
					dialog.show();
				} else if ("feedback".equals(bean.getAction())) {
					dialog = new CustomUpAndDownDialog(FAQReasonActivity.this,
							new Runnable() {

								@Override
								public void run() {

									Intent intent = new Intent(
											FAQReasonActivity.this,
											FeedBackSubmitActivity.class);
									startActivity(intent);

									// FeedBackSubmitActivity starts first, then keep-account closes both
									// FAQ screens, leaving the feedback screen on top.
									Intent intent2 = new Intent();
									Bundle bundle = new Bundle();
									bundle.putBoolean(
											"intent_keep_account_boolean",
											true);
									intent2.putExtras(bundle);
									FAQReasonActivity.this.setResult(RESULT_OK,
											intent2);
									dialog.cancel();
									FAQReasonActivity.this.finish();
								}
							}, new Runnable() {
						@Override
						public void run() {
							dialog.cancel();
							deleteAccount(bean);
						}
					},bean.getContent(),R.string.DeleteAccount_Feedback,R.string.DeleteAccount_Delete);
					dialog.show();
				} else {
					dialog = new CustomUpAndDownDialog(FAQReasonActivity.this,
							new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putBoolean(
											"intent_keep_account_boolean",
											true);
									intent.putExtras(bundle);
									FAQReasonActivity.this.setResult(RESULT_OK,
											intent);
									dialog.cancel();
									FAQReasonActivity.this.finish();
								}
							}, new Runnable() {
						@Override
						public void run() {
							dialog.cancel();
							deleteAccount(bean);
						}
					},bean.getContent(),R.string.DeleteAccount_Keep,R.string.DeleteAccount_Delete);
					dialog.show();
				}

			}

		});

	}

	/**
	 * Posts the session token and the chosen reason key to user_delete, with a loading dialog
	 * shown for the duration of the request. Only a successful response ends the session. A
	 * failure leaves the user on the reason list.
	 */
	private void deleteAccount(final DeleteReasonBean bean) {
		// This local dialog shadows the dialog field, so the callbacks below cancel the loading
		// dialog and not the choice dialog.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SessionBean.getSessionBean()
				.getSession().getToken());
		params.addBodyParameter("reason", bean.getKey());
		HttpFactroy.HttpRequestFactroy(HttpConstant.user_delete, params,
				new RequestAutoErrorCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						// On success the code closes XMPP, clears sign-in and session preferences,
						// and logs out of Facebook. It then finishes every open activity and
						// starts LoginActivity in a new task with CLEAR_TOP.
						super.onSuccess(response);
						XMPPManager.closeXMPP();
						SignInTypePreferences.clear();
						SessionPreferences.logOut();
						LoginManager.getInstance().logOut();
						dialog.cancel();
						Intent intent = new Intent(FAQReasonActivity.this,
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// LoginActivity receives error code 401 together with the account-deleted
						// text as extras.
						intent.putExtra("error_code", 401);
						intent.putExtra("error_msg",
								getString(R.string.DeleteAccount_Have_Deleted));
						MelvaFenApplication.getInstance().finishAllActivity();
						startActivity(intent);
					}

					@Override
					public void onError(@NonNull ErrorBean errorBean) {
						super.onError(errorBean);
						dialog.cancel();
					}
				});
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

}
