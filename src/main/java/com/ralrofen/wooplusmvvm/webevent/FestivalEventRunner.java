/*
 * Supplies the festival state as an event runner, calling the festival endpoint only when the
 * state is not already "detail". The fetch is a synchronous GET with JWT request params. On a
 * response code of 200 it stores the returned link_to in the static
 * FestivalSignInRunner.festivalState, which other code reads and writes. It also attaches the
 * parsed bean to the event and marks the event successful.
 */
package com.ralrofen.wooplusmvvm.webevent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

public class FestivalEventRunner implements EventManager.OnEventRunner {
    public FestivalEventRunner() {
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        // A stored "detail" state means nothing more needs fetching, so the event succeeds at once
        // with no request and no return param.
        if ("detail".equals(FestivalSignInRunner.festivalState)) {
            event.setSuccess(true);
            return;
        }
        RequestParams requestParams = HttpFactroy.buildJwtTokenRequestParams();
        String response = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.GET),
                HttpFactroy.getUrl(HttpConstant.get_festival), new CompatRequestParams(requestParams));
        FestivalJsonBean festivalJsonBean = JSON.parseObject(response, FestivalJsonBean.class);
        // Any other code leaves the event without setSuccess(true) and without a return param, and
        // festivalState stays unchanged.
        if (festivalJsonBean.getCode() == 200) {
            FestivalSignInRunner.festivalState = festivalJsonBean.getData().getLink_to();
            event.addReturnParam(festivalJsonBean);
            event.setSuccess(true);
            return;

        }

    }
}
