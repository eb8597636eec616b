/*
 * Text view that, unless its roboto_light_library attribute is nonzero, applies a Roboto Light
 * typeface loaded once from assets and kept in a static field shared by all instances.
 */
package net.simonvt.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.simonvt.numberpicker.R;

@SuppressLint("Recycle")
public class RobotoLightTextView extends TextView {
	/**
	 * Stays null until the first such view is built, so code reading it earlier gets null.
	 */
	public static Typeface type = null;

	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.roboto_library);

		int robotolight_library = a
				.getInt(R.styleable.roboto_library_roboto_light_library, 0);

		if (robotolight_library == 0) {
			if (type == null) {
				type = Typeface.createFromAsset(getContext().getAssets(),
						"fonts/Roboto-Light.ttf");
			}
			setTypeface(type);
		}
		a.recycle();
	}

}
