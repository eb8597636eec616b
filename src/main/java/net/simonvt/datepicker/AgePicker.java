/*
 * Provides a two-spinner age range picker: a low-age NumberPicker followed by a max-age one, built
 * from an inflated layout and styled attributes. Each spinner's change listener hides the soft
 * keyboard, runs a clamp so the low age does not stay above the max age, resets both spinners'
 * bounds from the default fields and then notifies both listener kinds. Current ages are read back
 * by parsing each spinner's text input. Instance state stores the two ages, while the children's
 * own state is not restored, and isMaxAgeChange records which clamp ran last so restoring repeats
 * it.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;
import net.simonvt.numberpicker.R;

public class AgePicker extends FrameLayout {
	
	private final LinearLayout mSpinners;
	private final NumberPicker mLowAgeSpinner;
	private final NumberPicker mMaxAgeSpinner;
	private final EditText mLowAgeSpinnerInput;
	private final EditText mMaxAgeSpinnerInput;
	private static final boolean DEFAULT_SPINNERS_SHOWN = true;
	private static final boolean DEFAULT_ENABLED_STATE = true;
	private OnDateChangedListener mOnAgeChangedListener;
	private OnAgeChangedExtendListener mOnAgeChangedExtendListener;
	/**
	 * Bounds reapplied to both spinners by either clamp after any change; the setters below only
	 * store new values, which reach the spinners at the next change or restore. Low spinner
	 * defaults to 18–89, max spinner to 28–99.
	 */
	private int defaultMinStartAge = 18, defaultMinEndAge = 89, defaultMaxStartAge = 28, defaultMaxEndAge = 99;

	private boolean mIsEnabled = DEFAULT_ENABLED_STATE;
	/**
	 * True after the max-age clamp ran, false after the low-age clamp; it is not written to
	 * SavedState, so a newly constructed view restores with the low-age clamp.
	 */
	boolean isMaxAgeChange = false;

	public void setOnAgeChangedExtendListener(OnAgeChangedExtendListener mOnAgeChangedExtendListener) {
		this.mOnAgeChangedExtendListener = mOnAgeChangedExtendListener;
	}

	public AgePicker(Context context) {
		this(context, null);
	}

	/**
	 * Runs no clamp itself, so callers keep the low age at or below the max age.
	 */
	public void setCurrentLowAgeValue(int val) {
		mLowAgeSpinner.setValue(val);
	}

	public void setCurrentHighAgeValue(int val) {
		mMaxAgeSpinner.setValue(val);
	}

	public AgePicker(Context context, AttributeSet attrs) {
		// Falls back to the datePickerStyle theme attribute for default styling.
		this(context, attrs, R.attr.datePickerStyle);
	}
	
	
	public AgePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray attributesArray = context.obtainStyledAttributes(attrs,
				R.styleable.AgePicker, defStyle, 0);
		boolean spinnersShown = attributesArray.getBoolean(
				R.styleable.AgePicker_dp_spinnersShown_age,
				DEFAULT_SPINNERS_SHOWN);
		// Both start bounds read dp_startAge and both end bounds read dp_endAge, so a value set in
		// XML applies to both spinners; only the fallbacks differ.
		int minAgeStart = attributesArray.getInt(
				R.styleable.AgePicker_dp_startAge, defaultMinStartAge);
		int minAgeEnd = attributesArray.getInt(R.styleable.AgePicker_dp_endAge,
				defaultMinEndAge);
		int maxAgeStart = attributesArray.getInt(
				R.styleable.AgePicker_dp_startAge, defaultMaxStartAge);
		int maxAgeEnd = attributesArray.getInt(R.styleable.AgePicker_dp_endAge,
				defaultMaxEndAge);
		
		// Callers can swap the inner layout, but it must still provide the pickers, month and year
		// ids looked up below.
		int layoutResourceId = attributesArray.getResourceId(
				R.styleable.AgePicker_dp_internalLayout_age,
				R.layout.age_picker_holo);

			
		// Recycled before inflation because every needed value has already been copied out.
		attributesArray.recycle();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResourceId, this, true);

		// Order matters: the keyboard is hidden first, then the clamp and bound reset run, so
		// listeners are notified with the corrected pair.
		OnValueChangeListener onLowAgeChangeListener = new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				updateInputState();
				updateSpinnersMinAge();
				notifyDateChanged();
			}
		};

		OnValueChangeListener onMaxAgeChangeListener = new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				updateInputState();
				updateSpinnersMaxAge();
				notifyDateChanged();
			}
		};

		mSpinners = (LinearLayout) findViewById(R.id.pickers);
		// The low-age spinner lives in the layout's R.id.month slot and the max-age spinner in
		// R.id.year.
		mLowAgeSpinner = (NumberPicker) findViewById(R.id.month);
		mLowAgeSpinner.setMinValue(minAgeStart);
		mLowAgeSpinner.setMaxValue(minAgeEnd);
		mLowAgeSpinner.setWrapSelectorWheel(false);
		// Holding a button repeats every 200 ms here versus 100 ms on the max spinner; wrapping is
		// off so values stop at the bounds.
		mLowAgeSpinner.setOnLongPressUpdateInterval(200);
		mLowAgeSpinner.setOnValueChangedListener(onLowAgeChangeListener);
		// The spinner's inner text field is kept because getMinAge and getMaxAge parse its text.
		mLowAgeSpinnerInput = (EditText) mLowAgeSpinner
				.findViewById(R.id.np__numberpicker_input);

		mMaxAgeSpinner = (NumberPicker) findViewById(R.id.year);
		mMaxAgeSpinner.setMinValue(maxAgeStart);
		mMaxAgeSpinner.setMaxValue(maxAgeEnd);
		mMaxAgeSpinner.setOnLongPressUpdateInterval(100);
		mMaxAgeSpinner.setWrapSelectorWheel(false);
		mMaxAgeSpinner.setOnValueChangedListener(onMaxAgeChangeListener);
		mMaxAgeSpinnerInput = (EditText) mMaxAgeSpinner
				.findViewById(R.id.np__numberpicker_input);

		// set the spinner visibility
		setSpinnersShown(spinnersShown);
		// Both spinner fields must be assigned before this runs, since it re-adds them to
		// mSpinners and sets their keyboard actions.
		reorderSpinners();
		setContentDescriptions();

	}

	public int getDefaultMinStartAge() {
		return defaultMinStartAge;
	}

	public void setDefaultMinStartAge(int defaultMinStartAge) {
		this.defaultMinStartAge = defaultMinStartAge;
	}

	public int getDefaultMinEndAge() {
		return defaultMinEndAge;
	}

	public void setDefaultMinEndAge(int defaultMinEndAge) {
		this.defaultMinEndAge = defaultMinEndAge;
	}

	public int getDefaultMaxStartAge() {
		return defaultMaxStartAge;
	}

	public void setDefaultMaxStartAge(int defaultMaxStartAge) {
		this.defaultMaxStartAge = defaultMaxStartAge;
	}

	public int getDefaultMaxEndAge() {
		return defaultMaxEndAge;
	}
	
	public void setDefaultMaxEndAge(int defaultMaxEndAge) {
		this.defaultMaxEndAge = defaultMaxEndAge;
	}

	/**
	 * Class for managing state storing/restoring.
	 */
	private static class SavedState extends BaseSavedState {

		/**
		 * Holds the saved max age, while mMonth holds the low age; both are written and read in
		 * the same order, max first.
		 */
		private final int mYear;

		private final int mMonth;

		/**
		 * Constructor called from
		 * {@link AgePicker#onSaveInstanceState()}
		 */
		private SavedState(Parcelable superState, int year, int month) {
			super(superState);
			mYear = year;
			mMonth = month;
		}

		/**
		 * Constructor called from {@link #CREATOR}
		 */
		private SavedState(Parcel in) {
			super(in);
			mYear = in.readInt();
			mMonth = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(mYear);
			dest.writeInt(mMonth);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

	}

	/**
	 * Notifies the listeners that the selected ages changed.
	 */
	private void notifyDateChanged() {
		// Fires an accessibility selection event, then both listeners receive the max age first
		// and the low age second.
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		if (mOnAgeChangedListener != null) {
			mOnAgeChangedListener.onDateChanged(this, getMaxAge(), getMinAge());
		}

		if (mOnAgeChangedExtendListener != null) {
			mOnAgeChangedExtendListener.onAgeChanged(getMaxAge(), getMinAge());

		}
	}

	public int getMaxAge() {
		// Parses the text shown in the input field; Integer.parseInt throws NumberFormatException
		// if that text is not a plain integer, for example when it is empty.
		return Integer.parseInt(mMaxAgeSpinnerInput.getText().toString());
	}

	public int getMinAge() {
		return Integer.parseInt(mLowAgeSpinnerInput.getText().toString());
	}

	private void updateInputState() {
		// If the IME is active for one of the inputs, clear its focus and
		// hide the soft keyboard.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {

			// The max input is checked first, so at most one field loses focus per call, and the
			// keyboard is hidden through this view's window token.
			if (inputMethodManager.isActive(mMaxAgeSpinnerInput)) {

				mMaxAgeSpinnerInput.clearFocus();

				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			} else if (inputMethodManager.isActive(mLowAgeSpinnerInput)) {
				mLowAgeSpinnerInput.clearFocus();

				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Returns early when the state is unchanged, so the spinners are touched only on a real
		// change.
		if (mIsEnabled == enabled) {
			return;
		}
		super.setEnabled(enabled);
		mLowAgeSpinner.setEnabled(enabled);
		mMaxAgeSpinner.setEnabled(enabled);
		mIsEnabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return mIsEnabled;
	}

	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		// Restores only this view's own state, not its children's, so the spinners get their
		// values solely from SavedState in onRestoreInstanceState.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Stores the max age in the mYear slot and the low age in mMonth.
		return new SavedState(superState, getMaxAge(), getMinAge());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Assumes the state was produced by this class's onSaveInstanceState. The saved ages, the
		// bounds and the last-used clamp are applied again.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Both values are set before the clamp, so the clamp compares the restored pair.
		mMaxAgeSpinner.setValue(ss.mYear);
		mLowAgeSpinner.setValue(ss.mMonth);
		if (isMaxAgeChange) {
			updateSpinnersMaxAge();
		} else {
			updateSpinnersMinAge();
		}

	}

	private void updateSpinnersMaxAge() {
		// Max changed: if it dropped below the low age, the low age follows it down. Example: low
		// 35 and max moved to 30 sets low to 30. Bounds are then reset from the default fields.
		if (getMaxAge() < getMinAge()) {
			mLowAgeSpinner.setValue(getMaxAge());
		}
		mMaxAgeSpinner.setMinValue(defaultMaxStartAge);
		mMaxAgeSpinner.setMaxValue(defaultMaxEndAge);
		mMaxAgeSpinner.setWrapSelectorWheel(false);
		mLowAgeSpinner.setMinValue(defaultMinStartAge);
		mLowAgeSpinner.setMaxValue(defaultMinEndAge);
		mLowAgeSpinner.setWrapSelectorWheel(false);
		isMaxAgeChange = true;

	}

	private void updateSpinnersMinAge() {

		// Low changed: if it rose above the max age, the max age follows it up. Example: low moved
		// to 40 with max 35 sets max to 40.
		if (getMinAge() > getMaxAge()) {
			mMaxAgeSpinner.setValue(getMinAge());
		}
		mMaxAgeSpinner.setMinValue(defaultMaxStartAge);
		mMaxAgeSpinner.setMaxValue(defaultMaxEndAge);
		mMaxAgeSpinner.setWrapSelectorWheel(false);
		mLowAgeSpinner.setMinValue(defaultMinStartAge);
		mLowAgeSpinner.setMaxValue(defaultMinEndAge);
		mLowAgeSpinner.setWrapSelectorWheel(false);
		isMaxAgeChange = false;
	}

	public void setSpinnersShown(boolean shown) {
		// GONE removes the spinner row from layout instead of only hiding it.
		mSpinners.setVisibility(shown ? VISIBLE : GONE);
	}

	private void setImeOptions(NumberPicker spinner, int spinnerCount,
			int spinnerIndex) {
		final int imeOptions;
		// Each spinner except the last gets NEXT and the last gets DONE; with two spinners, index
		// 0 gets NEXT and index 1 gets DONE.
		if (spinnerIndex < spinnerCount - 1) {
			imeOptions = EditorInfo.IME_ACTION_NEXT;
		} else {
			imeOptions = EditorInfo.IME_ACTION_DONE;
		}
		final TextView input = (TextView) spinner
				.findViewById(R.id.np__numberpicker_input);
		input.setImeOptions(imeOptions);
	}

	private void reorderSpinners() {
		// Clearing all children first lets the spinners be re-added in the fixed order low then
		// high.
		mSpinners.removeAllViews();
		char[] order = new char[] {'L', 'H'};
		int spinnerCount = order.length;
		for (int i = 0; i < spinnerCount; i++) {
			switch (order[i]) {
			case 'H':
				mSpinners.addView(mMaxAgeSpinner);
				setImeOptions(mMaxAgeSpinner, spinnerCount, i);
				break;
			case 'L':
				mSpinners.addView(mLowAgeSpinner);
				setImeOptions(mLowAgeSpinner, spinnerCount, i);
				break;

			default:
				// Reached only for a character other than 'L' or 'H', which the fixed order array
				// does not contain.
				throw new IllegalArgumentException();
			}
		}
	}

	private void setContentDescriptions() {
	}

	private void trySetContentDescription(View root, int viewId,
			int contDescResId) {
		View target = root.findViewById(viewId);
		if (target != null) {
			target.setContentDescription(getContext()
					.getString(contDescResId));
		}
	}

	public interface OnDateChangedListener {

		/**
		 * Receives the max age first, then the low age, matching the call in notifyDateChanged.
		 */
		void onDateChanged(AgePicker view, int newMaxAge, int newLowAge);
	}

	public interface OnAgeChangedExtendListener {

		void onAgeChanged(int newMaxAge, int newLowAge);

	}

}
