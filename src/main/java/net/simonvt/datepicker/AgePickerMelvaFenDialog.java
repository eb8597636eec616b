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
public class AgePickerMelvaFenDialog extends Dialog  {
	/**
	 * Static, so it refers to the picker of the most recently constructed or shown dialog of this
	 * class, across all instances. It is cleared when that dialog is dismissed.
	 */
	public static AgePicker mAgePicker ;
	private final AgePicker agePicker;
	Button mBtnDone;
	ImageView mImageView;

	private onAgeSetListner mOnAgeSetListner;

	public void setOnAgeSetListener(onAgeSetListner callBack) {
		mOnAgeSetListner = callBack;
	}

	/**
	 * The listener interface for receiving onAgeSet events. It is registered
	 * with {@link AgePickerMelvaFenDialog#setOnAgeSetListener(onAgeSetListner)}
	 * and invoked when the done button is pressed.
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
	public AgePickerMelvaFenDialog(Context context) {
		this(context, R.style.Theme_dialog);
	}

	public AgePickerMelvaFenDialog(Context context, int themeResId) {
		super(context, themeResId);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Same behaviour as AgePickerDialog, built from the age_picker_melvafen_dialog layout.
		View view = inflater.inflate(R.layout.age_picker_melvafen_dialog, null);
		setContentView(view);

		agePicker = (AgePicker) view.findViewById(R.id.datePicker);
		mAgePicker = agePicker;

		mImageView = (ImageView) view.findViewById(R.id.imageview);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close icon cancels without calling the age listener.
				cancel();
			}
		});

		mBtnDone = (Button) view.findViewById(R.id.dialog_btn_done);
		// Uses the typeface cached by RobotoLightTextView. It stays null, giving the default font,
		// until one of those views has loaded the light font.
		mBtnDone.setTypeface(RobotoLightTextView.type);
		mBtnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling comes first, so cancel listeners also fire on Done. The listener gets
				// the low age before the high age.
				cancel();
				if (mOnAgeSetListner != null) {
					mOnAgeSetListner.onAgeSet(agePicker,
							agePicker.getMinAge(), agePicker.getMaxAge());
				}

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		mAgePicker = agePicker;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAgePicker == agePicker) {
			mAgePicker = null;
		}
	}

}
