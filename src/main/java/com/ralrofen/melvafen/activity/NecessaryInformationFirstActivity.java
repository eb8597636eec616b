/*
 * Collects optional profile details from expandable groups. It sends them in a PUT to the
 * supplement endpoint, along with the session user's interests and about-me text. The adapter
 * reports selection changes through two callbacks that drive a row of step indicators, one per
 * group, and unlock the done button. Done and skip share one path, so skipping still sends
 * whatever is already selected. On success the cached profile and session are updated, the session
 * is marked supplemented, and the main activity replaces this one. Back is swallowed, so that
 * success path is where the screen finishes.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.RegisterPropertyAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.AnimatedExpandableListView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.register.RegisterFirstPropertyAdapter;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class NecessaryInformationFirstActivity extends BaseActivity implements View.OnClickListener {
    private AnimatedExpandableListView mListView;
    private RegisterFirstPropertyAdapter mAdapter;
    /**
     * Group data in display order; its size sets the number of step indicators, so it must be
     * filled before initStep runs.
     */
    private List<Object> mListBean = new ArrayList<Object>();
    private ViewGroup mStepContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a timed analytics event that is ended only after a successful submit.
        FlurryAgent.logEvent("Duration_Supplement", true);
        setContentView(R.layout.activity_necessary_information_first);
        init();
    }

    /**
     * Order matters: initListBean fills the groups that both initStep and the adapter read.
     */
    private void init() {
        initListBean();
        initStep();
        findViewById(R.id.skip_btn).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable again.
        findViewById(R.id.done).setClickable(false);
        mListView = (AnimatedExpandableListView) findViewById(R.id.listview);
        mAdapter = new RegisterFirstPropertyAdapter(this, mListBean, mListView, new RegisterPropertyAdapter.ItemCheckedListener() {
            @Override
            public void itemCheckedListener(HashMap<Object, KeyValueBean> selectedHashMap) {
                showSelectedIndicator();
            }
        }, new RegisterPropertyAdapter.GroupClickListener() {
            @Override
            public void groupClickListener(int groupPosition) {
                showSelectedIndicator();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);
        mListView.requestFocusFromTouch();
        // Every group is expanded up front.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Public toggle for the done button; unlike showSelectedIndicator, it can also lock it again.
     */
    public void showDoneClick(boolean isShow) {
        findViewById(R.id.done).setClickable(isShow);
        if (isShow) {
            findViewById(R.id.done).setBackgroundResource(R.drawable.primary_btn_bg);
        } else {
            findViewById(R.id.done).setBackgroundResource(R.drawable.register_btn_nocheckable);
        }
    }

    private void initStep() {
        mStepContainer = (ViewGroup) findViewById(R.id.step_container);
        // One step layout per group is inflated straight into the container, since a parent is
        // given.
        for (int i = 0; i < mListBean.size(); i++) {
            LayoutInflater.from(this).inflate(R.layout.property_step, mStepContainer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 0 only redraws the list.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the visible indicators one step toward the number of selections. It counts the visible
     * step_tips, then reveals the next one or hides the last one. With 2 selections and 1 visible,
     * child 1 slides in; with 1 selection and 2 visible, child 1 slides out.
     */
    private void showSelectedIndicator() {
        //通过选择的item setting stepcontainer.
        int selectedItemCount = mAdapter.getSelectedHashMap().size();
        int displayItemCount = 0;
        for (int i = 0; i < mStepContainer.getChildCount(); i++) {
            if (mStepContainer.getChildAt(i).findViewById(R.id.step_tips).getVisibility() == View.VISIBLE) {
                displayItemCount++;
            }
        }
        if (selectedItemCount > displayItemCount) {
            //拿到下一个准备显示的step_tips
            final View step_tips = mStepContainer.getChildAt(displayItemCount).findViewById(R.id.step_tips);
            step_tips.setVisibility(View.VISIBLE);
            step_tips.clearAnimation();
            // Slides in from one width to the left, over 500 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(-step_tips.getWidth(), 0, 0, 0);
            translateAnimation.setDuration(500);
            step_tips.startAnimation(translateAnimation);
        } else if (selectedItemCount < displayItemCount) {
            //拿到下一个准备消失的step_tips
            final View step_tips = mStepContainer.getChildAt(displayItemCount - 1).findViewById(R.id.step_tips);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -step_tips.getWidth(), 0, 0);
            translateAnimation.setDuration(500);
            step_tips.clearAnimation();
            // Hidden when the slide starts (an animated child is still drawn), so a call during
            // the slide-out no longer counts this indicator as visible.
            step_tips.setVisibility(View.INVISIBLE);
            step_tips.startAnimation(translateAnimation);
        }

        // Done unlocks when selections reach one fewer than the group count, e.g. 2 of 3 groups;
        // it is not locked again here if selections later drop.
        if (selectedItemCount == mAdapter.getGroupCount() - 1) {
            findViewById(R.id.done).setClickable(true);
            findViewById(R.id.done).setBackgroundResource(R.drawable.primary_btn_bg);
        }
    }

    // 初始化listbean.
    private void initListBean() {
        // Three groups: the ethnicity options, an empty option list and a plain Object, each
        // handed to the adapter as is.
        mListBean.add(JSONBean.getJSONBean().getEthnicity());
        mListBean.add(new ArrayList<KeyValueBean>());
        mListBean.add(new Object());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
            case R.id.skip_btn:
                // Shown for the request and cancelled in both the error and the success callback.
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                //设置所填的数据。
                //**选择ethnicity.
                //**选择occupation.
                if (mAdapter.getSelectedHashMap().size() > 0) {
                    if (mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getEthnicity()) != null) {
                        params.addBodyParameter("user[ethnicity]", mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getEthnicity()).getKey());
                    }
                    if (mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getOccupation()) != null) {
                        params.addBodyParameter("user[occupation]", mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getOccupation()).getKey());
                    }
                }
                // Interests and about-me come from the session user rather than this screen. Each
                // interest goes out as a repeated user[interests][] parameter, and an empty
                // about-me is omitted.
                List<String> interests = SessionBean.getSessionBean().getSession().getUser().getInterests();
                for (String str : interests) {
                    params.addBodyParameter("user[interests][]", str);
                }
                String aboutmeMe = SessionBean.getSessionBean().getSession().getUser().getAboutme();
                if (!TextUtils.isEmpty(aboutmeMe)) {
                    params.addBodyParameter("user[about_me]", aboutmeMe);
                }

                // Asynchronous; the loading dialog stays up until one of the callbacks runs.
                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.supplement, params, new RequestAutoErrorCallBack<String>() {

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        super.onError(errorBean);
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);

                        //把得到的数据设置到sharepref的provile中.
                        UserProfileItemBean userProfileItemBean = UserProfilePreferences.fetch();
                        // With no cached profile, the profile update is skipped but the session is
                        // still marked supplemented.
                        if (userProfileItemBean != null) {
                            //**选择ethnicity.
                            //**选择occupation.
                            if (mAdapter.getSelectedHashMap().size() > 0) {
                                if (mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getEthnicity()) != null) {
                                    userProfileItemBean.setEthnicity(mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getEthnicity()).getKey());
                                }
                                if (mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getOccupation()) != null) {
                                    userProfileItemBean.setOccupation(mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getOccupation()).getKey());
                                }
                                // The cached profile also takes the drinking and smoking
                                // selections, which are not part of the request above.
                                if (mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getDrinking()) != null) {
                                    userProfileItemBean.setDrinking(mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getDrinking()).getKey());
                                }
                                if (mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getSmoking()) != null) {
                                    userProfileItemBean.setSmoking(mAdapter.getSelectedHashMap().get(JSONBean.getJSONBean().getSmoking()).getKey());
                                }
                            }

                            UserProfilePreferences.store(userProfileItemBean);
                        }

                        FlurryAgent.logEvent("Supplement_Done");
                        FlurryAgent.endTimedEvent("Duration_Supplement");
                        // The supplemented flag is persisted with the session before the main
                        // screen opens.
                        SessionBean.getSessionBean().getSession().setSupplemented();
                        SessionPreferences.storeSession(NecessaryInformationFirstActivity.this, SessionBean.getSessionBean());
                        Intent intent = new Intent(NecessaryInformationFirstActivity.this, V2MainActivity.class);
                        startActivity(intent);
                        loadingDialog.cancel();
                        finish();
                    }
                });

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
