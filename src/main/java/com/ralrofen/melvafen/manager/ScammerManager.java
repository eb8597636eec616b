package com.ralrofen.melvafen.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

/**
 * Asks the server whether this device may sign up (signup_permission). A refusal (414 or 415) is
 * kept, and sign-up then shows the warning instead. Until the server answered once, a check is
 * still needed.
 */
public class ScammerManager {

    private static boolean needCheck = true;
    private static ErrorBean errorBean;

    public static boolean isNeedCheck() {
        return needCheck;
    }

    /** The server's refusal, or null when sign-up is allowed or not yet asked. */
    public static ErrorBean getErrorBean() {
        return errorBean;
    }

    public static void checkSignUpPermission() {
        checkSignUpPermission(null);
    }

    /** Asks the server; the answer is kept and then handed to callBack (when given). */
    public static void checkSignUpPermission(final RequestCustomCallBack<String> callBack) {
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.signup_permission, new RequestParams(),
                new RequestCustomCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        needCheck = false;
                        errorBean = null;
                        if (callBack != null) {
                            callBack.onSuccess(content);
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorBean error) {
                        if ("414".equals(error.getCode()) || "415".equals(error.getCode())) {
                            needCheck = false;
                            errorBean = error;
                        }
                        if (callBack != null) {
                            callBack.onError(error);
                        }
                    }
                });
    }

    /**
     * When the server refused sign-up, shows its message; OK runs onOk (when given). Returns
     * whether the warning was shown (the caller then stops).
     */
    public static boolean showWarningDialog(Activity activity, final Runnable onOk) {
        if (errorBean == null) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(errorBean.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                })
                .show();
        return true;
    }
}
