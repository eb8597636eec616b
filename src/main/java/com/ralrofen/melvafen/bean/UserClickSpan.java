/*
 * Styles a stretch of text in one color without underline and opens a user's profile on tap.
 * onClick turns off the widget's clickable flag, logs an event, and launches
 * V320UserprofileActivity with the user id under intent_user_id. It turns the flag back on 100 ms
 * later on the application handler.
 */
package com.ralrofen.melvafen.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

public class UserClickSpan extends ClickableSpan {
	public static long clickTime = 0;
	private String userId;
	private String name;
	private Activity activity;
	private int color;

	public UserClickSpan(Activity activity, String userId, String name) {
		this.userId = userId;
		this.name = name;
		this.activity = activity;
		color = activity.getResources().getColor(R.color.userclick_def);
	}

	/**
	 * color must already be a resolved color value, not a resource id, because updateDrawState
	 * passes it straight to the paint.
	 */
	public UserClickSpan(Activity activity, String userId, String name, int color) {
		this.userId = userId;
		this.name = name;
		this.activity = activity;
		this.color = color;
	}

	@Override
	public void onClick(final View widget) {
		widget.setClickable(false);
		FlurryAgent.logEvent("F1053");

		Intent intent = new Intent(activity, V320UserprofileActivity.class);
		intent.putExtra("intent_user_id", userId);
		activity.startActivity(intent);

		MelvaFenApplication.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				widget.setClickable(true);
			}
		}, 100);
	}

	/**
	 * Does not call super, so the default link color and underline are replaced by color and no
	 * underline.
	 */
	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(color);
		paint.setUnderlineText(false);
	}
}
