/*
 * Shows a feedback thread. The last entry gets the head drawn by UserInfoManager.displayMasterHead
 * and the entry's own name, while every earlier entry gets the system icon, the app name and a
 * greeting addressed to the current UserBean's display name. Every row's time is formatted by
 * TimeUtils.transformTimeOutSide, and its content text is passed through removeHyperLinkUnderline
 * after being set.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.FeedbackDetailBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.HeaderView;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.TimeUtils;

import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter {
	private List<FeedbackDetailBean> mListBean;
	private Context context;

	public FeedbackDetailAdapter(Context context, List<FeedbackDetailBean> listBean) {
		this.context = context;
		this.mListBean = listBean;
	}

	@Override
	public int getCount() {
		return mListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_feedback_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mHeader = (HeaderView) convertView.findViewById(R.id.header_root);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.mDearName = (TextView) convertView.findViewById(R.id.dear_name);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FeedbackDetailBean feedbackDetailBean = mListBean.get(position);
		// Only the final position takes this branch; with four entries, position 3 is styled here
		// and positions 0 to 2 in the else branch.
		if (position == mListBean.size() - 1) {
			UserInfoManager.displayMasterHead(viewHolder.mHeader, false);
			viewHolder.mName.setText(feedbackDetailBean.getName());
			// Greeting visibility and text color are set in both branches because a recycled row
			// may have shown the other kind of entry.
			viewHolder.mDearName.setVisibility(View.GONE);
			viewHolder.mContent.setTextColor(context.getResources()
					.getColor(R.color.text_half_black));
		} else {
			viewHolder.mHeader.setBackgroundResource(R.drawable.system_icon);
			viewHolder.mName.setText(R.string.app_name);
			viewHolder.mDearName.setVisibility(View.VISIBLE);
			// Built as the Dear string, one space, then the display name.
			viewHolder.mDearName.setText(context.getResources().getString(
					R.string.Dear)
					+ " "
					+ UserBean.getUserBean().getDisplay_name());
			viewHolder.mContent.setTextColor(context.getResources()
					.getColor(R.color.text_black));
		}

		viewHolder.mTime.setText(TimeUtils.transformTimeOutSide(feedbackDetailBean.getCreated_at()));
		viewHolder.mContent.setText(feedbackDetailBean.getContent());

		// Must run after setText, since it spans whatever text the view holds at that moment.
		removeHyperLinkUnderline(viewHolder.mContent);

		return convertView;
	}

	private void removeHyperLinkUnderline(final TextView textView) {
		CharSequence text = textView.getText();
		// Only Spannable text can take a span, so plain String text is left as it is.
		if (text instanceof Spannable) {
			Spannable sp = (Spannable) textView.getText();
			// Covers the whole text; INCLUSIVE_EXCLUSIVE also extends the span over text inserted
			// at its start.
			sp.setSpan(new NoUnderlineSpan(), 0, text.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	private class ViewHolder {
		private 	HeaderView mHeader;
		private	TextView mName;
		private	TextView mTime;
		private TextView mDearName;
		private	TextView mContent;
	}
	
}
