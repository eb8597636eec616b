/*
 * Shows notices about moments. Each row has the notifying user's thumbnail avatar, which opens
 * their profile, the notice text from DynamicAdapter, a relative time, and a thumbnail of the
 * moment's first photo when there is one. Rows are recycled through a ViewHolder kept in the
 * view's tag, so each bind resets the listener and the picture's visibility.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MomentsItemNoticesBean;
import com.ralrofen.melvafen.bean.MomentsItemPhotosBean;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.List;

public class MomentsMyCommentsAdapter extends BaseAdapter {

	private Context context;
	private List<MomentsItemNoticesBean> listBean;

	public MomentsMyCommentsAdapter(Context context,
			List<MomentsItemNoticesBean> listBean) {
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
		final MomentsItemNoticesBean bean = listBean.get(position);

		// Replaced on each bind so the click captures this row's bean; it logs F1056 and passes
		// the user's id under "intent_user_id".
		holder.mHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("F1056");
				Intent intent = new Intent(context, V320UserprofileActivity.class);
				intent.putExtra("intent_user_id", bean.getUser().getUser_id());
				context.startActivity(intent);
			}
		});
		UserInfoManager.displayThumbnailUserHead(holder.mHeader, bean.getUser()
				.getUser_id(), Integer.parseInt(bean.getUser().getGender()));
		holder.mComment.setText(DynamicAdapter.getSpannableString(null, bean,
				false));
		// The 1000L literal makes the multiplication long even if the getter returns an int, e.g.
		// 1500000000 * 1000L = 1500000000000 without overflow.
		holder.mTime.setText(TimeUtils.transformTimeOutSide(bean
				.getCreated_at() * 1000L));
		// The moment, its photo list and a non-empty list are all checked before taking photo 0;
		// otherwise the picture is hidden, since a recycled row may still show an earlier one.
		if (bean.getMoment() != null && bean.getMoment().getPhotos() != null
				&& bean.getMoment().getPhotos().size() > 0) {
			holder.mMomentsPic.setVisibility(View.VISIBLE);
			// The first photo's URL is turned into a thumbnail URL before loading.
			UserInfoManager.displayPhoto(holder.mMomentsPic, Utils
					.getALiYunThumbnailPhotoUrl(bean.getMoment().getPhotos()
							.get(0).getUrl()));
		} else {
			holder.mMomentsPic.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches avatar, text, picture and time views for one notice row.
	 */
	public final class ViewHolder {
		View mHeader;
		TextView mComment;
		View mMomentsPic;
		TextView mTime;

	}

}
