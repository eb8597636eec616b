/*
 * Handles CC component calls sent to the "common" component by switching on the action name. Some
 * actions only post an AndroidEventManager event. Others reply to the caller with CC.sendCCResult,
 * keyed by the call id. Others start screens from the application's current activity. Any
 * exception thrown by an action is caught and logged through FlurryAgent, so no reply is sent for
 * that call.
 */
package com.ralrofen.component;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.ralrofen.UserStatus;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.UserUtil;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.utils.PreferenceUtils;

@SuppressWarnings("unchecked")
public class ComponentCommon implements  IComponent{
	
	@Override
	public boolean onCall(CC cc) {
		// A null action name makes the string switch throw a NullPointerException, which the catch
		// below logs.
		String actionName = cc.getActionName();
		try {
		switch (actionName) {
		case "LogEvent":
			String paramItem = cc.getParamItem("value");
			// A null or empty value is skipped, so nothing is logged.
			if (!TextUtils.isEmpty(paramItem))
			FlurryAgent.logEvent(paramItem);
			break;
		case "openMainDrawer":
			AndroidEventManager.getInstance().runEvent(EventCode.openMainDrawer);
			break;
		case "userGender":
			CC.sendCCResult(cc.getCallId(), CCResult.success("userGender_result",SessionBean.getUserGender()));
			break;
		case "getHost":
			CC.sendCCResult(cc.getCallId(), CCResult.success("host", AppHttpRunner.URL));
			break;
		case "startChat":
			startChat(cc);
			// falls through: the vip fragment result is sent as well
		case "getVipFragment":
			// Missing "drawable" or "form" parameters fall back to vip_image_liked and 6.
			CC.sendCCResult(cc.getCallId(), 
					CCResult.success("payVipFragment",PayVipFragment
									 .newInstance(cc.getParamItem("drawable",R.drawable.vip_image_liked),cc.getParamItem("form",6))));
			break;
			case "showFragmentDialog":{
				// A value that is not a Fragment fails this cast with a ClassCastException, which
				// is logged, and no dialog event is posted.
				Fragment fragment = cc.getParamItem("fragment");
				AndroidEventManager.getInstance().runEvent(EventCode.Show_DialogFragment, fragment);
			}break;
			case "dissmisFragmentDialog":
				AndroidEventManager.getInstance().runEvent(EventCode.Dismiss_DialogFragment);
				break;
			case "userprofile":{
			String userId = cc.getParamItem("userId");
				// A null or empty userId opens no profile.
				if (!TextUtils.isEmpty(userId))
			V320UserprofileActivity.start(MelvaFenApplication.getInstance().currentActivity(), 103, userId);
				
			}break;
			case "Servicetime":CC.sendCCResult(cc.getCallId(), CCResult.success("time",MelvaFenApplication.getInstance().getSever_time()));
			break;
			case "ShowMainPhotoFailView":{
				// The generic value is unboxed to int, so a missing RequestCode throws a
				// NullPointerException and no activity is started.
				int requestCode = cc.getParamItem("RequestCode");
				Intent intent = new Intent(MelvaFenApplication.getInstance().currentActivity(), UploadMainPhotoActivity.class);
				MelvaFenApplication.getInstance().currentActivity().startActivityForResult(intent, requestCode);
			}break;
			case "checkUserProfie":{
				String uid = cc.getParamItem("uid");
				// The event runs and its first return value is read. The reply status is 2 for a
				// null profile, a banned user or an ErrorBean failure, 1 for any other profile,
				// and 0 for other failures.
				Event event = AndroidEventManager.getInstance().runEvent(EventCode.Get_User_Profile,SessionBean.getSessionBean().getSession().getToken(), uid);
				if (event.isSuccess()) {
					UserProfileItemBean bean = event.getReturnParamAtIndex(0);
					if (bean==null) {
						CCResult result = CCResult.success("status",2);
						CC.sendCCResult(cc.getCallId(), result);
						// This break leaves the whole switch, which skips the status 1 reply, so
						// each call gets exactly one status.
						break;
					}else if (bean.getUser_status() == UserStatus.Ban) {
						CCResult result = CCResult.success("status",2);
						CC.sendCCResult(cc.getCallId(), result);
						break;
					}
					CCResult result = CCResult.success("status",1);
					CC.sendCCResult(cc.getCallId(), result);
				}else {
					if (event.getReturnParamAtIndex(0) instanceof ErrorBean) {
						CCResult result = CCResult.success("status",2);
						CC.sendCCResult(cc.getCallId(), result);
					}else {
						CCResult result = CCResult.success("status",0);
						CC.sendCCResult(cc.getCallId(), result);
					}
				}
			}break;
			case "StartCards":{ 
				AndroidEventManager.getInstance().runEvent(EventCode.Start_Cards);
			}break;
			case "ActPayResult":{
				// The casts to Integer are unboxed for the call, so a missing requestCode or
				// resultCode throws and is logged.
				GooglePlayHelper.getInstance().handleActivityResult((Integer) cc.getParamItem("requestCode"), (Integer) cc.getParamItem("resultCode"), (Intent) cc.getParamItem("data"));
			}break;
			case "checkMainPhoto":
				// The flag key is the user id followed by "mp_is_delete". The result inverts it,
				// so a missing flag, defaulting to false, reports true.
				CC.sendCCResult(cc.getCallId(), CCResult.success("phtotoallow",!PreferenceUtils.getPrefBoolean(CC.getApplication(), SessionBean.getUserId()+"mp_is_delete", false)));
				break;
			case "isUserVip":
				CC.sendCCResult(cc.getCallId(), CCResult.success("isUserVip_result",SessionBean.userIsVip()));
				break;
			case "displayMasterHead":{
				UserInfoManager.displayMasterHead((View) cc.getParamItem("displayMasterHead"),true);
			}break;
		}
		} catch (Exception e) {
			FlurryAgent.logException(e);
		}
		// Returns false for every action, including ones that fail.
		return false;
	}
	 private void startChat(CC cc) {
        String user_id = (String) cc.getParamItem("userId");
        String user_name = (String) cc.getParamItem("name");
        // A missing gender fails this unboxing cast, so neither the chat nor the fall-through vip
        // reply happens.
        int user_gender = (int) cc.getParamItem("gender");
        UserUtil.startChat(MelvaFenApplication.getInstance().currentActivity(), user_id, user_name, user_gender);
    }

	@Override
	public String getName() {
		// Callers address this component by this name.
		return "common";
	}

}
