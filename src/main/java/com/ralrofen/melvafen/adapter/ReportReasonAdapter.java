/*
 * Shows report reasons as a single-choice list, marking the row whose key equals the key of the
 * last chosen item. Tapping a row, or calling setSelectItem directly, reports the item to the
 * ChooseItem callback, stores it and redraws the list so the mark moves.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.KeyValueBean;

import java.util.List;

public class ReportReasonAdapter extends BaseAdapter{
	private Context mContext;
	private List<KeyValueBean> mListBean;
	/**
	 * Null until the first choice, so no row is marked at first; rows are compared with it by key,
	 * not by reference.
	 */
	private KeyValueBean selectedData;
	private ChooseItem chooseItem;

	public ReportReasonAdapter(Context mContext, List<KeyValueBean> mListBean,ChooseItem chooseItem) {
		super();
		this.mContext = mContext;
		this.mListBean = mListBean;
		this.chooseItem = chooseItem;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		if (mListBean == null) {
			return 0;
		}
		return mListBean.size();
	}

	@Override
	public Object getItem(int position) {
		if (mListBean == null) {
			return null;
		}
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_choose_item_view, null);
			mHolder = new ViewHolder();
			mHolder.mItemText = (TextView) convertView.findViewById(R.id.multiple_choose_item_text);
			mHolder.mSelectImg = (ImageView) convertView
					.findViewById(R.id.multiple_choose_item_selected_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final KeyValueBean mData = mListBean.get(position);
		if (selectedData != null && selectedData.getKey().equals(mData.getKey())) {
			mHolder.mSelectImg.setVisibility(View.VISIBLE);
		} else {
			mHolder.mSelectImg.setVisibility(View.INVISIBLE);
		}
		mHolder.mItemText.setText(mData.getText());

		// The click listener is replaced on each bind, so it always refers to the item now shown
		// in this recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedData = mData;
				setSelectItem(mData);
			}
		});

		return convertView;
	}

	/**
	 * The callback runs before the selection is stored and the list redrawn. A call from outside
	 * the adapter also triggers the callback.
	 */
	public void setSelectItem(KeyValueBean mKeyValueBean) {
		if (chooseItem != null) {
			chooseItem.chooseItem(mKeyValueBean);
		}
		this.selectedData = mKeyValueBean;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mItemText;
		ImageView mSelectImg;
	}

	public interface ChooseItem {
		public void chooseItem(KeyValueBean selectData);
	}

}
