/*
 * Invite-friends screen: it shows tip text and a picture chosen by the current user's gender. One
 * button opens the messaging app with a prefilled text holding the user's promotion code, and
 * another opens ShareActivity. When the screen comes back to the front and CardsManager reports
 * that a refresh is needed, it closes.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;

//邀请好友
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTips;
	private View mManImg;
	private View mWomanImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning from the share or SMS screen can close this one
		// too.
		if (CardsManager.isNeedRefresh()) {
			finish();
		}
	}
	
	private void init() {
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.Invite_Friends);
		mTips = (TextView) findViewById(R.id.tips);
		mManImg = findViewById(R.id.invite_man_img);
		mWomanImg = findViewById(R.id.invite_woman_img);
		// The gender is turned into a string before Utils.isMan. Anything it does not treat as
		// male gets the woman text and image.
		if (Utils.isMan(UserBean.getUserBean().getGender() + "")) {
			mTips.setText(R.string.Invite_friend_title_man);
			mManImg.setVisibility(View.VISIBLE);
		} else {
			mTips.setText(R.string.Invite_friend_title_woman);
			mWomanImg.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.invite_text_btn).setOnClickListener(this);
		findViewById(R.id.invite_facebook_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			
			case R.id.invite_text_btn:
			{
				// Two events per tap: a general share action and one for the text-message channel.
				FlurryAgent.logEvent("PromoCode_ShareAction");
				FlurryAgent.logEvent("PromoCode_Share_ByTextMessage");
				// The promotion code is appended right after the download link text, with no
				// separator between them.
				String body = getResources().getString(R.string.PromoCode_Copy_One) + ' ' +
					getResources().getString(R.string.Share_link_download) +
					SessionBean.getSessionBean().getSession().getCoin().getPromotion_code();
				// An "smsto:" URI with no number, sent with ACTION_SENDTO, lets the messaging app
				// open with only the "sms_body" text filled in, so the user chooses the recipient.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", body);
				startActivity(intent);
			}
				break;
			case R.id.invite_facebook_btn:
				Intent shareIntent = new Intent(this, ShareActivity.class);
				// ShareActivity gets the value 1 under "intent_share_from".
				shareIntent.putExtra("intent_share_from", 1);
				startActivity(shareIntent);
				break;
		}
	}
}
