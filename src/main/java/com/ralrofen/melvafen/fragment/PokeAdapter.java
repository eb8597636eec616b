/*
 * Binds a list of PokeBean records into rows for an AdapterView, and adds one trailing spinner row
 * while more pages exist. The list is held by reference, so the owner's additions and clears show
 * up at the next notifyDataSetChanged, and the delete flow removes rows from that same list. Each
 * data row checks the current user's VIP flag when it is bound. VIP users see names, plain heads
 * and a close button, and others see a blurred head, a lock icon and no close button. Rows whose
 * position is below unReadCount carry a new badge.
 */
package com.ralrofen.melvafen.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.PokeBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.List;

import melvafen.mason.com.base.view.ImageLoadingImageView;

public class PokeAdapter extends BaseAdapter {

    private Context context;
    private List<PokeBean> listBean;
    private Runnable deleteRunnable;

    // 当前新item 的个数
    private int unReadCount = 0;
    /**
     * When true, getCount adds one row past the data, and getView draws that row as the load-more
     * spinner; it is changed only through setHasMore.
     */
    private boolean isHasMore = false;

    /**
     * Keeps the caller's list itself rather than a copy; deleteRunnable may be null and, when set,
     * runs after a row is removed so the owner can react to the new size.
     */
    public PokeAdapter(Context context, List<PokeBean> listBean, Runnable deleteRunnable) {
        this.context = context;
        this.listBean = listBean;
        this.deleteRunnable = deleteRunnable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, and recycled rows reuse
        // the holder, so each branch below must reset every visibility the other branch may have
        // changed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_poke_item, null);
            holder = new ViewHolder();
            holder.closeBtn = convertView.findViewById(R.id.poke_close);
            holder.newIcon = convertView.findViewById(R.id.poke_new);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.image_loading = (ImageLoadingImageView) convertView.findViewById(R.id.image_loading);
            holder.mHeader = (ImageView) convertView.findViewById(R.id.header);
            holder.mLockIcon = convertView.findViewById(R.id.poke_lock_icon);
            holder.mDesc = (TextView) convertView.findViewById(R.id.desc);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);

            holder.mInfoRoot = convertView.findViewById(R.id.poke_info_root);
            holder.mLoadMoreView = convertView.findViewById(R.id.poke_load_more);
            holder.mLoadIcon = convertView.findViewById(R.id.loading_more_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The extra row sits at index listBean.size(): with 10 items and more pages, getCount is
        // 11 and position 10 lands here.
        if (isHasMore && position == listBean.size()) {
            // 显示加载更多
            holder.closeBtn.setVisibility(View.GONE);
            holder.newIcon.setVisibility(View.GONE);
            holder.mInfoRoot.setVisibility(View.GONE);
            holder.mLoadMoreView.setVisibility(View.VISIBLE);
            // A new rotation starts on each bind of the spinner row, and the data branch clears
            // it, so a recycled spinner row stops animating once it shows a poke.
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
            holder.mLoadIcon.startAnimation(rotate);
        } else {
            // 显示正常的icon
            holder.closeBtn.setVisibility(View.VISIBLE);
            if (position < unReadCount) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }
            holder.mInfoRoot.setVisibility(View.VISIBLE);
            holder.mLoadIcon.clearAnimation();
            holder.mLoadMoreView.setVisibility(View.GONE);
            // Reached only for positions below listBean.size(), so get cannot go past the end.
            final PokeBean bean = listBean.get(position);
            WCardProvider.getInstance().putIdToName(bean.getUser().getUser_id(), bean.getUser().getDisplay_name());
            // The VIP check runs on every bind, so a notifyDataSetChanged after a VIP change
            // redraws the rows in the other mode.
            if (UserBean.getUserBean().isVIP()) {
                holder.image_loading.setVisibility(View.GONE);
                holder.closeBtn.setVisibility(View.VISIBLE);
                holder.mName.setVisibility(View.VISIBLE);
                holder.mLockIcon.setVisibility(View.GONE);
                UserInfoManager.displayUserSmallHead(holder.mHeader, bean.getUser().getUser_id(), bean.getUser().getGender(), 0);
            } else {
                // Overrides the VISIBLE set a few lines above, so non-VIP rows never offer
                // deletion.
                holder.closeBtn.setVisibility(View.GONE);
                holder.mName.setVisibility(View.INVISIBLE);
                holder.mLockIcon.setVisibility(View.VISIBLE);
                final ViewHolder viewHolder = holder;
                final String smallUrl = Utils.getSmallPhotoUrl(Utils.getPhotoUrl(bean.getUser().getUser_id()));
                // Records the URL this holder now expects; a recycled holder gets a new URL, which
                // lets onLoadingComplete drop bitmaps from an earlier bind.
                viewHolder.headerUrl = smallUrl;
                GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), smallUrl,
                        new GImageLoader.ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                viewHolder.image_loading.setLoadingDrawable(R.drawable.imageloading_bg);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, String error) {
                                // Placeholder chosen by gender: 1 gets the male head, and any
                                // other value gets the female one.
                                if (bean.getUser().getGender() == 1) {
                                    viewHolder.mHeader.setImageResource(R.drawable.head_man);
                                } else {
                                    viewHolder.mHeader.setImageResource(R.drawable.head_woman);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String path, View view, Bitmap loadedImage) {
                                // Stale result: this holder has since been bound to another URL,
                                // so the bitmap belongs to a different row.
                                if (!smallUrl.equals(viewHolder.headerUrl)) {
                                    return;
                                }
                                viewHolder.image_loading.setVisibility(View.GONE);
                                // The loaded bitmap is cropped to a square and then blurred, so
                                // non-VIP rows show only a blurred head.
                                viewHolder.mHeader.setImageBitmap(BitmapUtil.blur(BitmapUtil.splitSquareBitmap(loadedImage)));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                                         int total) {
                            }
                        }
                );
            }
            // The listener is attached again on every bind, so it captures this bind's position
            // and bean.
            holder.closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomSmallDialog dialog = new CustomSmallDialog(PokeAdapter.this.context,
                            PokeAdapter.this.context.getString(R.string.Poke_remove_confirm),
                            PokeAdapter.this.context.getString(R.string.Delete));
                    dialog.setOnClickCustomListener(new CustomSmallDialog.onClickCustomListener() {
                        @Override
                        public void onClickOk(CustomSmallDialog dialog) {
                            // Removes the row by the position captured at bind time, then moves
                            // the unread boundary: with unReadCount 3, deleting row 1 leaves 2
                            // badged rows, and deleting row 5 leaves it at 3.
                            listBean.remove(position);
                            if (position < unReadCount) {
                                unReadCount--;
                            }
                            // Sends the delete for this poke's id with the session token; no
                            // result is handled here, and the local row is already gone.
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                            params.addBodyParameter("id", bean.getId());
                            HttpFactroy.HttpRequestFactroy(HttpConstant.poke_del, params);
                            if (deleteRunnable != null) {
                                deleteRunnable.run();
                            }
                            // The redraw comes after the owner's runnable and shows the list one
                            // row shorter.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onClickCancel(CustomSmallDialog dialog) {
                        }
                    });
                    dialog.show();
                }
            });
            holder.mName.setText(bean.getUser().getDisplay_name());
            holder.mDesc.setText(bean.getMessage());
            // created_at is scaled by 1000 in long arithmetic before formatting, so the product
            // cannot overflow an int.
            holder.mTime.setText(TimeUtils.transformTimeOutSide(bean.getCreated_at() * 1000L));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // One extra row for the spinner while more pages exist.
        return isHasMore ? listBean.size() + 1 : listBean.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the data, which means the spinner row, return null, and click handlers
        // must check for it.
        if (position >= listBean.size()) {
            return null;
        }
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row is removed.
        return position;
    }

    /**
     * Redraws at once, because the change adds or removes the trailing spinner row.
     */
    public void setHasMore(boolean b) {
        this.isHasMore = b;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; callers follow it with notifyDataSetChanged or setHasMore so the badges
     * update.
     */
    public void setUnReadCount(int count) {
        unReadCount = count;
    }

    /**
     * Per-row cache of views plus headerUrl, the URL of the last head load started for the row.
     */
    class ViewHolder {
        View closeBtn;
        TextView mName;
        ImageView mHeader;
        ImageLoadingImageView image_loading;
        TextView mDesc;
        TextView mTime;
        View mLockIcon;
        String headerUrl;

        View newIcon;

        View mInfoRoot, mLoadMoreView;
        View mLoadIcon;
    }
}
