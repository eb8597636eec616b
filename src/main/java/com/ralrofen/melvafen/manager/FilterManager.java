/*
 * Resolves the current card filter and pushes it to the server. getFilterBean prefers the filter
 * saved in CardsFilterPreferences, then a clone of the session's filter, then a new default
 * FilterBean, so it never returns null. uploadFilterBean sends the session token, match gender and
 * age range as a PUT; on success it puts the filter into the session and persists the session
 * before running the success callback.
 */
package com.ralrofen.melvafen.manager;

import android.support.annotation.NonNull;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

public class FilterManager {

	public static final String FilterChange="filter_change";

	public static FilterBean getFilterBean(){
		FilterBean filterBean=null;
		try {
			filterBean= CardsFilterPreferences.fetch(MelvaFenApplication.getInstance());
			if (filterBean==null)
                filterBean=(FilterBean)SessionBean.getSessionBean().getSession().getFilter().clone();
        } catch (CloneNotSupportedException e) {
               e.printStackTrace();
        }
		// This covers a clone failure as well as a null clone.
		if (filterBean==null)
			filterBean = new FilterBean();
		return filterBean;
	}

	public static void uploadFilterBean(final Runnable runnable,final Runnable failure){
		final FilterBean filterBean= getFilterBean();
		if (filterBean!=null){
			RequestParams params=new RequestParams();
			params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
			params.addBodyParameter("match_gender",""+ filterBean.getMatch_gender());
			params.addBodyParameter("min_age", "" + filterBean.getMin_age());
			params.addBodyParameter("max_age", "" + filterBean.getMax_age());
			HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.filter, params, new RequestCustomCallBack<String>() {
				@Override
				public void onSuccess(String s) {
					// The session filter changes only after the server accepts the upload; on
					// error only the failure runnable runs, and a null runnable is skipped.
					SessionBean.getSessionBean().getSession().setFilter(filterBean);
					SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
					if (runnable!=null)
						runnable.run();
				}
				@Override
				public void onError(@NonNull ErrorBean error) {
					if (failure!=null)
						failure.run();
				}
				@Override
				public boolean autoShowError() {
					return false;
				}
			});
		}else{
			if (runnable!=null)
				runnable.run();
		}
	}

}
