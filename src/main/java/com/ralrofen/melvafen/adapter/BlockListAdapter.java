/*
 * Binds a list of user profiles to ListView rows and reuses each row's child views through a
 * holder stored in the row's tag. Each row shows an avatar drawn by UserInfoManager from the user
 * id and gender, the display name, and a gender letter followed by the address. The adapter keeps
 * the caller's list by reference, so getCount and getItem always read its current contents.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.UserInfoManager;

import java.util.List;

public class BlockListAdapter extends BaseAdapter {
    List<UserProfileItemBean> mItemBeans;
    List<InterestsBean> interstsBeans = JSONBean.getJSONBean().getInterests();
    Context context;
    LayoutInflater mLayoutInflater;

    /**
     * Builds the inflater once from the given context so each getView call can reuse it.
     */
    public BlockListAdapter(Context context, List<UserProfileItemBean> itemBeans) {
        super();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        mItemBeans = itemBeans;
    }

    @Override
    public int getCount() {
        return mItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not follow an item that moves within the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when the ListView has no recycled view to offer, and its
        // child lookups are cached in a ViewHolder stored in the tag. A recycled row gets its
        // holder back from the tag without calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.item_block_list, null);
            viewHolder.mTextViewInfo = (TextView) convertView
                    .findViewById(R.id.textview_info);
            viewHolder.mRelativeLayoutMainView = (RelativeLayout) convertView
                    .findViewById(R.id.main_view);
            viewHolder.mImageViewAvatar = convertView.findViewById(R.id.imageView_avatar);
            viewHolder.mTextViewUsername = (TextView) convertView
                    .findViewById(R.id.textview_username);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserProfileItemBean data = (UserProfileItemBean) getItem(position);
        UserInfoManager.displayUserHead(viewHolder.mImageViewAvatar,data.getUser_id(),data.getGender());
        viewHolder.mTextViewUsername.setText(data.getDisplay_name());
        // Gender 1 gives "M" and every other value gives "F", so gender 2 with address "Paris"
        // shows "F/Paris".
        viewHolder.mTextViewInfo.setText((data.getGender() == 1 ? "M" : "F") + "/" + data.getAddress());
        return convertView;
    }

    /**
     * Holds one row's child views so they are looked up only once, when the row is first inflated.
     */
    public final class ViewHolder {
        TextView mTextViewInfo;
        View mImageViewAvatar;
        TextView mTextViewUsername;
        RelativeLayout mRelativeLayoutMainView;
    }

}
