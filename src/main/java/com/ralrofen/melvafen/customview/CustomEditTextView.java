/*
 * Wraps a plain EditText and a clear button, inflated from one layout into a FrameLayout, and
 * forwards hint, text, selection, watcher, filter and focus calls to the field. The clear button
 * empties the text and hides itself; callers show it again with showClearBtn.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;

public class CustomEditTextView extends FrameLayout implements
		View.OnClickListener {

	private EditText mEditText;
	private View mClearBtn;

	public CustomEditTextView(Context context) {
		super(context);
		initView();

	}

	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.custom_edittextview, this);
		mEditText = (EditText) findViewById(R.id.edit_text);
		mClearBtn = findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Setting empty text also fires any TextWatcher added through setOnTextWatcher, so
		// watchers see the clear.
		if (view.getId() == R.id.clear_btn) {
			mEditText.setText("");
			mClearBtn.setVisibility(View.GONE);
		}

	}

	public void hideClearBtn() {
		mClearBtn.setVisibility(View.GONE);

	}

	public void showClearBtn() {
		mClearBtn.setVisibility(View.VISIBLE);

	}

	public boolean isClearBtnShowing() {
		return mClearBtn.isShown();
	}

	public void setHint(int resid) {
		mEditText.setHint(resid);

	}

	public void setHint(String string) {
		mEditText.setHint(string);

	}

	public String getText() {
		return mEditText.getText().toString();

	}

	public void setText(int resid) {
		mEditText.setText(resid);

	}

	public void setText(String string) {
		mEditText.setText(string);

	}

	/**
	 * length is an index into the current text; a value past its end makes EditText throw
	 * IndexOutOfBoundsException.
	 */
	public void setSelection(int length) {
		mEditText.setSelection(length);

	}

	public int getSelectionEnd() {
		return mEditText.getSelectionEnd();
	}

	public void setOnTextWatcher(TextWatcher textWatcher) {
		mEditText.addTextChangedListener(textWatcher);

	}

	public void setFilter(InputFilter[] inputFilters) {
		mEditText.setFilters(inputFilters);

	}

	/**
	 * Overrides the View method, so a listener set on this wrapper receives the inner field's
	 * focus changes instead of the wrapper's.
	 */
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		mEditText.setOnFocusChangeListener(listener);

	}

	/**
	 * Masks characters with a transformation method and resets the typeface to Typeface.DEFAULT,
	 * leaving the input type as the layout set it, unlike setIsPassword in the auto-complete
	 * wrapper.
	 */
	public void setIsPassword() {
		mEditText.setTypeface(Typeface.DEFAULT);
		mEditText.setTransformationMethod(new PasswordTransformationMethod());
	}

}
