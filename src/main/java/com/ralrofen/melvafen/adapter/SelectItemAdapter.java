/*
 * Lists selectable items under a leading "All" row. Rows whose keys are in the shared set are
 * marked, and "All" is marked when the set is empty. The adapter only displays; the set is updated
 * elsewhere and read on each bind.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.KeyValueBean;

import java.util.HashSet;
import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	private Context context;
	private List<KeyValueBean> listBean;
	/**
	 * Replaced by the constructor argument. The set is the caller's own object, so changes to it
	 * show after the list is redrawn.
	 */
	private HashSet<String> selectItem = new HashSet<String>();

	public SelectItemAdapter(Context context, List<KeyValueBean> listBean, HashSet<String> selectItem) {
		this.context = context;
		this.listBean = listBean;
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// One extra row for "All": three items give a count of 4.
		return listBean.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return null;
		}
		// Rows after the first are shifted by one, so position 2 maps to listBean index 1;
		// position 0 has no item.
		return listBean.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_region_item, null);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mSelected = convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.mName.setText(R.string.All);
			if (selectItem.size() == 0) {
				holder.mSelected.setVisibility(View.VISIBLE);
			} else {
				holder.mSelected.setVisibility(View.GONE);
			}
		} else {
			KeyValueBean mKeyValueBean = listBean.get(position - 1);
			holder.mName.setText(mKeyValueBean.getText());
			if (selectItem.contains(mKeyValueBean.getKey())) {
				holder.mSelected.setVisibility(View.VISIBLE);
			} else {
				holder.mSelected.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView mName;
		View mSelected;
	}
}
