package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.simonvt.numberpicker.R;

/**
 * A simple dialog containing an {@link AgePicker}.
 * 
 */
public class AgePickerDialog extends Dialog  {
	/**
	 * Static, so it refers to the picker of the most recently constructed or shown dialog, across
	 * all instances. It is cleared when that dialog is dismissed.
	 */
	public static AgePicker mAgePicker ;
	private final AgePicker mPicker;
	Button mBtnDone;
	ImageView mImageView;

	private onAgeSetListner mOnAgeSetListner;

	public void setOnAgeSetListener(onAgeSetListner callBack) {
		mOnAgeSetListner = callBack;
	}

	/**
	 * The listener interface for receiving onAgeSet events. It is registered
	 * with {@link AgePickerDialog#setOnAgeSetListener(onAgeSetListner)} and
	 * invoked when the done button is pressed.
	 * 
	 */
	public interface onAgeSetListner {

		/**
		 * On age set.
		 * 
		 * @param age
		 *            The age picker associated with the dialog
		 * @param age1
		 *            the selected minimum age
		 * @param age2
		 *            the selected maximum age
		 */

		void onAgeSet(AgePicker age, int age1, int age2);
	}

	/**
	 * Instantiates a new age picker dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public AgePickerDialog(Context context) {
		this(context, R.style.Theme_dialog);
	}

	public AgePickerDialog(Context context, int themeResId) {
		super(context, themeResId);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View view = inflater.inflate(
							R.layout.age_picker_dialog, null);
			setContentView(view );

			// The layout's datePicker view must be an AgePicker, or this cast fails.
			mAgePicker = (AgePicker) view.findViewById(R.id.datePicker);
			mPicker = mAgePicker;

			mImageView = (ImageView) view.findViewById(R.id.imageview);
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The close icon cancels without calling the age listener.
					cancel();
				}
			});
			
			mBtnDone = (Button) view.findViewById(R.id.dialog_btn_done);
			// Uses the typeface cached by RobotoLightTextView. It is null, which means the default
			// font, until such a view has loaded the light font.
			mBtnDone.setTypeface(RobotoLightTextView.type);
			mBtnDone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is cancelled before the callback, so any cancel listener also
					// fires on Done. The arguments are low age then high age, the opposite of
					// AgePicker's own listeners.
					cancel();
					if (mOnAgeSetListner != null) {
						mOnAgeSetListner.onAgeSet(mPicker,
								mPicker.getMinAge(), mPicker.getMaxAge());
					}

				}
			});

	}

	@Override
	protected void onStart() {
		super.onStart();
		mAgePicker = mPicker;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAgePicker == mPicker) {
			mAgePicker = null;
		}
	}

}
