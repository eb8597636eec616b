/*
 * Builds a system-style alert with a message, optional title and one or two buttons, whose clicks
 * report to an optional listener and then cancel the dialog. Every constructor funnels into init,
 * filling texts from the arguments or from default string resources.
 */
package com.ralrofen.melvafen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomDialog extends AlertDialog implements View.OnClickListener {
	private onClickCustomListener mClickCustomListener;
	Button mButtonCancel, mButtonDelete;
	TextView mTextViewContent;
	/**
	 * Sentinel passed as the cancel text to leave out the negative button entirely.
	 */
	public static final String NO_CANCEL="no_cancel";

	public CustomDialog(Context context, int messageID) {
		super(context, R.style.AlertDialog);
		init(context.getString(messageID),"","","",0);
	}

	public CustomDialog(Context context, int messageID, int okButtonTextId) {
		super(context, R.style.AlertDialog);
		init(context.getString(messageID), "", context.getString(okButtonTextId), "",0);
	}

	public CustomDialog(Context context, String message, String okButtonText,
			String cancelButtonText) {
		super(context, R.style.AlertDialog);
		init(message,"",okButtonText,cancelButtonText,0);
	}

	public CustomDialog(Context context, String title, String message, String okButtonText,
			String cancelButtonText) {
		super(context, R.style.AlertDialog);
		init(message,title,okButtonText,cancelButtonText,0);
	}

	public CustomDialog(Context context, String title, String message, String okButtonText,
						String cancelButtonText,int layoutId) {
		super(context, R.style.AlertDialog);
		init(message,title,okButtonText,cancelButtonText,0);
	}

	public CustomDialog(Context context,String title, String message, String okButtonText,int layoutId) {
		super(context, R.style.AlertDialog);
		init(message,title,okButtonText,NO_CANCEL,0);
	}

	/**
	 * Empty texts fall back to the OK and Cancel string resources, e.g. new CustomDialog(ctx, msg,
	 * "", "") shows both default buttons; the title is set only when non-empty.
	 */
	private void init(String message,String title,String okButtonText,String cancelButtonText,int layoutId)
	{
		setMessage(message);
		if (!TextUtils.isEmpty(title))
			setTitle(title);
		if (TextUtils.isEmpty(okButtonText))
			okButtonText = getContext().getString(R.string.OK);
		if (TextUtils.isEmpty(cancelButtonText))
			cancelButtonText = getContext().getString(R.string.Cancel);
		setButton(DialogInterface.BUTTON_POSITIVE, okButtonText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is optional; the dialog cancels whether or not one is set.
						if (mClickCustomListener != null) {
							mClickCustomListener.onClickOk(CustomDialog.this);
						}
						cancel();
					}
				});


		// Checked after the empty fallback, so only the literal "no_cancel" omits the button; the
		// last constructor passes it, leaving a single positive button.
		if (!NO_CANCEL.equals(cancelButtonText)){

			setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mClickCustomListener != null) {
								mClickCustomListener.onClickCancel(CustomDialog.this);
							}
							cancel();
						}
					});}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from views whose ids are buttonCancel or buttonOk, with the same
		// listener-then-cancel order as the alert buttons.
		switch (v.getId()) {
		case R.id.buttonCancel:
			if (mClickCustomListener != null) {
				mClickCustomListener.onClickCancel(this);
			}
			cancel();
			break;
		case R.id.buttonOk:
			if (mClickCustomListener != null) {
				mClickCustomListener.onClickOk(this);
			}
			cancel();
			break;
		default:
			break;
		}
	}

	public interface onClickCustomListener {
		void onClickCancel(CustomDialog dialog);

		void onClickOk(CustomDialog dialog);
	}

	/**
	 * Can be set after construction; the button handlers read the field at click time.
	 */
	public void setOnClickCustomListener(onClickCustomListener listener) {
		mClickCustomListener = listener;
	}
}
