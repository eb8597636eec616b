/*
 * Builds the About screen: a terms row and a privacy row that each open their own page, a back
 * button, and a version label read from the package manager. The rows and the back button all send
 * their clicks to the single onClick handler. onCreate looks up the views first and only then
 * configures them, because initParams uses every field that initView assigns.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.customview.CustomTextIconView;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private CustomTextIconView mTermsView;
	private CustomTextIconView mPrivacyView;
	private View mBackView;
	private TextView mVersionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initParams();
	}
	
	/**
	 * Hides the terms row's lower line and the privacy row's upper line, where the two rows meet.
	 */
	private void initParams() {
		mTermsView.setLeftText(getResources().getString(R.string.Settings_Terms));
		mTermsView.hideRightText();
		mTermsView.hideDownLine();
		mPrivacyView.hideUpLine();
		mPrivacyView.setLeftText(getResources().getString(R.string.Settings_Privacy));
		mPrivacyView.hideRightText();
		mTermsView.setOnClickListener(this);
		mPrivacyView.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		PackageInfo pi = null;
		// A failure reading the package info is only printed, so the version label keeps its
		// layout text.
		try {
			pi = getPackageManager().getPackageInfo(MelvaFenApplication.getInstance().getPackageName(), 0);
			mVersionText.setText(getResources().getString(R.string.Version) + " " +pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mTermsView = (CustomTextIconView) findViewById(R.id.terms_view);
		mPrivacyView = (CustomTextIconView) findViewById(R.id.privacy_view);
		mVersionText = (TextView) findViewById(R.id.version);
		mBackView = findViewById(R.id.back_btn);
		mPrivacyView.hideDownLine();
		((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.ABOUT));
	}

	/**
	 * Picks the action by view id: the terms and privacy rows each start a new activity, and back
	 * only finishes this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.terms_view:
			Intent intent = new Intent(this, TermsActivity.class);
			startActivity(intent);
			break;
		case R.id.privacy_view:
			Intent intent2 = new Intent(this, PrivacyActivity.class);
			startActivity(intent2);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
