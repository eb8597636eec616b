/*
 * A two-tab switch with a left and a right label. Tapping a label, or calling animatorLeft or
 * animatorRight directly, highlights that side: it tints the label, shows its underline, hides the
 * other underline and then notifies the optional listener. The selected side is not stored
 * anywhere except in the views' colors and visibility, so selecting the side that is already
 * active repeats the work and fires the callback again.
 */
package com.ralrofen.melvafen.customview.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

public class CardsSwitchView extends FrameLayout implements View.OnClickListener {

	private TextView match_tv;
	private TextView search_tv;
	private View match_line;
	private View search_line;
	/**
	 * May stay null; the view then only changes its own look when a side is selected.
	 */
	private OnCheckListener onCheckListener;
	
	
	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}

	public CardsSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(param);
		// The layout is inflated with this view as the root, so its children attach directly here;
		// the findViewById lookups below rely on that.
		LayoutInflater.from(getContext()).inflate(R.layout.custom_cards_switch_view,  this);
		
		match_tv = (TextView) findViewById(R.id.match_tv);
		search_tv = (TextView) findViewById(R.id.search_tv);
		match_line = findViewById(R.id.match_line);
		search_line = findViewById(R.id.search_line);
		
		match_tv.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		
	}
	
	
	/**
	 * Also callable from outside, for example to set the starting tab; unlike a click, this path
	 * still notifies the listener.
	 */
	public void animatorLeft(){
		match_tv.setTextColor(getResources().getColor(R.color.dark_blue_n));
		search_tv.setTextColor(getResources().getColor(R.color.text44));
		match_line.setVisibility(View.VISIBLE);
		search_line.setVisibility(View.INVISIBLE);
		if (null != onCheckListener) {
			onCheckListener.checkLeft();
		}
		
		
	}
	
	public void animatorRight(){
		match_tv.setTextColor(getResources().getColor(R.color.text44));
		search_tv.setTextColor(getResources().getColor(R.color.dark_blue_n));
		match_line.setVisibility(View.INVISIBLE);
		search_line.setVisibility(View.VISIBLE);
		if (null != onCheckListener) {
			onCheckListener.checkRight();
		}
		
	}
	
	
	public interface OnCheckListener{
		void checkLeft();
		void checkRight();
	}


	@Override
	public void onClick(View v) {
		// Only the two labels register this listener, so the default branch is never reached from
		// init's wiring.
		switch (v.getId()) {
		case R.id.match_tv:
			animatorLeft();
			break;
		case R.id.search_tv:
			animatorRight();
			break;
		default:
			break;
		}
	}
	
}
