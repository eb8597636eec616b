/*
 * Base for card-stack adapters: mDatas holds the items, and subclasses supply layout, visible
 * count and binding.
 */
package com.ralrofen.melvafen.cards.adapter;

import android.view.View;

import java.util.List;

public abstract class BaseCardAdapter<T> {

	protected List<T> mDatas;

	public int getCount() {
		return mDatas.size();
	}

	public abstract int getVisibleCardCount();

	public abstract void onBindData(int position,View cardview);

	public abstract int getCardLayoutId();

}
