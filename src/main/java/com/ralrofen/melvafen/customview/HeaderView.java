/*
 * Inflates the custom_header_view layout into this frame layout when it is built from XML, so the
 * layout's views become this view's children.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;

public class HeaderView extends FrameLayout {


	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.custom_header_view, this);
	}
	
}
