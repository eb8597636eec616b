/*
 * Supplies one row per delete reason. A row is inflated only when the list view has none to
 * recycle, and the reason's content is written into it each time.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.DeleteReasonBean;

import java.util.List;

/** The reasons to delete an account, one row each with the reason's text. */
public class FAQReasonAdapter extends BaseAdapter {

    private final List<DeleteReasonBean> mListBean;
    private final LayoutInflater mInflater;

    public FAQReasonAdapter(Context context, List<DeleteReasonBean> listBean) {
        mInflater = LayoutInflater.from(context);
        mListBean = listBean;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return mListBean == null ? 0 : mListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled below, so no earlier text stays in them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_faq_reason, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.faq_reason_text)).setText(mListBean.get(position).getContent());
        return convertView;
    }
}
