/*
 * Inflates the cards_none layout and forwards its two buttons to the fragment callback:
 * adjust_filter_btn opens the filter and invite_friends_btn asks to invite friends. Any other id
 * is ignored.
 */
package com.ralrofen.melvafen.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;

public class CardsNoneView extends FrameLayout implements View.OnClickListener {

	private CardsFragmentCallBack cardsFragmentCallBack;

	/**
	 * The callback is stored before the click listeners are set, so it is in place before any
	 * click can arrive.
	 */
	public CardsNoneView(Context context, CardsFragmentCallBack cardsFragmentCallBack) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.cards_none, this);
		this.cardsFragmentCallBack = cardsFragmentCallBack;
		findViewById(R.id.adjust_filter_btn).setOnClickListener(this);
		findViewById(R.id.invite_friends_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.adjust_filter_btn:
			//调整过滤器
			cardsFragmentCallBack.openFilter();
			break;
		case R.id.invite_friends_btn:
			//邀请好友
			cardsFragmentCallBack.inviteFriendsCallBack();
			break;

		default:
			break;
		}
	}
}
