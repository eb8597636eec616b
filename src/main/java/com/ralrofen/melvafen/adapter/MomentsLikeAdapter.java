/*
 * Lists the users who liked a moment, one row each with avatar, display name and relative like
 * time, recycling rows through a ViewHolder kept in the view's tag. Count and items come straight
 * from the list passed in, so that list must be non-null.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MomentsItemLikesBean;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.TimeUtils;

import java.util.List;

public class MomentsLikeAdapter extends BaseAdapter {

	private List<MomentsItemLikesBean> listBean;
	private Context context;

	public MomentsLikeAdapter(List<MomentsItemLikesBean> listBean,
			Context context) {
		this.listBean = listBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(position);
		ViewHolder holder;

		// A new row inflates the layout and caches its child views; a recycled row reuses the
		// cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_moment_like_item, null);
			holder.mHeader = convertView.findViewById(R.id.header);
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.userName);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MomentsItemLikesBean bean = listBean.get(position);
		// The gender string is parsed to an int for the avatar lookup, and a non-numeric value
		// throws NumberFormatException.
		UserInfoManager.displayUserHead(holder.mHeader, bean.getUser()
				.getUser_id(), Integer.parseInt(bean.getUser().getGender()));
		holder.mUserName.setText(bean.getUser().getDisplay_name());
		// created_at is a string of seconds, scaled to milliseconds, e.g. "1500000000" becomes
		// 1500000000000.
		holder.mTime.setText(TimeUtils.transformTimeOutSide(Long.parseLong(bean.getCreated_at())*1000));

		return convertView;
	}

	public final class ViewHolder {
		View mHeader;
		TextView mUserName;
		TextView mTime;
	}

}
