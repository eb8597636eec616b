/*
 * Lets the user report a target by picking a reason from a list, typing detail text, or both, and
 * then posting the report. onCreate runs initView before initParam, because initParam reads the
 * launching Intent, builds the reason adapter and wires listeners onto views that initView binds.
 * On submit, canReport chooses between a real request and a local-only path. Both paths show the
 * same success toast, call saveReportTime and finish. The Report_TIME_1 and Report_TIME_2
 * preference slots are shared by canReport and saveReportTime across launches.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.ReportReasonAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.NoScrollListView;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.util.List;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class ReportActivity extends BaseActivity {

	private NoScrollListView mListView;
	private ReportReasonAdapter reportReasonAdapter;
	private List<KeyValueBean> mReportReason;
	/**
	 * Flipped on every click of the detail box, so every second click hides the keyboard.
	 */
	private boolean flag = false;
	private EditText mReportEditText;
	/**
	 * Set only through the adapter's chooseItem callback and null until then; it drives the submit
	 * icon and the optional reason parameter.
	 */
	private KeyValueBean mSelectedReason;
	private View mSubmitView;
	private ImageView mSubmitImgView;

	private int gender;
	private String reportTargetID;
	private String reportUserID;
	private int reportType;
	private Intent intent;

	// record max time
	public static final String Report_TIME_1 = "report_1";
	public static final String Report_TIME_2 = "report_2";
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes.
	 */
	public static final int Max_Time = 30 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
		initParam();
	}

	/**
	 * The Intent must carry all four extras: the report type and gender are cast from Object to
	 * int, so a missing one throws NullPointerException.
	 */
	private void initParam() {
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		reportType = (int) bundle.get("intent_report_type");
		reportTargetID = (String) bundle.get("intent_report_target_id");
		reportUserID = bundle.getString("intent_report_user_id");
		gender = (int) bundle.get("intent_report_user_gender");

		mSubmitView.setVisibility(View.VISIBLE);
		// Only the icon signals the disabled state; the click handler itself rejects a report that
		// has no reason and no text.
		mSubmitImgView
				.setBackgroundResource(R.drawable.massage_send_disabled);
		mReportReason = JSONBean.getJSONBean().getReport_reason();

		reportReasonAdapter = new ReportReasonAdapter(this, mReportReason,
				new ReportReasonAdapter.ChooseItem() {

					@Override
					public void chooseItem(KeyValueBean val) {
						mSubmitImgView
								.setBackgroundResource(R.drawable.massage_send_normal);
						mSelectedReason = val;
					}
				});

		mSubmitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// a report needs either a reason or some detail text
				if (mSelectedReason == null) {
					if (mReportEditText.getText().length() == 0) {
						return;
					}
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", SessionBean.getSessionBean()
						.getSession().getToken());
				params.addBodyParameter("target_id", reportTargetID);
				if (mSelectedReason != null)
					params.addBodyParameter("reason", mSelectedReason.getKey());
				// 传入被举报人的id
				params.addBodyParameter("reported_uid", reportUserID);
				if (!TextUtils.isEmpty(mReportEditText.getText()))
					params.addBodyParameter("detail", mReportEditText.getText()
							.toString());
				// The dialog is shown before the branch and cancelled on every path, including
				// onError, where the screen stays open so the user can submit again.
				final LoadingDialog dialog = new LoadingDialog(ReportActivity.this);
				dialog.show();
				// When canReport is false no request is sent, yet the user still sees the success
				// toast and a timestamp slot is still overwritten.
				if (canReport(gender))
					HttpFactroy.HttpRequestFactroy(0, params,
							new RequestAutoErrorCallBack<String>() {
								@Override
								public void onSuccess(String result) {
									super.onSuccess(result);
									Utils.showMyToast(ReportActivity.this,
											R.string.Report_success, 5000);
									dialog.cancel();
									saveReportTime();
									finish();
								}

								@Override
								public void onError(
										@NonNull ErrorBean error) {
									super.onError(error);
									dialog.cancel();
								}

							});
				else {
					Utils.showMyToast(ReportActivity.this,
							R.string.Report_success, 5000);
					saveReportTime();
					dialog.cancel();
					finish();
				}
			}

		});

		mReportEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag starts false: the first click only sets it, the second hides the keyboard
				// and resets it.
				if (flag) {
					ScreenUtils.hideSoftKeyboard(ReportActivity.this);
				}
				flag = !flag;
			}

		});
		mReportEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				showSubmit(s.length());
				// Typing with no reason chosen highlights the reason keyed "5" through
				// setSelectItem; mSelectedReason is not assigned here.
				if (mSelectedReason == null && s.length() > 0) {
					for (KeyValueBean bean : mReportReason) {
						if ("5".equals(bean.getKey())) {
							reportReasonAdapter.setSelectItem(bean);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mListView.setAdapter(reportReasonAdapter);
		reportReasonAdapter.notifyDataSetChanged();
	}

	private void showSubmit(int count) {
		if (count > 0 || mSelectedReason != null) {
			mSubmitImgView
					.setBackgroundResource(R.drawable.massage_send_normal);
		} else {
			mSubmitImgView
					.setBackgroundResource(R.drawable.massage_send_disabled);
		}
	}

	private void initView() {
		findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.next).setVisibility(View.GONE);
		mSubmitView = findViewById(R.id.submit_btn);
		mSubmitImgView = (ImageView) findViewById(R.id.submit_btn_img);
		mListView = (NoScrollListView) findViewById(R.id.listview_report);
		mReportEditText = (EditText) findViewById(R.id.report_detail_textview);
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Returns true unless a logged-in session user has gender 1. For that user all three branches
	 * measure from the smaller, older slot and block while it is within Max_Time. Example: slots
	 * at 10:00 and 10:10, now 10:20, a 20-minute gap, so false; at 10:31 the gap is 31 minutes, so
	 * true. Unset slots read as 0, so a first report passes.
	 */
	private boolean canReport(int gender) {
		if (SessionBean.getSessionBean() != null
				&& !SessionBean.getSessionBean().isLogOut()
				&& SessionBean.getSessionBean().getSession() != null
				&& SessionBean.getSessionBean().getSession().getUser() != null
				&& SessionBean.getSessionBean().getSession().getUser()
						.getGender() == 1) {
			long report_time_1 = PreferenceUtils.getPrefLong(
					MelvaFenApplication.getInstance(), Report_TIME_1, 0);
			long report_time_2 = PreferenceUtils.getPrefLong(
					MelvaFenApplication.getInstance(), Report_TIME_2, 0);
			long current_time = System.currentTimeMillis();
			if (report_time_1 > report_time_2) {
				if (current_time - report_time_2 <= Max_Time)
					return false;
				else {
					return true;
				}
			} else if (report_time_1 == report_time_2) {
				if (current_time - report_time_1 <= Max_Time)
					return false;
				else {
					return true;
				}
			} else {
				if (current_time - report_time_1 <= Max_Time)
					return false;
				else {
					return true;
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * Overwrites the older slot, keeping the two latest report times. Starting from both 0, the
	 * first save writes slot 1, the second writes slot 2 and the third writes slot 1 again.
	 */
	private void saveReportTime() {
		long report_time_1 = PreferenceUtils.getPrefLong(
				MelvaFenApplication.getInstance(), Report_TIME_1, 0);
		long report_time_2 = PreferenceUtils.getPrefLong(
				MelvaFenApplication.getInstance(), Report_TIME_2, 0);
		long current_time = System.currentTimeMillis();
		if (report_time_1 > report_time_2) {
			PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),
					Report_TIME_2, current_time);
		} else if (report_time_1 == report_time_2) {
			PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),
					Report_TIME_1, current_time);
		} else {
			PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),
					Report_TIME_1, current_time);
		}
	}

}
