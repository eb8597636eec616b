/*
 * Lets the user turn two notification settings on or off, stored on the server as one bit-flag
 * integer. onCreate binds the views, then GETs the flags with the session token and sets both
 * switches from them. Leaving by the back button or the back key calls submit, which rebuilds the
 * integer from the switches, PUTs it, and on success writes it into the session and persists that
 * session. mSettingsLoaded is the shared gate between the two requests: nothing is sent unless the
 * server values were applied first.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CustomTextIconView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.customview.materialdesign.Switch;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity implements View.OnClickListener {
    private View mBackView;
    private RequestView mRequestView;
    private CustomTextIconView mNewMatchesView;
    private Switch newMatchesSwitch;
    private CustomTextIconView mMessagesView;
    private Switch newMessagesSwitch;
    /**
     * Value sent by submit, read again in that request's success callback so the session records
     * exactly what was sent.
     */
    int notification;
    /**
     * Becomes true only after both switches are set from the server's answer. A missing key or a
     * parse failure leaves it false, so leaving the screen sends nothing rather than the switches'
     * untouched defaults.
     */
    private boolean mSettingsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // initView must run first, because initParams and load use the views it looks up.
        initView();
        initParams();
        load();
    }

    private void load() {
        mRequestView.startLoading();
        initSwitches();
    }

    private void initParams() {
        mNewMatchesView.setLeftText(getResources().getString(R.string.Settings_new_matches));
        mNewMatchesView.hideArrow();
        mNewMatchesView.hideRightText();
        mNewMatchesView.hideDownLine();

        mMessagesView.hideUpLine();
        mMessagesView.setLeftText(getResources().getString(R.string.Settings_new_messages));
        mMessagesView.hideArrow();
        mMessagesView.hideRightText();

        mBackView.setOnClickListener(this);
    }

    private void initSwitches() {
        RequestParams params = new RequestParams();
        // The GET passes the token as a query parameter; submit sends the same token as a body
        // parameter of the PUT.
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.notification, params,
                new RequestCustomCallBack<String>(NotificationsActivity.this) {

                    @Override
                    public void onSuccess(String t) {
                        mRequestView.setVisibility(View.GONE);
                        // A plain substring test before parsing. Without the key the loading view
                        // is hidden but the switches and the gate stay as they were.
                        if (t.contains("notification")) {
                            try {
                                JSONObject jsonObject = new JSONObject(t);
                                // bit 1: new matches, bit 2: new messages
                                int notificationFlags = jsonObject.getInt("notification");
                                // The session copy is updated as soon as the server value is
                                // known, before the user changes anything.
                                SessionBean.getSessionBean().getSession().setNotification(notificationFlags);
                                // Example: flags 3 turn both switches on, 2 turns on only new
                                // messages, and 0 turns both off.
                                if ((notificationFlags & 1) == 1) {
                                    newMatchesSwitch.setChecked(true);
                                } else {
                                    newMatchesSwitch.setChecked(false);
                                }
                                if ((notificationFlags & 2) == 2) {
                                    newMessagesSwitch.setChecked(true);
                                } else {
                                    newMessagesSwitch.setChecked(false);
                                }
                                mSettingsLoaded = true;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        // The retry view calls load again, which restarts the loading indicator
                        // and repeats the GET.
                        mRequestView.showRefreshView(new Runnable() {
                            @Override
                            public void run() {
                                load();
                            }
                        }, error);
                    }

                    @Override
                    public boolean autoShowError() {
                        // Returning false leaves error display to onError, which shows it through
                        // the request view.
                        return false;
                    }
                });
    }

    private void initView() {
        mRequestView = (RequestView) findViewById(R.id.request);
        mNewMatchesView = (CustomTextIconView) findViewById(R.id.new_matches_view);
        mMessagesView = (CustomTextIconView) findViewById(R.id.new_messages_view);
        newMatchesSwitch = (Switch) findViewById(R.id.new_matches_switch);
        newMessagesSwitch = (Switch) findViewById(R.id.new_messages_switch);
        mBackView = findViewById(R.id.back_btn);


        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.NOTIFICATIONS));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            submit();
            // submit only queues the PUT; the activity finishes without waiting, and the callback
            // still runs against the session singleton.
            finish();
        }

    }

    /**
     * 提交修改
     */
    private void submit() {
        // Guards against overwriting the server value with switch defaults when loading never
        // succeeded.
        if (!mSettingsLoaded) {
            return;
        }
        // Rebuilds the flags: messages on gives 2, and matches on adds 1. For example, messages on
        // and matches off send 2, and both on send 3.
        notification = newMessagesSwitch.isCheck() ? 2 : 0;
        notification += newMatchesSwitch.isCheck() ? 1 : 0;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("notification", notification + "");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.notification, params,
                new RequestCustomCallBack<String>(NotificationsActivity.this) {

                    @Override
                    public void onSuccess(String t) {

                        SessionBean.getSessionBean().getSession().setNotification(notification);
                        // Persisting the whole session keeps the stored copy in line with the
                        // value the server accepted.
                        SessionPreferences.storeSession(NotificationsActivity.this, SessionBean.getSessionBean());

                    }

                    @Override
                    public boolean autoShowError() {
                        // Failures are silent here: the activity is usually already finishing, and
                        // the session keeps the value read at load time.
                        return false;
                    }


                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Mirrors the back button. Returning true stops the default back handling from
                // running a second finish.
                submit();
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
