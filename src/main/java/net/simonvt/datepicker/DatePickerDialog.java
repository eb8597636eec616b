package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * A dialog containing a {@link DatePicker}; its positive button hands the picked date (month 0-based)
 * to the OnDateSetListener.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final DatePicker mDatePicker;
	private final OnDateSetListener mCallBack;

	public interface OnDateSetListener {

		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, theme);
		mCallBack = callBack;
		mDatePicker = new DatePicker(getContext());
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		setView(mDatePicker);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			mDatePicker.clearFocus();
			mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
					mDatePicker.getDayOfMonth());
		}
	}

	/**
	 * Full years from the given birth date (month 0-based) to today; 0 for a date not in the past.
	 */
	public static int calculateAge(int year, int monthOfYear, int dayOfMonth) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int month = now.get(Calendar.MONTH);
		if (month < monthOfYear || (month == monthOfYear && now.get(Calendar.DAY_OF_MONTH) < dayOfMonth)) {
			age--;
		}
		return Math.max(age, 0);
	}
}
