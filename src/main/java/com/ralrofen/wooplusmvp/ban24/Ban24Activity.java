/*
 * Hosts Ban24Fragment and, each time it resumes, retries sign-in with the credentials stored by
 * SignInTypePreferences: type 2 posts the current Facebook token, and any other type posts email
 * plus hashed password. A successful response stores the new session and starts the fragment's
 * closing animation. A 401 response gets its message run through StringUtil.filterNum, and a
 * non-empty result becomes the fragment's new time. Facebook results reach the registered callback
 * only because onActivityResult forwards them to mCallbackManager. The static launch() is the
 * entry point: it finishes every activity and starts this one with the time extra.
 */
package com.ralrofen.wooplusmvp.ban24;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.githang.statusbar.StatusBarCompat;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.utils.StringUtil;

import java.util.Arrays;

public class Ban24Activity extends BaseActivity {

    /**
     * Login callbacks reach the fragment only through this field, so getSupportFragment must run
     * in onCreate before onResume calls login().
     */
    Ban24Fragment fragment;
    CallbackManager mCallbackManager;

    public static final String TIME_NAME = "Ban24_Time";
    /**
     * Read from the launch intent, 24 when the extra is absent, and handed to the fragment's
     * constructor.
     */
    int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);
        time = getIntent().getIntExtra(TIME_NAME,24);
        // Must come after time is read, because getSupportFragment builds the fragment with that
        // value.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,getSupportFragment()).commit();


        initFacebook(savedInstanceState);
    }



    private void initFacebook(Bundle savedInstanceState) {
        // The Facebook SDK delivers login outcomes through this manager, which is fed from
        // onActivityResult below.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A completed Facebook login leaves a valid current token, so calling
                        // login() again takes the token branch and posts it to the server.
                        login();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Cancel is ignored and errors are only logged, so the screen stays as it
                        // is.
                        FlurryAgent.logException(error);
                    }
                });
    }

    private void login(){
        // Without a stored sign-in type there are no credentials, so no request is sent.
        SignInTypeBean bean =  SignInTypePreferences.fetchSignType();
        if (bean == null){
            return;
        }
        // 2 = Facebook sign-in
        if (2 == bean.getType()){
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A token counts only if present and not expired; otherwise the else branch opens the
            // Facebook login UI instead of calling the server.
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (isLoggedIn) { // 第三方已登陆
                /** 需要重新调用登录接口 **/

                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("access_token", accessToken.getToken());
                requestParams.addBodyParameter("manual", "1");
                HttpFactroy.HttpRequestFactroy(HttpConstant.fblogin,
                        requestParams, new RequestCustomCallBack<String>(this) {
                            @Override
                            public void onSuccess(String result) {
                                // Re-stores the sign-in type as 2 with no email or password before
                                // saving the returned session.
                                SignInTypePreferences.storeSignType(new SignInTypeBean(2, null, null));
                                SessionBean bean = JSON.parseObject(result, SessionBean.class);
                                SessionPreferences.storeSession(MelvaFenApplication.getInstance(), bean);
                                SessionBean.setSessionBean(bean);
                                // Drops cached cards and moments data, then starts the fragment
                                // animation that ends by opening DispatcherActivity.
                                RongYunManager.clearCardsAndMomentsData();
                                fragment.approveAn();
                                PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "need_relogin_for_devicetoken", false);
                            }

                            @Override
                            public void onError(@NonNull ErrorBean errorBean) {
                                super.onError(errorBean);
                                // Only a "401" code changes the shown time; if filterNum returns a
                                // non-empty string for the message, Integer.valueOf parses it, and
                                // a string that is not a plain integer makes valueOf throw.
                                if ("401".equals(errorBean.getCode())){
                                    String msg = errorBean.getErrorMsg();
                                    if (!Utils.isEmpty(msg)){
                                        String time = StringUtil.filterNum(msg);
                                        if (!TextUtils.isEmpty(time)){
                                            if (fragment != null) fragment.setTime(Integer.valueOf(time));

                                        }
                                    }
                                }
                            }

                            @Override
                            public boolean autoShowError() {
                                // Returning true asks the callback base class to display the error
                                // itself.
                                return true;
                            }


                        },false);
            }else {
                // The login UI's result comes back through onActivityResult, mCallbackManager and
                // the onSuccess above, which calls login() again.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile,email,user_birthday,user_photos,user_friends,user_gender"));
            }
        }else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("email", bean.getEmail());
            // The stored password is passed through Utils.string2MD5ForPassword before sending.
            params.addBodyParameter("password", Utils.string2MD5ForPassword(bean.getPassword()));
            HttpFactroy.HttpRequestFactroy(HttpConstant.login, params, new RequestCustomCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Resets the stored "is_ban24" flag and "ban24_hour" count before saving the
                    // session.
                    PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", false);
                    PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), "ban24_hour", 0);
                    SessionBean bean = JSON.parseObject(result, SessionBean.class);
                    SessionPreferences.storeSession(MelvaFenApplication.getInstance(), bean);
                    SessionBean.setSessionBean(bean);
                    // Unlike the Facebook path, this path also saves the session's card filter.
                    CardsFilterPreferences.store(MelvaFenApplication.getInstance(), bean.getSession().getFilter());
                    RongYunManager.clearCardsAndMomentsData();
                    fragment.approveAn();
                    PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "need_relogin_for_devicetoken", false);
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    super.onError(errorBean);
                    if ("401".equals(errorBean.getCode())){
                        String msg = errorBean.getErrorMsg();
                        if (!Utils.isEmpty(msg)){
                            String time = StringUtil.filterNum(msg);
                            if (!TextUtils.isEmpty(time)){
                                if (fragment != null) fragment.setTime(Integer.valueOf(time));

                            }
                        }
                    }
                }

                @Override
                public boolean autoShowError() {
                    return true;
                }


            }, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the Facebook login screen or a
        // payment dialog closes.
        login();
    }

    /**
     * Creates a new fragment and overwrites the field on every call; onCreate is its only caller
     * here.
     */
    public Fragment getSupportFragment() {
        fragment = new Ban24Fragment(time);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook manager gets the result first, then the base class, then the fragment.
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null){
            fragment.onActivityResult(requestCode,resultCode,data);
        }

    }


    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusbar_w_bg),false);
    }

    private static boolean isBan24;

    /**
     * Returns without doing anything when there is no current activity or when the current one is
     * already this screen, so repeated calls do not stack copies.
     */
    public static void launch(int time) {
        if (MelvaFenApplication.getInstance().currentActivity() == null) {

            return;
        }
        if (MelvaFenApplication.getInstance().currentActivity() instanceof Ban24Activity) {
            return;
        }
        Intent intent = new Intent(MelvaFenApplication.getInstance(), Ban24Activity.class);
        intent.putExtra(TIME_NAME , time);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the intent is started from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every open activity is finished before this one starts, leaving it as the only screen.
        MelvaFenApplication.getInstance().finishAllActivity();
        MelvaFenApplication.getInstance().startActivity(intent);

    }
}
