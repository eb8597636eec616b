/*
 * Feeds a ViewPager one page per photo URL, each an inflated item layout whose image is fetched
 * through GImageLoader from the small-photo form of that URL. Every notifyDataSetChanged re-runs
 * instantiateItem on the cached views, which is how setPhotos and showWarningPhotoDelete take
 * effect. The context must be a UserProfileActivity: a finished load calls its dismissTemp, and
 * page 0's warning button starts UploadMainPhotoActivity for a result. Taps on any page reach the
 * listener with that page's position.
 */
package com.ralrofen.melvafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.activity.UserProfileActivity;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.CodeTimeCal;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.view.ImageLoadingImageView;

/**
 * One page per photo URL. Page views are cached in list by page position and reused when
 * POSITION_NONE forces the pager to rebuild.
 */
public class UserprofileImageAdapter extends PagerAdapter{

    /**
     * Receives the position of the tapped page.
     */
    public interface OnClickUserprofileImageListener{
        void onClickUserprofileImageListener(int index);
    }

    private List<String> photos = new ArrayList<String>();
    String mUserId;
    private Context context;
    private OnClickUserprofileImageListener listener;
    private List<View> list = new ArrayList<View>();
    /**
     * Read only in instantiateItem, so a change shows once the pages are rebuilt.
     */
    private boolean isShowWarning = false;

    public UserprofileImageAdapter(Context context, List<String> photos, UserProfileItemBean userProfileItemBean,
                                   int from, OnClickUserprofileImageListener listener, String mUserId){
        this.context = context;
        this.photos = photos;
        this.listener = listener;
        this.mUserId = mUserId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        if(photos == null || photos.size() <= 0){
            return 0;
        }
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A position that was never instantiated has no cached view to remove.
        if(position >= list.size()){
            return;
        }
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        if(position < list.size()){
            view = list.get(position);
        }
        if(view == null){
            // Inflated without a parent; the container adds it further down.
            view = LayoutInflater.from(context).inflate(R.layout.item_userprofile_imageview, null);
            // Pads list with nulls so set(position) works; first showing page 3 on an empty list
            // adds four nulls, then stores the view at index 3.
            while(list.size() <= position){
                list.add(null);
            }
            list.set(position, view);
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        // The warning and its button appear only on page 0 while isShowWarning is set; every other
        // case hides the container, which also clears it on a reused page 0 after the flag is
        // turned off.
        if(isShowWarning && (position == 0)){
            view.findViewById(R.id.photo_warning_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.add_a_new_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 2 comes back to the activity's onActivityResult; context has to
                    // be an Activity for this cast.
                    Intent intent = new Intent(context,UploadMainPhotoActivity.class);
                    ((Activity)context).startActivityForResult(intent, 2);
                }
            });
        }else{
            view.findViewById(R.id.photo_warning_container).setVisibility(View.GONE);
        }
        final View finalView = view;
        CodeTimeCal codeTimeCal = new CodeTimeCal();
        // Pages after the first also log the small-photo URL; both branches then load it the same
        // way.
        if(getPhotos() != null && getPhotos().size() > 0 && position > 0){
            Log.d("photo url", "instantiateItem: " + Utils.getALiYunSmallPhotoUrl(photos.get(position)));
            GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
                    Utils.getALiYunSmallPhotoUrl(photos.get(position)), new GImageLoader.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // On failure or cancellation the page keeps its current image and dismissTemp is
                // not called.
                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {

                }

                // finalView is the page that asked for this image, and a cached page is given a
                // fresh load each time it is instantiated; the bitmap goes through
                // BitmapUtil.splitSquareBitmap before being set.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ImageLoadingImageView) finalView.findViewById(R.id.item_photo_imageview)).setImageCustom(new BitmapDrawable(BitmapUtil.splitSquareBitmap(loadedImage)));
                    // Half a second after the image is set, the activity's dismissTemp runs;
                    // context must be a UserProfileActivity for this cast.
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((UserProfileActivity) context).dismissTemp();
                        }
                    }, 500);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }else{
            GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
                    Utils.getALiYunSmallPhotoUrl(photos.get(position)), new GImageLoader.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ImageLoadingImageView) finalView.findViewById(R.id.item_photo_imageview)).setImageCustom(new BitmapDrawable(BitmapUtil.splitSquareBitmap(loadedImage)));
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((UserProfileActivity) context).dismissTemp();
                        }
                    }, 500);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }

        // Set on every instantiation so the listener always gets this page's position; listener
        // must not be null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickUserprofileImageListener(position);
            }
        });
        // A cached view may still be in the container, and adding a view that already has a parent
        // throws, so it is added only when detached.
        if(view.getParent() == null){
            container.addView(view);
        }
        return view;
    }

    /**
     * Only stores the flag; page 0 changes after the next notifyDataSetChanged rebuilds it.
     */
    public void showWarningPhotoDelete(boolean isShowWarning){
        this.isShowWarning = isShowWarning;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Replaces the list reference; cached views stay keyed by position and show whatever photo
     * sits at that position once the pager rebuilds.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
