/*
 * Shows one-time warning dialogs for the about-me section and for moments, each tracked as a bit
 * flag in a saved state int. A tip first checks the locally saved state. If its bit is clear, it
 * asks the user_alert endpoint for a fresh state. showDialog shows the dialog only when the bit is
 * set and the matching screen is current, then saves the state with that bit cleared, so each tip
 * appears once.
 */
package com.ralrofen.melvafen.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.UserAlertPreferences;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

public class UserAlertManager {

	/**
	 * Each tip tests and clears only its own bit in the state.
	 */
	private final static int check_about = 0x0001;

	private final static int check_moment = 0x0004;

	public static void tipsAbout() {
		int state = UserAlertPreferences.getState();
		if ((state & check_about) == check_about) {
			showDialog(state, check_about);
		} else {
		checkUserAlert(check_about);

		}
	}
	
	public static void tipsMoment(){
		int state = UserAlertPreferences.getState();
		if ((state & check_moment) == check_moment) {
			showDialog(state, check_moment);
		} else {
			checkUserAlert(check_moment);
		}
	}

	/**
	 * Sends the session token as a query parameter, and the response's alert field becomes the
	 * state. With fastjson's getIntValue, a missing alert field reads as 0, which sets no bit and
	 * shows nothing.
	 */
	private static void checkUserAlert(final int checkType) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean()
				.getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET,
				HttpConstant.user_alert, params,
				new RequestCustomCallBack<String>() {
					@Override
					public boolean autoShowError() {
						return false;
					}

					@Override
					public void onSuccess(String response) {
						int state = JSONObject.parseObject(response).getIntValue(
								"alert");
						// The fetched state is not saved here; only showDialog writes it, and only
						// when a dialog shows, so a tip that was not shown triggers another
						// request next time.
						showDialog(state, checkType);
					}
				});
	}

	private static void showDialog(int state, int checkType) {
	
		if(check_about==checkType){
		if ((state & check_about) == check_about) {
			Activity activity = MelvaFenApplication.getInstance().currentActivity();
			if(activity!=null&&activity instanceof V320UserprofileActivity){
				// Subtracting clears the bit only because the bit was just tested as set. For
				// example, state 5 on the about check becomes 4, and the moment bit stays pending.
				UserAlertPreferences.setState(state - check_about);
				new CustomDialog(
						activity,
						MelvaFenApplication
								.getInstance()
								.getString(
										R.string.Alert_aboutme_title),
						MelvaFenApplication
								.getInstance()
								.getString(
										R.string.Alert_aboutme_content),
						MelvaFenApplication.getInstance().getString(
								R.string.Userprofile_warning_dialog_ok),
						MelvaFenApplication.getInstance().getResources()
								.getColor(R.color.text_blue)).show();
			}
			
		}}else if(check_moment == checkType ){
			if ((state & check_moment) == check_moment) {
				Activity activity = MelvaFenApplication.getInstance().currentActivity();
				if(activity!=null&&activity instanceof V2MainActivity){
					UserAlertPreferences.setState(state - check_moment);
					new CustomDialog(
							activity,
							MelvaFenApplication
									.getInstance()
									.getString(
											R.string.moments_warning_dialog_title),
							MelvaFenApplication
									.getInstance()
									.getString(
											R.string.moments_warning_dialog_desc),
							MelvaFenApplication.getInstance().getString(
									R.string.Userprofile_warning_dialog_ok),
							MelvaFenApplication.getInstance().getResources()
									.getColor(R.color.text_blue)).show();
				}
				
			}
		}

	}

}
