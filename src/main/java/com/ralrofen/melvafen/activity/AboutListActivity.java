/*
 * Shows four profile text sections (about me, my life, never do, first date) from a
 * UserProfileItemBean passed under the "user_profile" extra, and lets each one be edited in
 * UserAboutEditActivity. Every edit row opens the editor with request code 10000 and the current
 * bean. A successful result replaces the bean, sets isNewUserProfileBean and redraws the texts. On
 * leaving by the back button or the Back key, the bean is returned as RESULT_OK only if at least
 * one edit succeeded; otherwise no result is set.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

public class AboutListActivity extends BaseActivity implements View.OnClickListener{
	private UserProfileItemBean userprofileBean;
	private TextView mAboutMe;
	private TextView mMyLife;
	private TextView mNeverDo;
	private TextView mFirstDate;
	/**
	 * Becomes true after the first successful edit and never goes back to false, so the caller
	 * gets the latest bean on exit even after several edits.
	 */
	private boolean isNewUserProfileBean = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_list);
		init();
	}
	
	private void init() {
		// getExtras() must not be null here, so the caller has to supply extras. A missing
		// "user_profile" value leaves the bean null, and showAboutContent then finishes the
		// screen.
		userprofileBean = (UserProfileItemBean) getIntent().getExtras().get("user_profile");
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(R.string.ABOUT);
		mAboutMe = (TextView) findViewById(R.id.about_me_text);
		mMyLife = (TextView) findViewById(R.id.my_life_text);
		mNeverDo = (TextView) findViewById(R.id.never_do_text);
		mFirstDate = (TextView) findViewById(R.id.first_date_text);
		findViewById(R.id.about_me).setOnClickListener(this);
		findViewById(R.id.my_life).setOnClickListener(this);
		findViewById(R.id.never_do).setOnClickListener(this);
		findViewById(R.id.first_date).setOnClickListener(this);
		showAboutContent();
	}

	/**
	 * Only non-empty fields overwrite a text view, so an empty field keeps whatever the layout or
	 * an earlier call put there.
	 */
	private void showAboutContent() {
		if (userprofileBean == null) {
			finish();
			return;
		}
		if (!Utils.isEmpty(userprofileBean.getAbout_me())) mAboutMe.setText(userprofileBean.getAbout_me());
		if (!Utils.isEmpty(userprofileBean.getMy_life())) mMyLife.setText(userprofileBean.getMy_life());
		if (!Utils.isEmpty(userprofileBean.getNever_do())) mNeverDo.setText(userprofileBean.getNever_do());
		if (!Utils.isEmpty(userprofileBean.getFirst_date())) mFirstDate.setText(userprofileBean.getFirst_date());
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_btn:
			if (isNewUserProfileBean) {
				intent = new Intent(this, V320UserprofileActivity.class);
				intent.putExtra("user_profile", userprofileBean);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		// The four edit cases differ only in intent_info_edit_item, which is 1 to 4 for about me,
		// my life, never do and first date. intent_info_edit_from is 2 in every case.
		case R.id.about_me:
			intent = new Intent(this, UserAboutEditActivity.class);
			intent.putExtra("intent_info_edit_from", 2);
			intent.putExtra("intent_info_edit_item", 1);
			intent.putExtra("user_profile", userprofileBean);
			startActivityForResult(intent, 10000);
			break;
		case R.id.my_life:
			intent = new Intent(this, UserAboutEditActivity.class);
			intent.putExtra("intent_info_edit_from", 2);
			intent.putExtra("intent_info_edit_item", 2);
			intent.putExtra("user_profile", userprofileBean);
			startActivityForResult(intent, 10000);
			break;
		case R.id.never_do:
			intent = new Intent(this, UserAboutEditActivity.class);
			intent.putExtra("intent_info_edit_from", 2);
			intent.putExtra("intent_info_edit_item", 3);
			intent.putExtra("user_profile", userprofileBean);
			startActivityForResult(intent, 10000);
			break;
		case R.id.first_date:
			intent = new Intent(this, UserAboutEditActivity.class);
			intent.putExtra("intent_info_edit_from", 2);
			intent.putExtra("intent_info_edit_item", 4);
			intent.putExtra("user_profile", userprofileBean);
			startActivityForResult(intent, 10000);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results and results without data leave the current bean and the flag unchanged.
		if (resultCode == RESULT_OK && requestCode == 10000 && data != null) {
			isNewUserProfileBean = true;
			userprofileBean = (UserProfileItemBean) data.getExtras().get("user_profile");
			showAboutContent();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The check ignores the key action, so it matches both the press and the release of Back.
		// In either case it applies the same result logic as the back button and consumes the
		// event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (isNewUserProfileBean) {
				intent = new Intent(this, V320UserprofileActivity.class);
				intent.putExtra("user_profile", userprofileBean);
				setResult(RESULT_OK, intent);
			}
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
