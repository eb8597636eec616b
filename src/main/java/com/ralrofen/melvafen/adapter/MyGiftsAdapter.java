/*
 * Lists received gifts using the same row layout as the comment notices. The avatar slot shows the
 * sender, the text slot shows gift words or else the sender's name, the time slot shows when the
 * gift was sent, and the picture slot shows the commodity image. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.TimeUtils;

import java.util.List;

public class MyGiftsAdapter extends BaseAdapter {

	private Context context;
	private List<MyGiftBean> listBean;

	public MyGiftsAdapter(Context context, List<MyGiftBean> listBean) {
		this.context = context;
		this.listBean = listBean;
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
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// This is the notices layout, so the same view ids apply here as in
			// MomentsMyCommentsAdapter.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_moment_mycomments_item, null);
			holder.mHeader = convertView.findViewById(R.id.header);
			holder.mComment = (TextView) convertView.findViewById(R.id.comment);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mMomentsPic = convertView.findViewById(R.id.moments_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyGiftBean bean = listBean.get(position);
		// Without a sender the avatar is not set on this bind.
		if (bean.getSender() != null) {
			UserInfoManager.displayUserHead(holder.mHeader, bean.getSender()
					.getUser_id(), Integer.parseInt(bean.getSender().getGender()));
		}
		// The text falls back from gift words to the sender's name, and is hidden if neither
		// exists; the words are shown after the sender's name, so they need a sender. Visibility
		// is set in every branch because rows are recycled.
		if (bean.getSender() != null && !TextUtils.isEmpty(bean.getGift_words())) {
			holder.mComment.setVisibility(View.VISIBLE);
			holder.mComment.setText(DynamicAdapter.getSpannableString(null,
					bean, false));
		} else if (bean.getSender() != null
				&& !TextUtils.isEmpty(bean.getSender().getDisplay_name())) {
			holder.mComment.setVisibility(View.VISIBLE);
			holder.mComment.setText(bean.getSender().getDisplay_name());
		} else {
			holder.mComment.setVisibility(View.GONE);
		}

		// sent_at is in seconds; 1000L keeps the product long, e.g. 1500000000 becomes
		// 1500000000000 milliseconds.
		holder.mTime.setText(TimeUtils.transformTimeOutSide(bean.getSent_at()
				* 1000L));
		// The picture slot shows the gift commodity's image through the default icon loader.
		ShowPhotoManager.displayDefaultICON(holder.mMomentsPic, bean
				.getCommodity().getImage_url());

		return convertView;
	}

	/**
	 * Caches the avatar, text, picture and time views for one gift row.
	 */
	public final class ViewHolder {
		View mHeader;
		TextView mComment;
		View mMomentsPic;
		TextView mTime;

	}

}
