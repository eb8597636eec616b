/*
 * Shows one feedback thread in a list. onCreate reads the feedback id, hands the activity's own
 * list to the adapter and calls load. load fetches the thread and refills that same list in place.
 * A failed request turns the request view into a retry control whose action calls load again, so
 * the loading, list and error states all go through that one method.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.FeedbackDetailAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FeedbackDetailBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback thread: the user's feedback and the team's answers. Extra "intent_feedback_id";
 * GET feedback with token and feedback_id answers {"feedbacks": [{name, content,
 * created_at}, ...]}.
 */
public class FeedBackDetailActivity extends BaseActivity {

    /**
     * The same final list object goes to the adapter and is only ever cleared and refilled, never
     * reassigned.
     */
    private final List<FeedbackDetailBean> mListBean = new ArrayList<>();
    private FeedbackDetailAdapter mAdapter;
    private RequestView mRequestView;
    private String mFeedbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        // Null if the extra is absent; load passes it on as it is.
        mFeedbackId = getIntent().getStringExtra("intent_feedback_id");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRequestView = (RequestView) findViewById(R.id.request);
        mAdapter = new FeedbackDetailAdapter(this, mListBean);
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
        load();
    }

    private void load() {
        // Shows the loading state before every request, retries from the error view included.
        mRequestView.startLoading();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("feedback_id", mFeedbackId);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.feedback, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Hidden on any success, even when the reply holds no feedbacks.
                mRequestView.setVisibility(View.GONE);
                JSONObject object = JSON.parseObject(result);
                // If parsing gives null or the reply has no feedbacks array, this is null, and the
                // list stays empty after the clear below.
                JSONArray list = object == null ? null : object.getJSONArray("feedbacks");
                // Clearing before adding makes a repeated load replace the rows instead of
                // appending to them.
                mListBean.clear();
                if (list != null) {
                    mListBean.addAll(list.toJavaList(FeedbackDetailBean.class));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // The retry action reruns load, which shows loading again and sends a fresh
                // request.
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                }, errorBean);
            }

            @Override
            public boolean autoShowError() {
                // False here, while the submit screen keeps the default; the failure is shown in
                // the request view, together with its retry action.
                return false;
            }
        });
    }
}
