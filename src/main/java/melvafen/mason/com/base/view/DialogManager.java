/*
 * Builds and shows an AlertDialog with a message and positive and negative buttons, and routes
 * their clicks to an OnClickDialogListener. The two public entry points differ only in whether the
 * dialog can be cancelled without pressing a button. The dialog comes back already shown, so the
 * caller can dismiss it later.
 */
package melvafen.mason.com.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** Confirmation dialogs with an ok and a cancel button. */
public class DialogManager {
    public interface OnClickDialogListener {
        void onClickOk(Dialog dialog);

        void onClickCancel(Dialog dialog);
    }

    /** A caution: the message with ok (e.g. "Delete") and cancel buttons; cancelable by back. */
    public static Dialog showCaution(Context context, String message, String ok, String cancel,
                                     OnClickDialogListener listener) {
        return show(context, message, ok, cancel, listener, true);
    }

    /** Like showCaution, but the user must pick one of the two buttons. */
    public static Dialog showDefaultCaution(Context context, String message, String ok, String cancel,
                                            OnClickDialogListener listener) {
        return show(context, message, ok, cancel, listener, false);
    }

    private static Dialog show(Context context, String message, String ok, String cancel,
                               final OnClickDialogListener listener, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .create();
        // Buttons are added after create so each handler can pass the created dialog itself to the
        // listener. With a null listener a button only dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClickOk(dialog);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClickCancel(dialog);
                }
            }
        });
        // Cancelling without a button, by back when cancelable, calls neither listener method.
        dialog.show();
        return dialog;
    }
}
