/*
 * Loads a user profile with a GET to the profile endpoint, sending the token and, when given,
 * another user's id, and parses the response into UserProfileItemBean. For another user whose
 * first photo is not marked main, a placeholder main photo goes in front of both photo lists. A
 * bean with a user id marks the event successful and is returned. Otherwise an ErrorBean read from
 * the raw JSON is returned, and an empty response leaves the event untouched.
 */
package com.ralrofen.event.runner;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

public class UserProfileRunner extends AppHttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String token = (String) event.getParamAtIndex(0);
		String user_id_other = (String) event.getParamAtIndex(1);
		String url;
		RequestParams params = new RequestParams();
		// An empty id asks for the caller's own profile by leaving out user_id; both branches use
		// the same URL.
		if (TextUtils.isEmpty(user_id_other)) {
			url = getUrl(HttpConstant.profile);
			params.addQueryStringParameter("token", token);
		} else {
			url = getUrl(HttpConstant.profile);
			params.addQueryStringParameter("token", token);
			params.addQueryStringParameter("user_id", user_id_other);
		}

		UserProfileItemBean bean = null;
		String result = HttpFactroy.sendsync(CompatHttpMethod.GET, url, new CompatRequestParams(params));
		if (!TextUtils.isEmpty(result)) {
			bean = JSONObject.parseObject(result, UserProfileItemBean.class);
			if (null != bean && null != bean.getPhoto_objects() && bean.getPhoto_objects().size() != 0
					&& bean.getPhoto_objects().get(0).getIs_mainphoto() != 1) {
				// The caller's own profile is not padded, even when it is fetched by an explicit
				// id equal to the session user's.
				if (!TextUtils.isEmpty(user_id_other) && !user_id_other.equals(SessionBean.getUserId())) {
					PhotoObjectsBean photoObjectsBean = new PhotoObjectsBean();
					photoObjectsBean.setIs_mainphoto(1);
					photoObjectsBean.setStatus(5);
					// 占位主图，url 为空
					photoObjectsBean.setUrl("");
					bean.getPhoto_objects().add(0, photoObjectsBean);
					// photos 列表同步插入一条占位
					bean.getPhotos().add(0, "");
				}
			}
			if (!TextUtils.isEmpty(bean.getUser_id())) {
				event.setSuccess(true);
				event.addReturnParam(bean);
			} else {
				// The raw text is parsed again with org.json to read message and code; a missing
				// key leaves that ErrorBean field unset.
				org.json.JSONObject obj = new org.json.JSONObject(result);
				ErrorBean errorBean = new ErrorBean();
				if (obj.has("message"))
					errorBean.setMessage(obj.getString("message"));
				if (obj.has("code"))
					errorBean.setCode(obj.getString("code"));
				event.addReturnParam(errorBean);
			}
		}
	}

}
