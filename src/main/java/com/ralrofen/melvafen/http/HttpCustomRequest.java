/*
 * Wraps one xUtils request so its result passes through shared error handling before it reaches
 * the caller's callback. The constructor stores the method, params, URL and callback and sends at
 * once: through HttpProxy first, and through WHttpUtil if HttpProxy throws. Failures are sorted by
 * status code and cause into app codes 602 to 611 and logged through logUnParseResponse. A 400
 * body can log the user out, open a ban screen, start an app-upgrade wait or trigger a relogin.
 * Relogin state is static and shared by all instances: two parallel lists queue each waiting
 * request's params and resend action, a flag lets one login call run at a time, and a successful
 * login rewrites every queued token before it runs every queued resend.
 */
package com.ralrofen.melvafen.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.BodyParamsEntity;
import com.lidroid.xutils.http.client.multipart.FormBodyPart;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.ralrofen.UserStatus;
import com.ralrofen.event.EventCode;
import com.ralrofen.exception.CaptivePortalException;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.dialog.GifDialog;
import com.ralrofen.melvafen.http.exception.BaseNetErrorException;
import com.ralrofen.melvafen.http.exception.NetErrorException4001;
import com.ralrofen.melvafen.http.exception.NetErrorException4002;
import com.ralrofen.melvafen.http.exception.NetErrorException4003;
import com.ralrofen.melvafen.http.exception.NetErrorException4004;
import com.ralrofen.melvafen.http.exception.NetErrorException4005;
import com.ralrofen.melvafen.http.exception.NetErrorException4006;
import com.ralrofen.melvafen.http.exception.NetErrorException4007;
import com.ralrofen.melvafen.http.exception.NetErrorLogException;
import com.ralrofen.melvafen.manager.UpgradeAppManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPLoginManager;
import com.ralrofen.melvafen.xmpp.XMPPManager;
import com.ralrofen.wooplusmvp.ban24.Ban24Activity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.utils.StringUtil;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestCallBack;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.httplib.core.WHttpUtil;

import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

import wooplusmvvm.HttpProxy;

/**
 * Acts as its own xUtils callback: send wraps this object in CompatRequestCallBack, so onSuccess
 * and onFailure below see every response before the caller's callBack does.
 */
public class HttpCustomRequest extends RequestCallBack<String> {
    /**
     * True while a login request started by relogin is in flight; while it is set, relogin only
     * queues new callers and returns, so the login endpoint is not called twice at once.
     */
    private static volatile boolean isRelogin = false;
    /**
     * Set as soon as the portal dialog is scheduled. It is cleared only when no activity is found
     * or the dialog throws, so after a dialog has shown, checkCaptivePortal starts no further
     * probes.
     */
    private static boolean isShowCaptivePortalDialog = false;
    /**
     * True while a portal probe request is in flight, so concurrent connection failures start at
     * most one probe.
     */
    private static boolean isCheckingCaptivePortal = false;
    private final static String TAG = "HttpCustomRequest";
    /**
     * Parallel to requestParamsList: the runnable at index i resends the request whose params are
     * at index i. Both lists are filled by relogin, drained after a successful login, and emptied
     * when no session exists.
     */
    private static List<Runnable> callBackList = new ArrayList<Runnable>();
    private static List<RequestParams> requestParamsList = new ArrayList<RequestParams>();
    /**
     * Time in milliseconds of the last successful relogin; checkNeedRefresh compares against it
     * for a 120 second window. Its start value of 0 means the first relogin always calls the login
     * endpoint.
     */
    private static long reloginTime = 0;
    private HttpRequest.HttpMethod method;
    private RequestParams params;
    /**
     * Identifies the endpoint; it is read only by the switch in code400Failure for requests that
     * do not intercept.
     */
    private int urlID;
    private String url;
    private RequestCallBack<String> callBack;
    private HttpHandler<String> handler;
    /**
     * Built by an upgrade path only when that instance opened the upgrade dialog. onSuccess runs
     * it before the caller's callback, which cancels the dialog and notifies UpgradeAppManager.
     */
    private Runnable upgradeCallBack;
    /**
     * When true, a 400 body is checked for session codes, 403 and -101; when false, only -101 is
     * handled, and only for the login and signup ids.
     */
    private boolean intercept;

    /**
     * With no network the caller gets code 602 at once and nothing is sent. Each path wraps this
     * same object as the callback, so a resend reports back here. send is also the resend action
     * that relogin and the upgrade paths run, and it reuses params that refreshToken may already
     * have rewritten.
     */
    public void send() {
        if (Utils.isNetworkAvailable()) {
            try {
                HttpProxy.getInstance().proxySendHttp(CompatHttpMethod.CompatHttpMethod(method), url, new CompatRequestParams(params), new CompatRequestCallBack(this));
            } catch (Exception e) {
                WHttpUtil.getInstance().send(CompatHttpMethod.CompatHttpMethod(method), url, new CompatRequestParams(params), new CompatRequestCallBack(this));
            }
        } else {
            safeCallBackOnFailure(new HttpException(602), "");
        }

    }


    /**
     * Sends during construction, so the request is in flight once the constructor returns.
     * callBack may be null; results are then dropped, because every path checks it before calling
     * it.
     */
    public HttpCustomRequest(HttpRequest.HttpMethod method, RequestParams params,
                             int urlID, String url,
                             RequestCallBack<String> callBack,
                             boolean intercept) {
        this.method = method;
        this.params = params;
        this.urlID = urlID;
        this.url = url;
        this.callBack = callBack;
        this.intercept = intercept;
        send();
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * Probes the generate_204 path on the main server, or the URL in the system property
     * melvafen.probe.url, to find a network that answers with its own page. The probe is itself an
     * intercepting HttpCustomRequest. If it fails to connect, its unkownFailure reaches
     * checkCaptivePortal while isCheckingCaptivePortal is still true, so no second probe starts.
     */
    private void checkCaptivePortal() {
        if (!(isShowCaptivePortalDialog || isCheckingCaptivePortal)) {
            isCheckingCaptivePortal = true;
            HttpCustomRequest request = new HttpCustomRequest(HttpRequest.HttpMethod.GET, new RequestParams(), 0, System.getProperty("melvafen.probe.url", HttpFactroy.MAIN_SERVER + "generate_204"), new RequestCustomCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Cleared first, so a later failure can probe again whatever the body holds.
                    isCheckingCaptivePortal = false;
                    if (responseInfo != null && responseInfo.result != null) {
                        // Every non-null body is logged as a CaptivePortalException, even when it
                        // has no "!DOCTYPE" and no dialog follows.
                        FlurryAgent.logException(new CaptivePortalException(responseInfo.result));
                        if (responseInfo.result.contains("!DOCTYPE")) {
                            showCaptivePortalDialog();
                        }
                    }
                }

                @Override
                public void onError(@NonNull ErrorBean bean) {
                    super.onError(bean);
                    String str = bean.getRawMessage();
                    // A failed probe whose raw message is an HTML page is treated like a
                    // successful one that returned HTML.
                    if (!TextUtils.isEmpty(str) && str.contains("!DOCTYPE")) {
                        showCaptivePortalDialog();
                    }
                    isCheckingCaptivePortal = false;
                }

                @Override
                public boolean autoShowError() {
                    return false;
                }
            }, true);
        }
    }

    /**
     * The flag is set before the 2 second delay so that failures during the wait schedule no more
     * dialogs. The runnable uses whichever activity is current when it fires. With none, or if
     * building the dialog throws, the flag is cleared so that a later failure can try again.
     */
    private void showCaptivePortalDialog() {
        isShowCaptivePortalDialog = true;
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Activity activity = MelvaFenApplication.getInstance().currentActivity();
                try {
                    if (activity != null) {
                        FlurryAgent.logEvent("E1002_NetworkError_OpenWiFiDialog");
                        CustomSmallDialog dialog = new CustomSmallDialog(activity, activity.getResources().getString(R.string.CaptivePortalDialog_msg), activity.getResources().getString(R.string.CaptivePortalDialog_btn));
                        dialog.setTitle(R.string.CaptivePortalDialog_title);
                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.secondary_text));
                        dialog.setOnClickCustomListener(new CustomSmallDialog.onClickCustomListener() {
                            @Override
                            public void onClickOk(CustomSmallDialog dialog) {
                                try {
                                    FlurryAgent.logEvent("E1003_NetworkError_OpenWiFiDialog_Click");
                                    // A failure to start the browser, such as no app handling
                                    // ACTION_VIEW, is logged rather than thrown out of the click
                                    // handler.
                                    Uri uri = Uri.parse("http://www.melvafen.com/");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    FlurryAgent.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(CustomSmallDialog dialog) {

                            }
                        });
                    } else {
                        isShowCaptivePortalDialog = false;
                    }
                } catch (Exception e) {
                    FlurryAgent.logException(e);
                    isShowCaptivePortalDialog = false;
                }
            }
        }, 2000);

    }

    /**
     * Turns a failure without a usable response into an app code for the caller, logging the
     * request first through logUnParseResponse. With no cause, the exception code is read as a
     * status: 200 gives 604, 400 gives 610, and any other gives 611 with msg dropped. With a
     * cause, its type picks the code: unknown host or refused connection gives 607 and starts a
     * portal probe, a timeout gives 603, a number format or illegal argument gives 608, and
     * anything else gives 609.
     */
    private void unkownFailure(@NonNull HttpException error, String msg) {
        if (error == null || error.getCause() == null) {
            FlurryAgent.logEvent("E2001_NetResultFailure");
            // onSuccess builds HttpException(200) with the body as msg when the body is not a JSON
            // object, so such a body reaches the caller as 604 together with the body text.
            if (error.getExceptionCode() == 200) {
                logUnParseResponse((HttpRequest) error.request, msg, new NetErrorException4005(""), true);
                safeCallBackOnFailure(new HttpException(604), msg);
            } else if (error.getExceptionCode() == 400) {
                logUnParseResponse((HttpRequest) error.request, msg, new NetErrorException4006(""), true);
                safeCallBackOnFailure(new HttpException(610), msg);
            } else {
                // The status is put in front of msg in the log text; for example, status 500 with
                // msg "x" logs "500x".
                logUnParseResponse((HttpRequest) error.request, error.getExceptionCode() + msg, new NetErrorException4007(""), true);
                safeCallBackOnFailure(new HttpException(611), "");
            }
        } else {
            FlurryAgent.logEvent("E2001_NetOnFailure");
            Throwable cause = error.getCause();
            if (cause instanceof UnknownHostException
                    || cause instanceof ConnectException) {
                // The probe starts before the caller is told, so the dialog can follow a failure
                // the caller has already handled.
                checkCaptivePortal();
                String cause_string = cause.toString();
                logUnParseResponse((HttpRequest) error.request, cause_string, new NetErrorException4004(""), true);

                Log.d(TAG, "unkownFailure:  " + cause_string);
                safeCallBackOnFailure(new HttpException(607), "");
            } else if (cause instanceof SocketTimeoutException) {
                String cause_string = cause.toString();
                // Timeouts pass false, so they are recorded only through logException and not
                // through logUploadApiEvent.
                logUnParseResponse((HttpRequest) error.request, cause_string, new NetErrorException4003(""), false);
                safeCallBackOnFailure(new HttpException(603), "");
                Log.d(TAG, "unkownFailure:  " + cause_string);
            } else if (cause instanceof NumberFormatException
                    || cause instanceof IllegalArgumentException) {
                String cause_string = cause.toString();
                logUnParseResponse((HttpRequest) error.request, cause_string, new NetErrorException4002(""), true);
                Log.d(TAG, "unkownFailure:  " + cause_string);
                safeCallBackOnFailure(new HttpException(608), "");
            } else {
                String cause_string = cause.toString();
                logUnParseResponse((HttpRequest) error.request, cause_string, new NetErrorException4001(""), true);

                Log.d(TAG, "unkownFailure:  " + cause_string);
                safeCallBackOnFailure(new HttpException(609), "");
            }
        }
    }

    /**
     * Reads the 400 body as an ErrorBean. For intercepting requests, checkErrorBean handles 400,
     * 401 and 402 first and still lets the caller's failure run afterwards. A 403 it did not
     * handle queues this request for relogin and resends it after login, and -101 starts
     * upgradeCommon. Both of these return without telling the caller. If parsing yields null, or
     * handling throws, the exception is logged and the error goes to unkownFailure, where status
     * 400 with no cause becomes 610.
     */
    private void code400Failure(HttpException error, String msg) {
        try {
            if (intercept) {
                ErrorBean errorBean = JSON.parseObject(error.getBody(), ErrorBean.class);
                if (!checkErrorBean(errorBean)) {
                    if ("403".equals(errorBean.getCode())) {
                        relogin(params, new Runnable() {
                            @Override
                            public void run() {
                                send();
                            }
                        });
                        return;
                    }
                }
                if ("-101".equals(errorBean.getCode())) {
                    // Posted to the application handler, so the dialog and relogin run there
                    // rather than on the thread that delivered this callback.
                    MelvaFenApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            upgradeCommon();
                        }
                    });
                    return;
                }
            }
            //判断是否是注册或登陆
            else {
                // Non-intercepted requests only handle "-101", and only for these ids. Among them
                // are fblogin and login, the ids relogin uses.
                switch (urlID) {
                    case HttpConstant.fbsignup:
                    case HttpConstant.fblogin:
                    case HttpConstant.login:
                    case HttpConstant.signup_110:
                    case HttpConstant.account_110:
                    case HttpConstant.fbsignup_110:
                    case HttpConstant.fbaccount_110:
                        // Example: a login that gets a 400 body with code "-101" starts the 30
                        // second resend wait, while code "403" on the same id falls through to the
                        // caller's failure.
                        ErrorBean errorBean = JSON.parseObject(error.getBody(), ErrorBean.class);
                        if ("-101".equals(errorBean.getCode())) {
                            MelvaFenApplication.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    upgradeLoginOrRegister();
                                }
                            });
                            return;
                        }
                        break;
                }
            }


            // Reached by every 400 that was not taken above, with the original error and msg,
            // including 400, 401 and 402 bodies that checkErrorBean has already acted on.
            safeCallBackOnFailure(error, msg);
        } catch (Exception e) {
            FlurryAgent.logException(e);
            unkownFailure(error, msg);
        }
    }

    /**
     * Failures are dropped without notice when no callback was given.
     */
    private void safeCallBackOnFailure(HttpException error, String msg) {
        if (callBack != null) {
            callBack.onFailure(error, msg);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A 400 is handled whatever the network state; only other failures are replaced by 602
        // when the device is offline.
        if (error.getExceptionCode() == 400) {
            code400Failure(error, msg);
        } else {
            //网络不正常状态下就算是服务器返回的500错误也不再拦截处理。
            if (SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())) {
                unkownFailure(error, msg);
            } else {
                if (callBack != null) {
                    safeCallBackOnFailure(new HttpException(602), "");
                }
            }
        }
    }

    /**
     * Used when a login or signup request gets -101. It closes XMPP and shows a GifDialog that
     * outside touches do not close, unless one is already showing, then resends this same request
     * after 30 seconds. If the resend gets -101 again this method runs again, so the wait repeats
     * every 30 seconds. A success runs upgradeCallBack, but only when this instance created the
     * dialog. With no current activity it returns before anything is resent.
     */
    private void upgradeLoginOrRegister() {
        XMPPManager.closeXMPP();
        final Activity activity = MelvaFenApplication.getInstance().currentActivity();
        if (activity == null)
            return;
        final GifDialog upgradeDialog;
        if (!GifDialog.isShow()) {
            upgradeDialog = new GifDialog(activity);
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.show();
            if (upgradeCallBack == null) {
                upgradeCallBack = new Runnable() {
                    @Override
                    public void run() {
                        upgradeDialog.cancel();
                        UpgradeAppManager.notifyListener();
                    }
                };
            }
        }

        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, 30 * 1000);
    }

    /**
     * Used when an intercepting request gets -101. The dialog cannot be cancelled at all. Instead
     * of a plain delayed resend, it forces a relogin whose success action, reSend, cancels any
     * pending retry and calls send. If relogin fails, retry runs 30 seconds later: it removes this
     * request's earlier queue entries, clears the flag and tries relogin again, and after each
     * further failure it is posted again after 30 seconds. The loop ends when a relogin succeeds.
     */
    private void upgradeCommon() {
        XMPPManager.closeXMPP();
        final Activity activity = MelvaFenApplication.getInstance().currentActivity();
        if (activity == null)
            return;
        final GifDialog upgradeDialog;
        if (!GifDialog.isShow()) {
            upgradeDialog = new GifDialog(activity);
            upgradeDialog.setCancelable(false);
            upgradeDialog.show();
            if (upgradeCallBack == null) {
                upgradeCallBack = new Runnable() {
                    @Override
                    public void run() {
                        upgradeDialog.cancel();
                        UpgradeAppManager.notifyListener();
                    }
                };
            }
        }
        // Holds retry so that reSend, built before retry exists, can still remove any pending
        // delayed run of it before sending.
        final List<Runnable> listRetry = new ArrayList<>();
        final Runnable reSend = new Runnable() {
            @Override
            public void run() {
                for (Runnable runnable : listRetry) {
                    MelvaFenApplication.getHandler().removeCallbacks(runnable);
                }
                send();
            }
        };
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                // Removes the entries the last attempt queued, because relogin appends params and
                // reSend again; without this, a later success would run reSend twice.
                requestParamsList.remove(params);
                callBackList.remove(reSend);
                isRelogin = false;
                relogin(params, reSend, new Runnable() {
                    @Override
                    public void run() {
                        for (Runnable runnable : listRetry) {
                            MelvaFenApplication.getHandler().postDelayed(runnable, 30 * 1000);
                        }
                    }
                });
            }
        };
        listRetry.add(retry);


        // Cleared so that this call sends its own login even if another login is already in
        // flight, instead of only joining the queue.
        isRelogin = false;
        relogin(params, reSend, new Runnable() {
            @Override
            public void run() {
                MelvaFenApplication.getHandler().postDelayed(retry, 30 * 1000);
            }
        });

    }


    /**
     * Handles the session-ending codes and returns true when it acted. 400 clears the stored
     * sign-in type and session, logs out of the Facebook SDK and restarts at LoginActivity with
     * the code and message. A 401 is a timed ban when filterNum on its message gives a non-empty
     * result; otherwise it logs out like 400, also clearing the top of the stack and passing the
     * message only when it is not empty. 402 opens LoginActivity without clearing anything stored.
     * Any other code returns false.
     */
    public static boolean checkErrorBean(@NonNull ErrorBean errorBean) {
        if ("400".equals(errorBean.getCode())) {
            SignInTypePreferences.clear();
            SessionPreferences.logOut();
            LoginManager.getInstance().logOut();

            Intent intent = new Intent(
                    MelvaFenApplication.getInstance(),
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("error_code", 400);
            intent.putExtra("error_msg", errorBean.getErrorMsg());
            MelvaFenApplication.getInstance().startActivity(intent);
            MelvaFenApplication.getInstance().finishAllActivity();
            return true;
        } else if ("401".equals(errorBean.getCode())) {
            String error = errorBean.getErrorMsg();
            if (!Utils.isEmpty(error)) {
                String datetime = StringUtil.filterNum(error);
                if (!TextUtils.isEmpty(datetime)) {
                    PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", true);
                    // Integer.valueOf throws if the filtered text is not a valid int; when called
                    // from code400Failure, that lands in its catch and becomes unkownFailure.
                    PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), "ban24_hour", Integer.valueOf(datetime));
                    PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "showban24_dialog", true);
                    // The ban path saves the hours and the dialog flag but does not log out or
                    // finish activities.
                    Ban24Activity.launch(Integer.valueOf(datetime));
                    return true;
                }
            }
            SignInTypePreferences.clear();
            SessionPreferences.logOut();
            LoginManager.getInstance().logOut();
            Intent intent = new Intent(
                    MelvaFenApplication.getInstance(),
                    LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("error_code", 401);
            if (!Utils.isEmpty(errorBean.getErrorMsg())) {
                intent.putExtra("error_msg", errorBean.getErrorMsg());
            }
            // For 401 the activities are finished before LoginActivity starts; the 400 and 402
            // paths start it first.
            MelvaFenApplication.getInstance().finishAllActivity();
            MelvaFenApplication.getInstance().startActivity(intent);

            return true;
        } else if ("402".equals(errorBean.getCode())) {
            Intent intent = new Intent(
                    MelvaFenApplication.getInstance(),
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MelvaFenApplication.getInstance().startActivity(intent);
            MelvaFenApplication.getInstance().finishAllActivity();
            return true;
        }
        return false;
    }


    /**
     * Runs two checks before the caller sees a success. For URLs under one fixed host, a status
     * body with code 4002 queues this request for relogin and resends it on a new thread
     * afterwards, and the caller is not called now. Exceptions in that check are only logged, so
     * the JSON check still runs. A body that is not a JSON object goes to unkownFailure as status
     * 200 and reaches the caller as a 604 failure. Only then does upgradeCallBack close an upgrade
     * dialog and the caller's onSuccess run.
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            //新后台接口特殊处理
            //4002就重新登陆 其他就返回
            if (url.contains("https://prod.apiteamn.com/")) {
                BaseStatusJsonBean bean = BaseStatusJsonBean.safeCreatForJSON(responseInfo.result);
                if (bean != null) {
                    if (bean.getCode() == 4002) {
                        relogin(params, new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        send();
                                    }
                                }).start();
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onSuccess: ", e);
        }
        try {
            // The parsed object is not used; the parse only tests the body. For example, "OK" or
            // "[1,2]" throws and ends as a 604 failure, while "{}" passes.
            JSONObject json = new JSONObject(responseInfo.result.toString());
        } catch (Exception e) {
            HttpException e2 = new HttpException(200);
            e2.setRequest(responseInfo.request);
            unkownFailure(e2, responseInfo.result.toString());
            return;
        }
        if (upgradeCallBack != null) {
            upgradeCallBack.run();
        }

        if (callBack != null) {
            callBack.onSuccess(responseInfo);
        }
    }


    @Override
    public boolean autoShowError() {
        return false;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Passes no failure action. After a failed login the queued runnable stays queued, so it runs
     * only after a later successful relogin.
     */
    public static void relogin(RequestParams retryParams, Runnable callback) {
        relogin(retryParams, callback, null);
    }

    /**
     * Parameter names left out of the request log built by logUnParseResponse, in body, query and
     * multipart string parts alike.
     */
    private static boolean isCredentialParam(String name) {
        return "password".equals(name) || "access_token".equals(name) || "token".equals(name);
    }

    /**
     * Chooses credentials from the stored sign-in type. Type 2 re-sends the Facebook token with
     * urlID fblogin, and type 1 the email and hashed password with urlID login. A missing type, an
     * expired token or any other type goes to the login screen. On those paths neither callback
     * runs, so the waiting request ends there.
     */
    public static void relogin(RequestParams retryParams, Runnable callback, Runnable failedCallback) {
        SignInTypeBean signType = SignInTypePreferences.fetchSignType();
        if (signType == null) {
            if (! (MelvaFenApplication.getInstance().currentActivity() instanceof LoginActivity)) {
                Intent intent = new Intent(
                        MelvaFenApplication.getInstance(),
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MelvaFenApplication.getInstance().startActivity(intent);
                MelvaFenApplication.getInstance().finishAllActivity();
            }
            return;
        }

        // Only type 2 reaches the login screen without checking whether LoginActivity is already
        // current.
        if (2 == signType.getType()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLogin = accessToken != null && !accessToken.isExpired();
            if (isLogin) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("access_token", accessToken.getToken());
                params.addBodyParameter("manual", "0");
                relogin(retryParams, callback, failedCallback, HttpConstant.fblogin, params);
            } else {
                Intent intent = new Intent(
                        MelvaFenApplication.getInstance(),
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MelvaFenApplication.getInstance().startActivity(intent);
                MelvaFenApplication.getInstance().finishAllActivity();
            }
        } else if (1 == signType.getType()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("email", signType.getEmail());
            params.addBodyParameter("password", Utils.string2MD5ForPassword(signType.getPassword()));
            relogin(retryParams, callback, failedCallback, HttpConstant.login, params);
        } else {
            if (! (MelvaFenApplication.getInstance().currentActivity() instanceof LoginActivity)) {
                Intent intent = new Intent(
                        MelvaFenApplication.getInstance(),
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("error_code", 601);
                intent.putExtra("error_msg", MelvaFenApplication.getInstance().getString(R.string.network_slow));
                MelvaFenApplication.getInstance().startActivity(intent);
                MelvaFenApplication.getInstance().finishAllActivity();
            }
        }
    }

    /**
     * With no session, a logged-out session or no session object, the whole queue is dropped and
     * the flag cleared, so no waiting request is resent. Otherwise a request with both params and
     * a resend action is first offered to checkNeedRefresh, or else appended to both lists. Only a
     * caller that finds isRelogin false sends the login; the rest wait in the queue, and their
     * failedCallback is never run. A failed login leaves the queue as it was.
     */
    private static void relogin(RequestParams retryParams, final Runnable callback, final Runnable failedCallback, int type, RequestParams param) {
        if (SessionBean.getSessionBean() == null || SessionBean.getSessionBean().isLogOut() || SessionBean.getSessionBean().getSession() == null) {
            callBackList.clear();
            requestParamsList.clear();
            isRelogin = false;
            return;
        }
        if (retryParams != null && callback != null) {
            if (checkNeedRefresh(retryParams, callback)) {
                return;
            }
            requestParamsList.add(retryParams);
            callBackList.add(callback);
        }
        if (isRelogin) {
            return;
        }
        isRelogin = true;
        HttpFactroy.HttpRequestFactroy(type, param,
                new RequestCustomCallBack<String>() {
                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onSuccess(String json) {
                        // Read before the session is replaced, so VIPManager is notified only when
                        // the user goes from non-VIP to VIP.
                        boolean vipBeforeUpdate = SessionBean.userIsVip();
                        SessionBean sessionBean = JSON.parseObject(json,
                                SessionBean.class);
                        RongYunManager.checkIsUpgradeToRong(sessionBean);
                        SessionPreferences.storeSession(
                                MelvaFenApplication.getInstance(), sessionBean);
                        SessionBean.setSessionBean(sessionBean);
                        AndroidEventManager.getInstance().pushEvent(EventCode.Check_Egg_User_Recommen, SessionBean.getUserId(), SessionBean.getUserCreatAt());
                        if (!vipBeforeUpdate) {
                            if (UserBean.getUserBean().isVIP()) {
                                VIPManager.notifyListener();
                            }
                        }
                        // The new session decides the chat link: a Rong session connects
                        // RongYunManager, any other session logs XMPP in again.
                        if (SessionBean.getSessionBean().getSession().isRong()) {
                            RongYunManager.connect(MelvaFenApplication.getInstance(), SessionBean.getSessionBean().getSession().getRong(), 0);
                        } else {
                            XMPPLoginManager.reLogin();
                        }
                        // Every queued request gets the new token before any resend runs, so no
                        // resend carries the old token.
                        for (int i = 0; i < requestParamsList.size(); i++) {
                            refreshToken(requestParamsList.get(i));
                        }
                        for (int i = 0; i < callBackList.size(); i++) {
                            (callBackList.get(i)).run();
                        }
                        callBackList.clear();
                        requestParamsList.clear();
                        // Opens the 120 second window in which checkNeedRefresh skips the login
                        // call.
                        reloginTime = new Date().getTime();
                        isRelogin = false;
                        PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(),
                                "need_relogin_for_devicetoken", false);
                        try {
                            // The session is already stored by this point, so a missing user or
                            // status is only logged.
                            if (sessionBean.getSession().getUser().getStatus() == UserStatus.MainphotoDelete) {
                                UserInfoManager.notifyHeaderView(true);
                            } else {
                                UserInfoManager.notifyHeaderView(false);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onSuccess: ", e);
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        // Session codes are handled by checkErrorBean; any other error goes to the
                        // default handling. Either way the flag is cleared so the next relogin can
                        // send.
                        if (!checkErrorBean(error)) {
                            super.onError(error);
                        }
                        isRelogin = false;
                        if (failedCallback != null) {
                            failedCallback.run();
                        }
                    }
                }, false);
    }

    /**
     * Within 120 seconds after a successful relogin, a request is not queued and no login is sent.
     * Its params get the current token, and it is resent at once if refreshToken replaced
     * anything. The method returns true inside the window even when nothing was replaced, and then
     * neither callback runs. Example: a relogin succeeds at 0 s; a 403 at 90 s resends with the
     * new token, while one at 130 s goes through a full relogin.
     */
    private static boolean checkNeedRefresh(RequestParams retryParams,
                                            Runnable callback) {
        if ((new Date().getTime() - reloginTime) > 120 * 1000) {
            return false;
        }
        boolean result = HttpCustomRequest.refreshToken(retryParams);
        if (result) {
            callback.run();
        }
        return true;
    }

    /**
     * Puts the current session's token into the params and returns whether anything was replaced.
     * A "token" in the query or the body is swapped only if one was already there. All
     * Authorization headers are removed and a single "Bearer" header built from the session jwt is
     * added whenever change is true. That includes requests that had only a token parameter, so
     * such a request gains an Authorization header as long as its header list is not null.
     */
    private static boolean refreshToken(@NonNull RequestParams retryParams) {
        boolean change = false;
        if (retryParams.removeQueryStringParameter("token")) {
            retryParams.addQueryStringParameter("token", SessionBean
                    .getSessionBean().getSession().getToken());
            change = true;
        }
        if (retryParams.removeBodyParameter("token")) {
            retryParams.addBodyParameter("token", SessionBean.getSessionBean()
                    .getSession().getToken());
            change = true;
        }
        List<RequestParams.HeaderItem> items = retryParams.getHeaders();
        if (items != null) {
            List<RequestParams.HeaderItem> newItems = new ArrayList<RequestParams.HeaderItem>();
            for (int i = 0; i < items.size(); i++) {
                if ("Authorization".equals(items.get(i).getHeader().getName())) {
                    newItems.add(items.get(i));
                    change = true;
                }
            }
            if (change) {
                retryParams.getHeaders().removeAll(newItems);
                retryParams.addHeader("Authorization", "Bearer " + SessionBean.getSessionBean().getSession().getJwt());
            }
        }

        return change;
    }


    /**
     * Serialized with fastjson to make the text that logUnParseResponse records;
     * logUnParseResponse fills the three maps directly.
     */
    static public class LogExceptionBean {
        private String result;
        private String method;
        private String path;
        private String host;
        public HashMap<String, Object> getParams = new HashMap<>();
        public HashMap<String, Object> postParams = new HashMap<>();
        public HashMap<String, Object> fileParams = new HashMap<>();

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public HashMap<String, Object> getGetParams() {
            return getParams;
        }

        public void setGetParams(HashMap<String, Object> getParams) {
            this.getParams = getParams;
        }

        public HashMap<String, Object> getPostParams() {
            return postParams;
        }

        public void setPostParams(HashMap<String, Object> postParams) {
            this.postParams = postParams;
        }

        public HashMap<String, Object> getFileParams() {
            return fileParams;
        }

        public void setFileParams(HashMap<String, Object> fileParams) {
            this.fileParams = fileParams;
        }
    }

    /**
     * Records a failed request; with a null request nothing is logged. It stores the method, path,
     * host and e as result. Body values are cut to 40 characters, query values longer than 40 are
     * skipped and empty ones dropped, multipart strings are kept whole, and files are kept as size
     * and path. Credential-named parameters are left out. The JSON goes to logUploadApiEvent,
     * tagged with the exception class, when shouldLogUploadApiEvent is true, and always to
     * logException inside a new instance of baseEx's class. Any failure here is logged as
     * NetErrorLogException.
     */
    public static void logUnParseResponse(HttpRequest request, String e, @NonNull BaseNetErrorException baseEx, boolean shouldLogUploadApiEvent) {
        if (request == null)
            return;
        // baseEx is used only for its class; the new instance that gets logged carries the JSON as
        // its message.
        Class<? extends BaseNetErrorException> objClass = baseEx.getClass();
        LogExceptionBean logExceptionBean = new LogExceptionBean();
        try {
            logExceptionBean.setMethod(request.getMethod());
            logExceptionBean.setPath(request.getUriBuilder().getPath());
            logExceptionBean.setHost(request.getUriBuilder().getHost());
            logExceptionBean.setResult(e);
            if (request.getEntity() instanceof BodyParamsEntity) {
                BodyParamsEntity bodyParamsEntity = (BodyParamsEntity) request.getEntity();
                List<NameValuePair> body_params = bodyParamsEntity.getParams();
                if (body_params != null && body_params.size() != 0) {
                    for (NameValuePair item : body_params) {
                        if (item != null && item.getValue() != null && !isCredentialParam(item.getName())) {
                            String temp = item.getValue();
                            // Example: a 100-character body value is logged as its first 40
                            // characters.
                            if (item.getValue().length() > 40) {
                                temp = temp.substring(0, 40);
                            }
                            if (item.getValue() != null)
                                logExceptionBean.postParams.put(item.getName(), temp);
                        }
                    }
                }

            }
            List<NameValuePair> params = request.getUriBuilder().getQueryParams();
            if (params != null && params.size() != 0) {
                for (NameValuePair item : params) {
                    if (item != null && item.getValue() != null && !isCredentialParam(item.getName())) {
                        // Unlike body values, a query value of 41 characters or more is left out
                        // entirely instead of being cut.
                        if (item.getValue().length() > 40) {
                            continue;
                        }
                        String temp = item.getValue();
                        if (!TextUtils.isEmpty(temp)) {
                            logExceptionBean.getParams.put(item.getName(), temp);
                        }

                    }
                }

            }
            if (request.getEntity() instanceof MultipartEntity) {
                MultipartEntity multipartEntity = (MultipartEntity) request.getEntity();
                List<FormBodyPart> form = multipartEntity.getMultipart().getBodyParts();

                if (form != null && form.size() != 0) {
                    for (FormBodyPart item : form) {
                        // String parts are decoded with the part's own charset; file parts skip
                        // the credential check and log only size and absolute path.
                        if (item.getBody() instanceof StringBody && !isCredentialParam(item.getName())) {
                            String str = new String(((StringBody) item.getBody()).getContent(), item.getBody().getCharset());
                            logExceptionBean.fileParams.put(item.getName(), str);
                        }
                        if (item.getBody() instanceof FileBody) {
                            FileBody fileBody = ((FileBody) item.getBody());
                            logExceptionBean.fileParams.put(item.getName(), "size :" + fileBody.getFile().length() + " name :" + fileBody.getFile().getAbsolutePath());
                        }
                    }
                }
            }
            String json = com.alibaba.fastjson.JSONObject.toJSONString(logExceptionBean);
            if (shouldLogUploadApiEvent) {
                FlurryAgent.logUploadApiEvent(json + " code:" + objClass.getName());
            }
            // Requires a public constructor that takes one String; without one, getConstructor
            // throws and the catch logs a NetErrorLogException instead.
            Constructor constructor = objClass.getConstructor(new Class[]{String.class});
            FlurryAgent.logException((BaseNetErrorException) constructor.newInstance(json));
        } catch (Exception ex) {
            FlurryAgent.logException(new NetErrorLogException(ex));
        }
    }
}
