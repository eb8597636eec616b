/*
 * Scales design pixel values to the device by the ratio of screen size to a standard size read
 * from string resources. All four sizes are read once at class load, so the application instance
 * must already exist.
 */
package com.ralrofen.melvafen.utils;

import android.content.Context;
import android.view.WindowManager;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;

public class SizeUtils {

	private final static int height = Integer.parseInt(MelvaFenApplication.getInstance().getString(R.string.standard_screen_height));
	private final static int width = Integer.parseInt(MelvaFenApplication.getInstance().getString(R.string.standard_screen_width));
	private final static int screen_height =  ((WindowManager) MelvaFenApplication.getInstance()
    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	private final static int screen_width =  ((WindowManager) MelvaFenApplication.getInstance()
	    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

	public static int getHeight(int px) {
		// Suppose the standard height is 1280 on a 1920-pixel screen: 100 then maps to 150, and
		// the product is truncated, not rounded.
		return (int) (px * ((double) screen_height / height));
	}

	public static double getWidth(int px) {
		// The value is truncated to int before widening, so it never has a fractional part.
		return (int) (px * ((double) screen_width / width));
	}

	public static int getScreenHeight() {
		return screen_height;
	}
	public static int getScreenWidth() {
		return screen_width;
	}

}
