/*
 * Wraps an EmailAutoCompleteTextView and a clear button, inflated from one layout into a
 * FrameLayout, and forwards hint, text, selection, watcher, filter, focus and suggestion calls to
 * the inner field. The clear button empties the field and hides itself; the caller shows it again
 * with showClearBtn.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;

public class CustomAutoCompleteEditTextView extends FrameLayout implements
		View.OnClickListener {

	private EmailAutoCompleteTextView mEditText;
	private View mClearBtn;

	public CustomAutoCompleteEditTextView(Context context) {
		super(context);
		initView();

	}

	public CustomAutoCompleteEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Inflated with this as root, so both children are found from this view. The drop-down
	 * background is applied once here for every instance.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.custom_auto_complete_edittextview, this);
		mEditText = (EmailAutoCompleteTextView) findViewById(R.id.edit_text);
		mEditText.setDropDownBackgroundResource(R.drawable.auto_complete_bg);
		mClearBtn = findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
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

	/**
	 * isShown is also false when this wrapper or any ancestor is hidden, so it can differ from the
	 * button's own visibility setting.
	 */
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
	 * length is an index into the current text; a value past its end makes the field throw
	 * IndexOutOfBoundsException.
	 */
	public void setSelection(int length) {
		mEditText.setSelection(length);

	}

	public int getSelectionEnd() {
		return mEditText.getSelectionEnd();
	}

	/**
	 * Adds rather than replaces, so calling this twice leaves both watchers active.
	 */
	public void setOnTextWatcher(TextWatcher textWatcher) {
		mEditText.addTextChangedListener(textWatcher);

	}

	public void setFilter(InputFilter[] inputFilters) {
		mEditText.setFilters(inputFilters);

	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		mEditText.setOnFocusChangeListener(listener);

	}

	/**
	 * Replaces the whole input type with the text class plus the password variation, so any other
	 * input-type flags set earlier are dropped.
	 */
	public void setIsPassword() {
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}
	public void setAdapterString(String [] emailContacts) {
		mEditText.setAdapterString(emailContacts);

	}

	public void setAdapterString(java.util.List<String> emailContacts) {
		mEditText.setAdapterString(emailContacts);
	}
	
}
