/*
 * Shows an icon dialog from one layout with an image, a description and OK and cancel buttons; the
 * constructors differ in which of these they fill, recolour or hide. Both buttons report to an
 * optional listener and then cancel the dialog, and the OK button is held in mButtonDelete.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomIconDialog extends Dialog implements View.OnClickListener {
	private onClickCustomListener mClickCustomListener;
	Button mButtonCancel, mButtonDelete;
	TextView mTextViewContent;

	/**
	 * Leaves the layout's own image and texts in place and only wires the two buttons.
	 */
	public CustomIconDialog(Context context) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_icon_custom);
		mButtonCancel = (Button) findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(this);
		mButtonDelete = (Button) findViewById(R.id.buttonOk);
		mButtonDelete.setOnClickListener(this);
	}

	/**
	 * Sets the title image from a drawable resource as the ImageView background, not its source.
	 */
	public CustomIconDialog(Context context, int imageRid) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_icon_custom);
		ImageView imageView = (ImageView) findViewById(R.id.title_imageview);
		imageView.setBackgroundResource(imageRid);
		mButtonCancel = (Button) findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(this);
		mButtonDelete = (Button) findViewById(R.id.buttonOk);
		mButtonDelete.setOnClickListener(this);
	}

	/**
	 * rawTextid is a string resource for the OK button's label; the cancel label stays as laid
	 * out.
	 */
	public CustomIconDialog(Context context, int imageRid, int rawTextid) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_icon_custom);
		ImageView imageView = (ImageView) findViewById(R.id.title_imageview);
		imageView.setBackgroundResource(imageRid);
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setText(rawTextid);
		mButtonCancel = (Button) findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(this);
		mButtonDelete = (Button) findViewById(R.id.buttonOk);
		mButtonDelete.setOnClickListener(this);
	}

	/**
	 * The local buttonOk is reused to label the cancel button, so ok goes on buttonOk and cancel
	 * on buttonCancel.
	 */
	public CustomIconDialog(Context context, Drawable d, String desc,
			String ok, String cancel) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_icon_custom);
		ImageView imageView = (ImageView) findViewById(R.id.title_imageview);
		imageView.setBackgroundDrawable(d);
		TextView txtdesc = (TextView) findViewById(R.id.desc_textview);
		txtdesc.setText(desc);
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setText(ok);
		buttonOk = (Button) findViewById(R.id.buttonCancel);
		buttonOk.setText(cancel);
		mButtonCancel = (Button) findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(this);
		mButtonDelete = (Button) findViewById(R.id.buttonOk);
		mButtonDelete.setOnClickListener(this);
	}

	/**
	 * Single-button form: the cancel button is hidden and never wired, so mButtonCancel stays null
	 * here and only OK can report to the listener.
	 */
	public CustomIconDialog(Context context, Drawable d, String desc, String ok) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_icon_custom);
		ImageView imageView = (ImageView) findViewById(R.id.title_imageview);
		imageView.setBackgroundDrawable(d);
		TextView txtdesc = (TextView) findViewById(R.id.desc_textview);
		txtdesc.setText(desc);
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setText(ok);
		buttonOk = (Button) findViewById(R.id.buttonCancel);
		buttonOk.setVisibility(View.GONE);
		mButtonDelete = (Button) findViewById(R.id.buttonOk);
		mButtonDelete.setOnClickListener(this);
	}

	/**
	 * Same single-button form as above, with color applied as the OK text colour, an ARGB int
	 * rather than a resource id.
	 */
	public CustomIconDialog(Context context, Drawable d, String desc,
			String ok, int color) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_icon_custom);
		ImageView imageView = (ImageView) findViewById(R.id.title_imageview);
		imageView.setBackgroundDrawable(d);
		TextView txtdesc = (TextView) findViewById(R.id.desc_textview);
		txtdesc.setText(desc);
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setText(ok);
		buttonOk = (Button) findViewById(R.id.buttonCancel);
		buttonOk.setVisibility(View.GONE);
		mButtonDelete = (Button) findViewById(R.id.buttonOk);
		mButtonDelete.setTextColor(color);
		mButtonDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Listener first, then cancel; with no listener set a tap only closes the dialog.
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

	/**
	 * Callback pair handed the dialog itself, so one listener can serve several dialogs.
	 */
	public interface onClickCustomListener {
		void onClickCancel(CustomIconDialog dialog);

		void onClickOk(CustomIconDialog dialog);
	}

	/**
	 * Replaces any earlier listener; null turns reporting off but the buttons still close the
	 * dialog.
	 */
	public void setOnClickCustomListener(onClickCustomListener listener) {
		mClickCustomListener = listener;
	}
}
