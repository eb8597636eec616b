/*
 * Frame that inflates the likes header layout into itself, doing the same work from both the code
 * and the XML constructor.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;

public class MomentsLikesHeaderView extends FrameLayout{
	

	public MomentsLikesHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.moments_likes_header_view, this);
	}

	public MomentsLikesHeaderView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.moments_likes_header_view, this);
	}

}
