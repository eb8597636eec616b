package com.ralrofen.melvafen.adapter;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * UnderlineSpan is a ParcelableSpan, and this lint suppression silences the check that expects a
 * CREATOR field on the subclass; the class subclasses UnderlineSpan but clears the underline flag
 * when drawing.
 */
@SuppressLint("ParcelCreator")
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the underline flag is cleared; color and other paint settings stay as they were.
		ds.setUnderlineText(false);
	}
}
