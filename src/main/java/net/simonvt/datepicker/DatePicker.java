/*
 * Shows a date as three spinners in one centred row: year, month (0 to 11, as Calendar) and day.
 * One shared listener reacts to any spinner's change by resizing the day range to the chosen
 * month's length and then telling the OnDateChangedListener. The year runs from 1900 to the year
 * at construction time, without wrapping. Set the date with init or updateDate, and read it back
 * with the getters.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.NumberPicker;

import java.util.Calendar;

/**
 * Picker for a date, with a year, a month (0-based, as Calendar) and a day spinner. The day spinner's
 * range follows the chosen month's length; the year runs from 1900 to the current year.
 */
public class DatePicker extends FrameLayout {

	/**
	 * Lowest selectable year; the highest is read from the clock once, in the constructor.
	 */
	private static final int MIN_YEAR = 1900;

	private final NumberPicker mYearSpinner;
	private final NumberPicker mMonthSpinner;
	private final NumberPicker mDaySpinner;
	private OnDateChangedListener mOnDateChangedListener;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The spinners sit in a horizontal row that is centred in this frame.
		LinearLayout spinners = new LinearLayout(context);
		spinners.setOrientation(LinearLayout.HORIZONTAL);
		addView(spinners, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER));

		// A single listener serves all three spinners, so a change to any of them recomputes the
		// day range.
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The range is adjusted before the callback, so the listener reads the values as
				// they stand after the adjustment.
				updateDaySpinner();
				if (mOnDateChangedListener != null) {
					mOnDateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
				}
			}
		};
		mYearSpinner = new NumberPicker(context);
		mYearSpinner.setMinValue(MIN_YEAR);
		mYearSpinner.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		mYearSpinner.setWrapSelectorWheel(false);
		mYearSpinner.setOnValueChangedListener(listener);
		mMonthSpinner = new NumberPicker(context);
		mMonthSpinner.setMinValue(0);
		mMonthSpinner.setMaxValue(11);
		mMonthSpinner.setOnValueChangedListener(listener);
		mDaySpinner = new NumberPicker(context);
		mDaySpinner.setMinValue(1);
		// The day range is 1 to 31 until the first updateDaySpinner call narrows it.
		mDaySpinner.setMaxValue(31);
		mDaySpinner.setOnValueChangedListener(listener);
		spinners.addView(mYearSpinner);
		spinners.addView(mMonthSpinner);
		spinners.addView(mDaySpinner);
	}

	/** Sets the date (month 0-based) and the listener told of later changes. */
	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		// The listener is stored only after the date is set, so the initial values are never
		// reported to the new listener.
		updateDate(year, monthOfYear, dayOfMonth);
		mOnDateChangedListener = onDateChangedListener;
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		mYearSpinner.setValue(year);
		mMonthSpinner.setValue(monthOfYear);
		// The day range is recomputed for the new year and month before the day is set, so the day
		// is placed in the new month's range, not the previous one's.
		updateDaySpinner();
		mDaySpinner.setValue(dayOfMonth);
	}

	private void updateDaySpinner() {
		Calendar calendar = Calendar.getInstance();
		// Clearing the calendar leaves no time fields behind, and the first of the month avoids
		// rolling over into the next month. For example, year 2024 with month 1 gives a maximum of
		// 29, while 2023 gives 28.
		calendar.clear();
		calendar.set(getYear(), getMonth(), 1);
		mDaySpinner.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return mYearSpinner.getValue();
	}

	public int getMonth() {
		return mMonthSpinner.getValue();
	}

	public int getDayOfMonth() {
		return mDaySpinner.getValue();
	}

	public interface OnDateChangedListener {

		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}
}
