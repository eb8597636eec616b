/*
 * Shows short messages in a dialog, either as a notice that closes itself or as a message with one
 * action button. The plain constructors inflate the message layout and schedule a cancel on the
 * application's handler after duration milliseconds, counted from construction rather than from
 * show. The constructor that takes a button listener uses a separate layout with no timer. The
 * static showMessage helpers host the dialog on the given context when it is an Activity,
 * otherwise on the application's current activity, and they build and show it only when that host
 * exists and is not finishing.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;

public class ErrorDialog extends Dialog {

    /**
     * Auto-close delay in milliseconds. Field initialisers run before constructor bodies, so the
     * long-argument constructor's assignment replaces 3000 before initView reads it.
     */
    long duration = 3000;

    public ErrorDialog(Context context) {
        super(context, R.style.WrapScreen);
        initView();
    }

    /**
     * The theme variant keeps the default 3000 ms timer.
     */
    public ErrorDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public ErrorDialog(Context context, long duration) {
        super(context, R.style.WrapScreen);
        this.duration = duration;
        initView();
    }

    public ErrorDialog(Context context, String message, String btnText, View.OnClickListener listener) {
        super(context, R.style.WrapScreen);
        initView(message, btnText, listener);
    }

    private void initView(final String message, final String btnText, final View.OnClickListener listener) {
        setContentView(R.layout.error_btn_dialog);
        findViewById(R.id.message_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.error_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                listener.onClick(v);
            }
        });
        TextView messageTextView = (TextView) findViewById(R.id.message);
        messageTextView.setText(message);
        TextView btnTextView = (TextView) findViewById(R.id.btn_text);
        btnTextView.setText(btnText);
    }

    private void initView() {
        setContentView(R.layout.dialog_message);
        // A tap on the message area closes the notice early, and the delayed cancel still runs
        // later.
        findViewById(R.id.message_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // The delay is read here, so changing duration after construction does not affect this
        // timer.
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Any exception thrown by the late cancel is printed instead of escaping into the
                // handler's loop.
                try {
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, duration);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.message)).setText(messageId);
    }

    public static Dialog showMessage(Context cxt, String msg, String btnText, View.OnClickListener listener) {
        // Stays null and is returned as null when the host is missing or finishing.
        ErrorDialog dialog = null;
        if (cxt instanceof Activity) {
            if (cxt != null && !((Activity) cxt).isFinishing()) {
                dialog = new ErrorDialog(cxt, msg, btnText, listener);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(msg);
                dialog.show();
            }
        } else {
            // For a non-Activity context, the application's current activity becomes the host.
            Activity activity = MelvaFenApplication.getInstance().currentActivity();
            if (activity != null && !activity.isFinishing()) {
                dialog = new ErrorDialog(activity, msg, btnText, listener);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(msg);
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * time is the auto-close delay in milliseconds; for example, 5000 keeps the notice up for five
     * seconds after construction.
     */
    public static Dialog showMessage(Context cxt, String message, long time) {
        ErrorDialog dialog = null;
        if (cxt instanceof Activity) {
            if (cxt != null && !((Activity) cxt).isFinishing()){
                dialog = new ErrorDialog(cxt, time);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(message);
                dialog.show();
            }
        } else {
            Activity activity = MelvaFenApplication.getInstance().currentActivity();
            if (activity != null && !activity.isFinishing()) {
                dialog = new ErrorDialog(activity, time);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(message);
                dialog.show();
            }
        }
        return dialog;
    }

    public static Dialog showMessage(Context cxt, String message) {
        // 3000 matches the field default, so this gives the same timing as the int overload below.
        return showMessage(cxt, message, 3000);
    }

    /**
     * Uses the same host selection as above, with the default 3000 ms timer and a message taken
     * from a string resource id.
     */
    public static Dialog showMessage(Context cxt, int message) {
        ErrorDialog dialog = null;
        if (cxt instanceof Activity) {
            if (cxt != null && !((Activity) cxt).isFinishing()) {
                dialog = new ErrorDialog(cxt);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(message);
                dialog.show();
            }
        } else {
            Activity activity = MelvaFenApplication.getInstance().currentActivity();
            if (activity != null && !activity.isFinishing()) {
                dialog = new ErrorDialog(activity);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(message);
                dialog.show();
            }
        }
        return dialog;
    }
    
    /**
     * Always builds the dialog and returns it, even when it is not shown. It is not shown when
     * cxt is a finishing Activity, or when a non-Activity context has no usable current activity
     * to fall back to.
     */
    public static Dialog NoshowMessage(Context cxt, int message) {
        ErrorDialog dialog  = new ErrorDialog(cxt);
        dialog.setMessage(message);
        if (cxt instanceof Activity) {
            if (cxt != null && !((Activity) cxt).isFinishing()) {
                dialog.show();
            }
        } else {
            Activity activity = MelvaFenApplication.getInstance().currentActivity();
            if (activity != null && !activity.isFinishing()) {
                // The dialog built on cxt is replaced, so the returned dialog is the shown one
                // hosted by the current activity, and the first dialog's timer still runs.
                dialog = new ErrorDialog(activity);
                dialog.setMessage(message);
                dialog.show();
            }
        }
        return dialog;
    }
    

}
