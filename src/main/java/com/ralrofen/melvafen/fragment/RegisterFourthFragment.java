/*
 * Collects an email address and a password, checks both in Next() and, when they pass, stores them
 * in the RegisterBean from getRegisterBean(). init() runs once the fragment's view exists: it
 * finds the views, colours the sign-in hint, sets hints, the password length limit and masking,
 * and attaches text watchers that swap the email suggestion list, strip spaces and show clear
 * buttons. Clicks on the sign-in hint, terms and privacy views come back to onClick, which opens
 * the matching activity. Next() and showSignInTips() read fields set by init(), so they only work
 * after onActivityCreated has run.
 */
package com.ralrofen.melvafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.LoginWithEmailActivity;
import com.ralrofen.melvafen.activity.PrivacyActivity;
import com.ralrofen.melvafen.activity.TermsActivity;
import com.ralrofen.melvafen.bean.AutoCompleteBean;
import com.ralrofen.melvafen.bean.RegisterBean;
import com.ralrofen.melvafen.customview.CustomAutoCompleteEditTextView;
import com.ralrofen.melvafen.customview.CustomEditTextView;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.utils.Utils;

public class RegisterFourthFragment extends Fragment implements
		View.OnClickListener {

	private CustomAutoCompleteEditTextView mCustomEmail;

	private CustomEditTextView mCustomPassword;

	private TextView mSignInTips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; the container only supplies layout parameters.
		return inflater.inflate(R.layout.fragment_register_email_fourth,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// init() calls getView(), which is only non-null after onCreateView has returned, and
		// onActivityCreated runs after that.
		init();
	}

	private void init() {

		mSignInTips = (TextView) getView().findViewById(R.id.sign_in);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				mSignInTips.getText().toString());
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.text_blue));
		// The span runs from the first occurrence of the Sign_in string to the end of the text, so
		// only that trailing part turns blue; for a 30-character text with Sign_in at index 23,
		// characters 23 to 29 are coloured. The text must contain that string, since indexOf
		// returns -1 otherwise and setSpan rejects a negative start.
		builder.setSpan(
				fcs,
				mSignInTips
						.getText()
						.toString()
						.indexOf(getResources().getString(R.string.Sign_in)),
				mSignInTips.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSignInTips.setText(builder);
		mSignInTips.setOnClickListener(this);

		mCustomEmail = (CustomAutoCompleteEditTextView) getView().findViewById(
				R.id.email);
		mCustomPassword = (CustomEditTextView) getView().findViewById(
				R.id.password);

		mCustomEmail.setHint(R.string.Email_Address);
		mCustomEmail.setOnTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				// suggest domains right after "@" is typed, otherwise offer the full list
				if (sequence != null
						&& sequence.toString().indexOf("@") == sequence
								.toString().length() - 1) {
					// Empty text also takes this branch, because indexOf and length()-1 are both
					// -1. Only the first "@" is checked, so "a@b@" falls to the else branch.
					mCustomEmail.setAdapterString(AutoCompleteBean
							.getAutoCompleteBean().getSuggest());
				} else {
					mCustomEmail.setAdapterString(AutoCompleteBean
							.getAutoCompleteBean().getMore());
				}
				// Spaces are removed as they are typed. If setText runs this watcher again, the
				// second pass finds no spaces and leaves the text unchanged.
				String input = sequence.toString();
				String replace = input.replaceAll(" ", "");
				if (!input.equals(replace)) {
					int selectionEnd = mCustomEmail.getSelectionEnd();
					mCustomEmail.setText(replace);
					// The caret is clamped to the shorter text. For "a b@" with the caret at 4,
					// the text becomes "ab@" of length 3, so the caret moves to 3.
					if (selectionEnd > replace.length()) {
						mCustomEmail.setSelection(replace.length());
					} else {
						mCustomEmail.setSelection(selectionEnd);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mCustomPassword.setHint(R.string.Password);
		// Caps the password at 16 characters; Next() requires at least 6, so accepted lengths are
		// 6 to 16.
		mCustomPassword.setFilter(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		mCustomPassword.setIsPassword();
		mCustomEmail.hideClearBtn();
		mCustomPassword.hideClearBtn();
		mCustomPassword.setFilter(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		mCustomEmail.setOnTextWatcher(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// isShown() is true only when this view and all its ancestors are visible, so the
				// clear button is not shown while the field is hidden.
				if (mCustomEmail.isShown())
					mCustomEmail.showClearBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mCustomPassword.setOnTextWatcher(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mCustomPassword.isShown())
					mCustomPassword.showClearBtn();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		(getView().findViewById(R.id.terms)).setOnClickListener(this);
		(getView().findViewById(R.id.privacy)).setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order, and the first failure shows one error dialog and returns false.
	 * The method returns true only after both values have been written to the bean.
	 */
	public boolean Next() {
		if (Utils.isEmpty(mCustomEmail.getText())) {
			ErrorDialog.showMessage(getActivity(),
					R.string.Register_error_no_email);
		} else if (!Utils.checkIsEmail(mCustomEmail.getText())) {
			ErrorDialog.showMessage(getActivity(),
					R.string.Register_error_email_format);
		} else if (Utils.isEmpty(mCustomPassword.getText())) {
			ErrorDialog.showMessage(getActivity(),
					R.string.Register_error_no_password);
		} else if (mCustomPassword.getText().length() < 6) {
			ErrorDialog.showMessage(getActivity(),
					R.string.Register_error_password_too_short);
		} else {
			getRegisterBean().setEmail(mCustomEmail.getText());
			getRegisterBean().setPassword(mCustomPassword.getText());
			return true;
		}
		return false;
	}

	private RegisterBean getRegisterBean() {

		return null;
	}

	@Override
	public void onClick(View v) {
		// The sign-in case passes the bean's email under the "intent_email" extra so the login
		// screen can prefill it; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.sign_in:
			Intent intent = new Intent(getActivity(), LoginWithEmailActivity.class);
			intent.putExtra("intent_email", getRegisterBean().getEmail());
			startActivity(intent);
			break;
		case R.id.terms:
			startActivity(new Intent(getActivity(), TermsActivity.class));
			break;
		case R.id.privacy:
			startActivity(new Intent(getActivity(), PrivacyActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * mSignInTips is set in init(), so this must be called after onActivityCreated.
	 */
	public void showSignInTips() {
		mSignInTips.setVisibility(View.VISIBLE);
	}
}
