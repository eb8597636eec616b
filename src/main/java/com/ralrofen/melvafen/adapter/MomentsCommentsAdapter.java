/*
 * Backs a list holding a moment's own text and its replies. When the moment has non-empty content,
 * the moment becomes row 0 and the replies follow; otherwise only the replies are shown. getCount
 * and getItem share this offset rule, and getView asks getItem which kind of object a row holds
 * before filling one recycled layout with avatar, spannable text and relative time. Tapping the
 * avatar opens the system profile for an official moment, or logs F1054 and opens the author's
 * user profile. The top spacer shows only on row 0 and the bottom divider hides on the last row.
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
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.List;

public class MomentsCommentsAdapter extends BaseAdapter {

	private Context context;
	private MomentsItemBean momentsItemBean;
	private List<MomentsItemReplysBean> listBean;

	public MomentsCommentsAdapter(Context context,
			MomentsItemBean momentsItemBean,
			List<MomentsItemReplysBean> listBean) {
		this.context = context;
		this.momentsItemBean = momentsItemBean;
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		// Non-empty content adds one leading row for the moment itself; e.g. 3 replies give 4 rows
		// with content and 3 without.
		if (!Utils.isEmpty(momentsItemBean.getContent())) {
			return listBean.size() + 1;
		}
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same offset as getCount: with content, position 2 maps to listBean index 1;
		// without content, position 2 maps to index 2.
		if (!Utils.isEmpty(momentsItemBean.getContent())) {
			if (position == 0) {
				return momentsItemBean;
			} else {
				return listBean.get(position - 1);
			}
		} else {
			return listBean.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up once, when a row is inflated; recycled rows get their holder
		// back from the tag, so each bind below must reset every visibility and listener because
		// old state persists.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_ attributes on the layout's root are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_moment_comments_item, null);
			holder.mHeader = convertView.findViewById(R.id.header);
			holder.mComment = (TextView) convertView.findViewById(R.id.comment);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.top_view = convertView.findViewById(R.id.top_view);
			holder.bottom_line = convertView
					.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object object = getItem(position);
		// getItem returns the moment only at position 0, so this row gets the top spacer, and it
		// loses its bottom divider only when there are no replies (getCount is 1).
		if (object instanceof MomentsItemBean) {
			if (position == 0) {
				holder.top_view.setVisibility(View.VISIBLE);
			} else {
				holder.top_view.setVisibility(View.GONE);
			}
			if (position == getCount() - 1) {
				holder.bottom_line.setVisibility(View.GONE);
			} else {
				holder.bottom_line.setVisibility(View.VISIBLE);
			}

			// Official flag 0 loads the author's avatar by id and gender, and 1 loads the system
			// avatar; any other value leaves the recycled avatar as it was. Integer.parseInt
			// throws NumberFormatException on a non-numeric gender.
			switch (momentsItemBean.getOfficial()) {
			case 0:
				UserInfoManager
						.displayUserHead(holder.mHeader, momentsItemBean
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
					momentsItemBean, null, true));
			// created_at is a string of seconds, scaled to milliseconds for TimeUtils, e.g.
			// "1500000000" becomes 1500000000000; a non-numeric string throws.
			holder.mTime.setText(TimeUtils
					.transformTimeOutSide(Long.parseLong(momentsItemBean
							.getCreated_at()) * 1000));

			// Set on every bind because a recycled view may still carry a reply's listener.
			holder.mHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An official account opens the system profile with no id; any other account
					// logs F1054 and passes the author's id under "intent_user_id".
					if (momentsItemBean.getOfficial() == 1) {
						// 进入系统账号
						Intent intentSystemProfileActivity = new Intent(
								context, SystemProfileActivity.class);
						context.startActivity(intentSystemProfileActivity);
					}else{
						FlurryAgent.logEvent("F1054");
						Intent intent = new Intent(context, V320UserprofileActivity.class);
						intent.putExtra("intent_user_id",momentsItemBean.getAuthor().getUser_id());
						context.startActivity(intent);
					}

				}
			});
		} else {
			// Any row that isn't the moment is a reply; it is final so the click listener can
			// capture it.
			final MomentsItemReplysBean data = (MomentsItemReplysBean) object;
			// A reply sits at position 0 only when the moment has no content.
			holder.top_view.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			holder.bottom_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			UserInfoManager.displayUserHead(holder.mHeader, data.getAuthor()
					.getUser_id(), Integer.parseInt(data.getAuthor()
					.getGender()));
			// Passes the reply with a null moment and false, the reverse of the moment row's call.
			holder.mComment.setText(DynamicAdapter.getSpannableString(null,
					data, false));

			holder.mTime.setText(TimeUtils.transformTimeOutSide(Long
					.parseLong(data.getCreated_at()) * 1000));
			holder.mHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("F1054");
					Intent intent = new Intent(context, V320UserprofileActivity.class);
					intent.putExtra("intent_user_id",data.getAuthor().getUser_id());
					context.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * Caches a row's child views in its tag so findViewById runs only on inflation.
	 */
	public final class ViewHolder {
		View mHeader;
		TextView mComment;
		TextView mTime;
		View bottom_line;
		View top_view;

	}

}
