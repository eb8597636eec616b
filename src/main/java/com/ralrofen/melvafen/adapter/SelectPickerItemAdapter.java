/*
 * Backs a picker dialog's single-choice list, marking the row whose key equals value. A tap stores
 * that key, hands the item to ChooseItem, optionally cancels the dialog, and redraws the list so
 * the mark moves.
 */
package com.ralrofen.melvafen.adapter;

import android.app.Dialog;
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

public class SelectPickerItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<KeyValueBean> mListBean;
	/**
	 * Key of the chosen item. The caller supplies it for the initial mark, and each tap replaces
	 * it; null marks no row.
	 */
	private String value = null;
	private ChooseItem chooseItem;
	private Dialog mDialog;
	/**
	 * When true, the dialog is cancelled right after the callback runs, which requires a non-null
	 * mDialog.
	 */
	private boolean isAutoCancel = false;

	public SelectPickerItemAdapter(Context mContext, List<KeyValueBean> mListBean, ChooseItem chooseItem, String value,
			Dialog mDialog, boolean isAutoCancel) {
		super();
		this.mContext = mContext;
		this.mListBean = mListBean;
		this.chooseItem = chooseItem;
		this.value = value;
		this.mDialog = mDialog;
		this.isAutoCancel = isAutoCancel;
	}

	@Override
	public int getCount() {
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
		mHolder.mItemText.setText(mData.getText());

		// Rows with null text are never marked, even when their key matches.
		if (mData.getText() != null && mData.getKey().equals(value)) {
			mHolder.mSelectImg.setVisibility(View.VISIBLE);
			mHolder.mSelectImg.setSelected(true);
		} else if (mData.getText() != null && mData.getKey().equals(value)) {
			mHolder.mSelectImg.setVisibility(View.VISIBLE);
			mHolder.mSelectImg.setSelected(true);
		} else {
			mHolder.mSelectImg.setVisibility(View.INVISIBLE);
		}
		// Registered again on each bind, so the listener uses the item now shown in this recycled
		// row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectItem(mData);
			}
		});

		return convertView;
	}

	public void setSelectItem(KeyValueBean mKeyValueBean) {
		value = mKeyValueBean.getKey();
		if (chooseItem != null) {
			chooseItem.chooseItem(mKeyValueBean);
			// Cancelling depends on the callback: with no ChooseItem the dialog stays open even
			// when auto-cancel is on.
			if (isAutoCancel) {
				mDialog.cancel();
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mItemText;
		ImageView mSelectImg;
	}

	public interface ChooseItem {
		public void chooseItem(KeyValueBean keyValue);
	}

}
