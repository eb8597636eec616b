/*
 * Shows a list of FAQQuestion rows, each showing either its question text or a "more" label. The
 * choice for a row depends on its action being "delete" and on showMore, which the constructor
 * sets from the Firebase Remote Config flag FQA_delete_open and setShowMore can change later for
 * rows bound afterwards.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.FAQQuestion;

import java.util.List;

public class FAQAdapter extends BaseAdapter {
	private Context context;
	private List<FAQQuestion> listBean;

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	/**
	 * This initial value is always overwritten in the constructor.
	 */
	private boolean showMore = true;

	public FAQAdapter(Context context, List<FAQQuestion> listBean) {
		super();
		this.context = context;
		this.listBean = listBean;
		
		// A true flag turns showMore off, so delete rows then show their question like any other
		// row.
		if(FirebaseRemoteConfig.getInstance().getBoolean(
				"FQA_delete_open")){
			showMore = false;
		}else{
			showMore = true;
		}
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_faq_and_help_item, null);
			viewHolder = new ViewHolder();
			viewHolder.question = (TextView) convertView
					.findViewById(R.id.question);
			viewHolder.more = (TextView) convertView.findViewById(R.id.more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FAQQuestion faqQuestion = listBean.get(position);
		viewHolder.question.setText(faqQuestion.getQuestion());
		// Each branch sets both views' visibility so a recycled row never keeps the state of the
		// row it showed before; getAction must return non-null here.
		if(faqQuestion.getAction().equals("delete")&&showMore){
			viewHolder.more.setVisibility(View.VISIBLE);
			viewHolder.question.setVisibility(View.GONE);
		}else{
			viewHolder.more.setVisibility(View.GONE);
			viewHolder.question.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView question;
		TextView more;

	}

}
