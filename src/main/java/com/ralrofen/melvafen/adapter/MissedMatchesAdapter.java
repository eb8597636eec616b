/*
 * Binds each missed-match profile to a row. Recycled rows reuse a ViewHolder kept in the row's
 * tag, so the three child views are looked up only when a row is first inflated.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.UserInfoManager;

import java.util.List;

/**
 * The missed matches: each user's photo, display name and a gender/address line. The list is held
 * by reference; the screen changes it and calls notifyDataSetChanged.
 */
public class MissedMatchesAdapter extends BaseAdapter {

    private final List<UserProfileItemBean> mListBean;
    private final LayoutInflater mInflater;

    public MissedMatchesAdapter(Context context, List<UserProfileItemBean> listBean) {
        mInflater = LayoutInflater.from(context);
        mListBean = listBean;
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so no row is ever requested from it.
        return mListBean == null ? 0 : mListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and cached only for a new row; a recycled row brings its holder in
        // its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_missed_matches, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.imageView_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.textview_username);
            holder.info = (TextView) convertView.findViewById(R.id.textview_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserProfileItemBean data = mListBean.get(position);
        UserInfoManager.displayUserHead(holder.avatar, data.getPhoto_url(), data.getGender());
        holder.name.setText(data.getDisplay_name());
        // Gender 1 reads "M" and any other value reads "F"; for example gender 2 with address
        // "Paris" gives "F/Paris", and a null address prints as "null".
        holder.info.setText((data.getGender() == 1 ? "M" : "F") + "/" + data.getAddress());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    private static final class ViewHolder {
        View avatar;
        TextView name;
        TextView info;
    }
}
