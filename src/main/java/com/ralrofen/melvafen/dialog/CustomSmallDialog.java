/*
 * Builds a compact alert with a message and always two buttons, OK and Cancel, each reporting to
 * an optional listener before the dialog cancels.
 */
package com.ralrofen.melvafen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomSmallDialog extends AlertDialog implements View.OnClickListener {
	private onClickCustomListener mClickCustomListener;
	
	/**
	 * Message only: both buttons get their default labels.
	 */
	public CustomSmallDialog(Context context, String message) {
		super(context, R.style.AlertDialog);
		init(message, "", "");
	}

	public CustomSmallDialog(Context context, String message,
			String okButtonText) {
		super(context, R.style.AlertDialog);
		init(message, okButtonText, "");
	}

	public CustomSmallDialog(Context context, String message,
			String okButtonText, String cancelButtonText) {
		super(context, R.style.AlertDialog);
		init(message, okButtonText, cancelButtonText);
	}

	/**
	 * No title and no way to drop a button: empty texts fall back to the OK and Cancel string
	 * resources, e.g. new CustomSmallDialog(ctx, msg) shows both defaults.
	 */
	private void init(String message, String okButtonText,
			String cancelButtonText) {
		setMessage(message);
		if (TextUtils.isEmpty(okButtonText))
			okButtonText = getContext().getString(R.string.OK);
		if (TextUtils.isEmpty(cancelButtonText))
			cancelButtonText = getContext().getString(R.string.Cancel);
		setButton(DialogInterface.BUTTON_POSITIVE, okButtonText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The listener may be unset; cancel still runs so the dialog always closes
						// on a tap.
						if (mClickCustomListener != null) {
							mClickCustomListener.onClickOk(CustomSmallDialog.this);
						}
						cancel();
					}
				});

		setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mClickCustomListener != null) {
							mClickCustomListener.onClickCancel(CustomSmallDialog.this);
						}
						cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Serves views with the buttonCancel or buttonOk id, in the same listener-then-cancel
		// order as the alert buttons.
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
		void onClickCancel(CustomSmallDialog dialog);

		void onClickOk(CustomSmallDialog dialog);
	}

	public void setOnClickCustomListener(onClickCustomListener listener) {
		mClickCustomListener = listener;
	}

	/**
	 * The dimension is already in pixels from getDimension, so COMPLEX_UNIT_PX keeps it from being
	 * scaled a second time.
	 */
	public void setSmallTextSize() {
		TextView contentTextView = (TextView) findViewById(R.id.title_textview);
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
				.getDimension(R.dimen.textsize_16));
	}
}
