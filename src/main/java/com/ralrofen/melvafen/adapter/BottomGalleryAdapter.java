/*
 * Feeds a horizontal RecyclerView strip of thumbnails, one per URL, and implements the callback
 * interface that LocateCenterHorizontalView uses to mark the selected item. Each bind requests the
 * small-photo form of the URL through GImageLoader. On failure it falls back to a placeholder
 * avatar that matches the profile's gender. The position stored in currentSelect is drawn with the
 * selected overlay at bind time. onViewSelected toggles the same overlays directly on a holder
 * handed in by the view. A per-bind token stops a recycled holder from showing an image that was
 * requested for an earlier position.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.data.IDObject;
import com.ralrofen.wooplusmvvm.view.LocateCenterHorizontalView;

import gtq.com.im.image.GImageLoader;

import java.util.List;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

public class BottomGalleryAdapter extends AbstractRcyclerviewBeanAdapter<BottomGalleryAdapter.BottomGalleryViewHolder, IDObject> implements LocateCenterHorizontalView.IAutoLocateHorizontalView {
    /**
     * The list is kept by reference, and its size gives the item count.
     */
    private List<String> mUrls;//原图uri
    private Context mContext;
    /**
     * The position drawn as selected in onBindViewHolder. setCurrentSelect changes it without
     * notifying, so only rows bound afterwards reflect the change.
     */
    private int currentSelect = 0;
    /**
     * Holds the row inflated most recently by onCreateViewHolder, which is what getItemView hands
     * to LocateCenterHorizontalView.
     */
    private View mItemView;
    private UserProfileItemBean mUserprofileBean;

    public BottomGalleryAdapter(UserProfileItemBean userProfileItemBean, List<String> urls, Context context) {
        mUrls = urls;
        mContext = context;
        mUserprofileBean = userProfileItemBean;
    }


    @Override
    public BottomGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_gallery, null);
        return new BottomGalleryViewHolder(mItemView);
    }

    public final class BottomGalleryViewHolder extends AbstractRcyclerviewBeanAdapter.CommonViewHolder {
        public ImageView data_image;
        public View no_select_view;
        public View select_view;
        /**
         * The token of the latest load started for this holder, compared in the loader callbacks
         * to drop results that arrive after the holder was rebound.
         */
        Object loadToken;

        public BottomGalleryViewHolder(View itemView) {
            super(itemView);
            data_image = (ImageView) itemView.findViewById(R.id.data_image);
            no_select_view = itemView.findViewById(R.id.no_select_view);
            select_view = itemView.findViewById(R.id.select_view);
            // The holder itself is registered as the image's click listener, following what
            // CommonViewHolder provides.
            data_image.setOnClickListener(this);
        }
    }

    @Override
    public void onBindViewHolder(final BottomGalleryViewHolder holder, int position) {
        // The selected and unselected overlays are always set as a pair, so exactly one of them is
        // visible.
        if (currentSelect == position) {
            holder.select_view.setVisibility(View.VISIBLE);
            holder.no_select_view.setVisibility(View.GONE);
        } else {
            holder.select_view.setVisibility(View.GONE);
            holder.no_select_view.setVisibility(View.VISIBLE);
        }
        // A fresh token is made on every bind. If a holder is bound for position 3 and then
        // recycled for position 7, the late callback from position 3 sees a different token and
        // returns without touching the image.
        final Object loadToken = new Object();
        holder.loadToken = loadToken;
        GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), Utils.getALiYunSmallPhotoUrl(mUrls.get(position)), new GImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, String failReason) {
                if (holder.loadToken != loadToken) {
                    return;
                }

                // The failure placeholder depends on gender: 1 shows the male head, 2 the female
                // head, and any other value or a missing profile shows the neutral head.
                if (mUserprofileBean != null) {
                    if (mUserprofileBean.getGender() == 1) {
                        holder.data_image.setImageResource(R.drawable.head_man);
                    } else if (mUserprofileBean.getGender() == 2) {
                        holder.data_image.setImageResource(R.drawable.head_woman);
                    } else {
                        holder.data_image.setImageResource(R.drawable.head_nonegender);
                    }
                } else {
                    holder.data_image.setImageResource(R.drawable.head_nonegender);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (holder.loadToken != loadToken) {
                    return;
                }
                holder.data_image.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    /**
     * Stores the index only; the caller must trigger a rebind for visible rows to change.
     */
    public void setCurrentSelect(int position) {
        this.currentSelect = position;
    }

    @Override
    public View getItemView() {
        return mItemView;
    }

    /**
     * The holder passed in is cast to BottomGalleryViewHolder, so it must come from this adapter.
     * isSelect decides which of the two overlays is shown.
     */
    @Override
    public void onViewSelected(boolean isSelect, int position, RecyclerView.ViewHolder mLastHolder, int type) {
        if (isSelect) {
            ((BottomGalleryAdapter.BottomGalleryViewHolder) mLastHolder).select_view.setVisibility(View.VISIBLE);
            ((BottomGalleryAdapter.BottomGalleryViewHolder) mLastHolder).no_select_view.setVisibility(View.GONE);
        } else {
            ((BottomGalleryAdapter.BottomGalleryViewHolder) mLastHolder).select_view.setVisibility(View.GONE);
            ((BottomGalleryAdapter.BottomGalleryViewHolder) mLastHolder).no_select_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void sort() {

    }

}
