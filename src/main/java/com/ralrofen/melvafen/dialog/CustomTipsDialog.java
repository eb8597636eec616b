/*
 * Shows a short notice with content text and one done button that closes it; tapping outside also
 * closes it.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CustomTipsDialog extends Dialog implements View.OnClickListener {

	private TextView mContent;
	private TextView mDone;
	
	public CustomTipsDialog(Context context) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_tips);
		mContent = (TextView) findViewById(R.id.content);
		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);
		// Touches outside the window cancel the dialog, so the done button is not the only exit.
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * contentId is a string resource id for the content text.
	 */
	public CustomTipsDialog(Context context,int contentId) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_tips);
		mContent = (TextView) findViewById(R.id.content);
		mContent.setText(contentId);
		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	
	public CustomTipsDialog(Context context,int contentId,int doneId) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_tips);
		mContent = (TextView) findViewById(R.id.content);
		mContent.setText(contentId);
		mDone = (TextView) findViewById(R.id.done);
		mDone.setText(doneId);
		mDone.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	
	public CustomTipsDialog(Context context,String content,String done) {
		super(context, R.style.Transparent);
		setContentView(R.layout.dialog_tips);
		mContent = (TextView) findViewById(R.id.content);
		mContent.setText(content);
		mDone = (TextView) findViewById(R.id.done);
		mDone.setText(done);
		mDone.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}



	/**
	 * Replaces this dialog as the done listener, so the button stops closing the dialog unless the
	 * new listener does it.
	 */
	public void setOnDoneClickListener(View.OnClickListener l){
		mDone.setOnClickListener(l);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			// Only the done id is handled; it cancels rather than dismisses, so any cancel
			// listener is called.
			cancel();
			break;

		default:
			break;
		}

	}
	
	/**
	 * May be called after construction to change the text; the int forms take string resource ids.
	 */
	public void setContentText(int resId){
		mContent.setText(resId);
	}
	public void setContentText(String text){
		mContent.setText(text);
	}
	public void setDoneText(int resId){
		mDone.setText(resId);
	}
	public void setDoneText(String text){
		mDone.setText(text);
	}

}
