/*
 * Base for event runners that call HTTP APIs. It turns a response string into a JSON object and
 * throws when the code is not "2000". It also appends fixed query parameters to a URL.
 */
package com.ralrofen.event.runner;

import android.text.TextUtils;

import gtq.androideventmanager.EventManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * xutils的网络请求的抽象类。
 */
public abstract class XHttpRunner implements EventManager.OnEventRunner {
	protected HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * 统一判断请求是否成功的地方<br>
	 */
	protected boolean checkRequestSuccess(JSONObject src) {
		// Any error, such as a missing "code" key, counts as failure instead of propagating.
		try {
			return ("2000".equals(src.getString("code")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	protected boolean checkRequestSuccess(String json) {
		try {
			JSONObject src = new JSONObject(json);
			return ("true".equals(src.getString("ok")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * http返回数据统一处理<br>
	 */
	protected JSONObject onHandleHttpRet(String ret) throws Exception {
		// An empty response yields null rather than an exception, so callers must handle null.
		if (TextUtils.isEmpty(ret)) {
			return null;
		}

		JSONObject retJson = new JSONObject(ret);
		boolean suc = checkRequestSuccess(retJson);
		if (!suc) {
			String msg = "";
			{
				if (retJson.has("msg")) {
					msg = retJson.getString("msg");
				}

				if (retJson.has("code")) {
					// The code is put in front when present: code 4001 with msg "bad" gives
					// "4001:bad", and code alone gives "4001:".
					msg = retJson.getString("code") + ":" + msg;
				}
			}
			throw new Exception(msg);
		}

		return retJson;
	}

	/**
	 * 添加通用参数<br>
	 */
	protected String addUrlCommonParams(String url) {
		// A "?" is always appended, so the URL must not already carry a query string; the nonce is
		// the current time in milliseconds.
		StringBuilder sb = new StringBuilder(url);
		long nonce = System.currentTimeMillis();
		String plainSign = nonce + "YOUR_USERNAME" + "YOUR_PRIVATE_TOKEN";
		String sign = "YOUR_PRIVATE_TOKEN";
		sb.append("?privateToken=" + sign);
		sb.append("&nonce=" + nonce);
		sb.append("&username=YOUR_USERNAME");
		return sb.toString();
	}
}
