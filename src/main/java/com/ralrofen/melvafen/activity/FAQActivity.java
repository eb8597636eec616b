/*
 * Loads the FAQ from the server, merges every section's questions into one flat list and shows it.
 * A tap opens the question's detail screen, except for the "delete" question, which first
 * collapses the adapter's expanded state and on a later tap opens the delete-account screen. A
 * second request loads the user's likes at the same time, and they are added to the delete-account
 * intent only if they have arrived by then.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.FAQAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FAQBean;
import com.ralrofen.melvafen.bean.FAQQuestion;
import com.ralrofen.melvafen.bean.LikeListBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

import java.util.LinkedList;

public class FAQActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * A flat list across all sections, so list positions index it directly.
     */
    private LinkedList<FAQQuestion> mListQuestion = new LinkedList<>();
    private com.ralrofen.melvafen.customview.RequestView mRequestView;
    /**
     * Stays null until loadLikes succeeds.
     */
    private LikeListBean mLikeListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        init();
        load();
        // Runs at the same time as load(); neither request waits for the other.
        loadLikes();
    }

    private void init() {
        ((TextView) findViewById(R.id.title)).setText(R.string.FAQ_title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);

        mRequestView = (RequestView) findViewById(R.id.request);
        mListView = (ListView) findViewById(R.id.listview);
        /**
         * delete account 显示更多的项,需要防止用户点击,所以这里要做处理.
         * */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListQuestion directly because the adapter is built over
                // this same list.
                FAQQuestion faqQuestion = mListQuestion.get(position);
                if ("delete".equals(faqQuestion.getAction())){
                    // While the adapter is expanded, a tap only collapses it, and the next tap
                    // opens the delete screen.
                    if (((FAQAdapter)mAdapter).isShowMore()){
                        ((FAQAdapter)mAdapter).setShowMore(false);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        Intent intent = new Intent(FAQActivity.this, FAQDeleteAccountActivity.class);
                        intent.putExtra("intent_faqquestion", faqQuestion);
                        // Likes are attached only if they have loaded; the delete screen must
                        // handle their absence.
                        if (mLikeListBean!=null) {
                            intent.putExtra("intent_recent_mylikelist",mLikeListBean);
                        }
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(FAQActivity.this, FAQDetailsActivity.class);
                    intent.putExtra("intent_faqquestion", faqQuestion);
                    startActivity(intent);
                }
            }
        });
    }

    private void load() {

        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.startLoading();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.faq, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mRequestView.setVisibility(View.GONE);
                // If the activity is finishing, the loader is still hidden but the response is
                // dropped.
                if (isFinishing()) return;
                FAQBean faqBean = JSONObject.parseObject(response, FAQBean.class);
                if (faqBean.getFaq() != null) {
                    for (int i = 0; i < faqBean.getFaq().size(); i++) {
                        FAQBean fb = faqBean.getFaq().get(i);
                        // Sections without questions are skipped instead of failing the whole
                        // list.
                        if (fb.getQuestions() != null) {
                            mListQuestion.addAll(fb.getQuestions());
                        }
                    }
                }
                // A new adapter is made on each success; the list is filled only on success, so
                // error retries do not add duplicate entries.
                mAdapter = new FAQAdapter(FAQActivity.this, mListQuestion);
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void onError(@NonNull ErrorBean bean) {
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                },bean);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }





    private void loadLikes(){
        RequestParams params = new RequestParams();
        // Unlike load(), this request sends no token and uses the auto-error callback, so failures
        // get the default error handling rather than a refresh view.
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.new_mylikes, params, new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                mLikeListBean = JSONObject.parseObject(response,LikeListBean.class);
            }

            @Override
            public void onError(@NonNull ErrorBean bean) {
                super.onError(bean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.feedback:
                Intent intent = new Intent(this, FeedBackSubmitActivity.class);
                // Marks the feedback screen as opened for a suggestion.
                intent.putExtra("intent_feedback_suggestion", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
