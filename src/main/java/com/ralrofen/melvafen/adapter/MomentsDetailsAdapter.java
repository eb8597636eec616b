/*
 * Builds the detail list for one moment. Row 0 is a header view produced by MomentsHeaderManager.
 * When the moment has content, the next row repeats the moment as text, and replies follow.
 * getCount and getItem apply an offset of 2 or 1, and getItemViewType separates the header (type
 * 0) from every other row (type 1), so a recycled header is only handed back for position 0. The
 * header's manager lives in the view's tag, and on reuse only its likes are refreshed. Other rows
 * show a thumbnail avatar and spannable text, and tapping the avatar opens a profile.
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
import com.ralrofen.melvafen.activity.SystemProfileActivity;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemReplysBean;
import com.ralrofen.melvafen.manager.MomentsHeaderManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.List;

public class MomentsDetailsAdapter extends BaseAdapter {

	private Context context;
	private MomentsItemBean momentsItemBean;
	private List<MomentsItemReplysBean> listBean;

	public MomentsDetailsAdapter(Context context,
			MomentsItemBean momentsItemBean,
			List<MomentsItemReplysBean> listBean) {
		this.context = context;
		this.momentsItemBean = momentsItemBean;
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		if (!Utils.isEmpty(momentsItemBean.getContent())) {
			// The header row is always counted, and content adds a moment-text row: 3 replies give
			// 5 rows with content, 4 without.
			return listBean.size() + 2;
		}
		return listBean.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (!Utils.isEmpty(momentsItemBean.getContent())) {
			// getView returns the header for position 0 before ever calling getItem, so in
			// practice only position 1 reaches the moment here.
			if (position == 0 || position == 1) {
				return momentsItemBean;
			} else {
				return listBean.get(position - 2);
			}
		} else {

			// Without content, position 1 maps to reply index 0.
			return listBean.get(position - 1);

		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType must return values in 0..1 to match this count, so the list recycles
		// header and reply views separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			switch (type) {
			case 0:
				// The manager builds the header from the moment and is stored as the tag so reuse
				// can reach it; the header returns at once because it needs no holder.
				MomentsHeaderManager manager = new MomentsHeaderManager(context, momentsItemBean);
				convertView = manager.getMomentsHeaderView();
				convertView.setTag(manager);
				return convertView;
			case 1:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_moments_details_replys, null);
				holder.mHeader = convertView.findViewById(R.id.header);
				holder.mComment = (TextView) convertView
						.findViewById(R.id.comment);
				convertView.setTag(holder);
				break;
			}
		} else {
			// Type 0 is only position 0, so a recycled view here carries a MomentsHeaderManager
			// tag; initLikes refreshes the likes and the same header view is returned.
			if (position == 0)
				{
				MomentsHeaderManager tag = (MomentsHeaderManager)convertView.getTag();
				tag.initLikes();
				return tag.getMomentsHeaderView();
				}
			// Type 1 views come only from the inflation above, so their tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		Object object = getItem(position);
		if (object instanceof MomentsItemBean) {
			// Flag 0 loads the author's thumbnail avatar, and flag 1 loads the system avatar;
			// other values leave the recycled avatar unchanged.
			switch (momentsItemBean.getOfficial()) {
			case 0:
				UserInfoManager
						.displayThumbnailUserHead(holder.mHeader, momentsItemBean
								.getAuthor().getUser_id(), Integer
								.parseInt(momentsItemBean.getAuthor()
										.getGender()));

				break;
			case 1:
				// 系统官方
				UserInfoManager.displaySystemHead(holder.mHeader);
				break;

			default:
				break;
			}
			holder.mComment.setText(DynamicAdapter.getSpannableString(
					(MomentsItemBean) object, null, true));
			holder.mHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An official account opens the system profile; otherwise the author's id goes
					// under "intent_user_id". Unlike the comments list, no event is logged.
					if (momentsItemBean.getOfficial() == 1) {
						// 进入系统账号
						Intent intentSystemProfileActivity = new Intent(
								context, SystemProfileActivity.class);
						context.startActivity(intentSystemProfileActivity);
					}
					else{
						Intent intent = new Intent(context, V320UserprofileActivity.class);
						intent.putExtra("intent_user_id",momentsItemBean.getAuthor().getUser_id());
						context.startActivity(intent);
					}
				}
			});
		} else {
			final MomentsItemReplysBean bean = (MomentsItemReplysBean) object;
			UserInfoManager.displayThumbnailUserHead(holder.mHeader, bean
					.getAuthor().getUser_id(), Integer.parseInt(bean
					.getAuthor().getGender()));
			// Both branches make the same call, so how a reply with or without a referenced reply
			// reads is decided inside DynamicAdapter alone.
			if (bean.getRef() != null) {
				// 双向
				holder.mComment.setText(DynamicAdapter.getSpannableString(
						null, bean, false));

			} else {

				holder.mComment.setText(DynamicAdapter.getSpannableString(
						null, bean, false));
			}
			// Reply avatars always open the replier's user profile.
			holder.mHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, V320UserprofileActivity.class);
					intent.putExtra("intent_user_id",bean.getAuthor().getUser_id());
					context.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * Holds the avatar and text views of a reply or moment-text row; header rows use a
	 * MomentsHeaderManager tag instead.
	 */
	public final class ViewHolder {
		View mHeader;
		TextView mComment;
	}

}
