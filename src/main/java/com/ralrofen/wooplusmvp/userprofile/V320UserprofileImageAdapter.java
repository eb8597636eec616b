/*
 * Backs the profile photo pager. Positions below mlist.size() reuse page views supplied by the
 * caller. Each such page gets the small-size photo URL at the same index, an optional warning on
 * page 0, and a tap handler that passes the position to the listener. Any higher position inflates
 * a separate "good" page. Tapping that page plays a sound, records the good in
 * PhotoGoodPreferences, notifies the fragment and runs a staged animation. getCount is the photo
 * count, so the good page appears only when photos has more entries than mlist. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, which is how
 * setPhotos and showWarningPhotoDelete take effect.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.adapter.UserprofileImageAdapter;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.sharedpreferences.PhotoGoodPreferences;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.image.GImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class V320UserprofileImageAdapter extends PagerAdapter {

    /**
     * Page views indexed by pager position; destroyItem and instantiateItem both index into it, so
     * it must stay aligned with photos.
     */
    private List<View> mlist;
    private Context context;
    private List<String> photos = new ArrayList<>();
    private UserprofileImageAdapter.OnClickUserprofileImageListener listener;
    private UserProfileItemBean mUserprofileBean;
    private int mFrom;
    String mUserId;
    /**
     * Affects only page 0.
     */
    private boolean isShowWarning = false;
    private UserprofileFragment userprofileFragment;

    public V320UserprofileImageAdapter(Context context
            , UserprofileFragment userprofileFragment
            , List<String> photos
            , UserProfileItemBean userProfileItemBean
            , int from
            , UserprofileImageAdapter.OnClickUserprofileImageListener listener
            , String userId
            , List<View> mlist) {
        this.context = context;
        this.photos = photos;
        this.userprofileFragment = userprofileFragment;
        this.listener = listener;
        this.mFrom = from;
        this.mUserId = userId;
        this.mlist = mlist;
        mUserprofileBean = userProfileItemBean;
        initSoundPool();
    }

    SoundPool sp;
    /**
     * Maps the key passed to playSound to the sound id from SoundPool.load; only key 1 is
     * registered.
     */
    HashMap<Integer, Integer> hm;

    public void initSoundPool() { // 初始化声音池
        // At most 4 sounds play at once on the music stream.
        sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        hm = new HashMap<Integer, Integer>();

        hm.put(1, sp.load(context, R.raw.good, 1));
    }

    /**
     * Volume is the music stream's current level over its maximum, used for both channels; for
     * example 6 of 15 gives 0.4. number is the loop count, so 0 plays once, at priority 1 and
     * normal rate.
     */
    public void playSound(int sound, int number) { // 播放声音
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); // 实例化AudioManager对象
        float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音量值
        float streamVolumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音量值
        float volumnRatio = streamVolumeCurrent / streamVolumeMax; // 计算得到播放音量
        sp.play(hm.get(sound), volumnRatio, volumnRatio, 1, number, 1f); // 播放音效
    }

    /**
     * The order matters: the tip is read before doGoodPhoto records it, so the text shown matches
     * what was stored, and the fragment is told before any animation starts.
     */
    private void animGood(final View v){

        playSound(1, 0);

        final String goodText = PhotoGoodPreferences.getGoodTip(mUserprofileBean.getUser_id());

        userprofileFragment.onClickGoodPhoto();

        PhotoGoodPreferences.doGoodPhoto(mUserprofileBean.getUser_id(), goodText);

        final View text_n = v.findViewById(R.id.text_n);
        final TextView text_p = (TextView) v.findViewById(R.id.text_p);
        text_p.setText(goodText);

        // text
        ObjectAnimator anim_n = ObjectAnimator.ofFloat(text_n, "Alpha", 1.0f, 0.0f);
        ObjectAnimator anim_p = ObjectAnimator.ofFloat(text_p, "Alpha", 0.0f, 1.0f);

        // Cross-fades text_n out and text_p in over 360 ms. When that ends, text_p pulses to 1.2x
        // scale and back in 200 ms.
        AnimatorSet set_text = new AnimatorSet();
        set_text.setDuration(360);
        set_text.playTogether(anim_n, anim_p);
        set_text.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                text_n.clearAnimation();
                text_p.clearAnimation();

                ObjectAnimator anim_last_x = ObjectAnimator.ofFloat(text_p, "ScaleX", 1.0f, 1.2f, 1.0f);
                ObjectAnimator anim_last_y = ObjectAnimator.ofFloat(text_p, "ScaleY", 1.0f, 1.2f, 1.0f);

                AnimatorSet set_last = new AnimatorSet();
                set_last.setDuration(200);
                set_last.playTogether(anim_last_x, anim_last_y);
                set_last.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set_text.start();

        // image
        final ImageView iv_n = (ImageView) v.findViewById(R.id.image_n);
        // Image sequence lasts 160 + 240 + 160 = 560 ms. iv_n also tilts to -18°. Both images then
        // swing to 7° while iv_n fades out and iv_p fades in, and iv_p finally straightens to 0°.
        final ImageView iv_p = (ImageView) v.findViewById(R.id.image_p);

        // 先上升25dp，再下降到+10dp，最后回到原位

        ObjectAnimator anim_up = ObjectAnimator.ofFloat(iv_n, "TranslationY", 0, -SystemUtils.dipToPixel(context, 25));
        ObjectAnimator anim_rotate_up = ObjectAnimator.ofFloat(iv_n, "Rotation", 0f, -18f);

        AnimatorSet set_up = new AnimatorSet();
        set_up.setDuration(160);
        set_up.setInterpolator(new DecelerateInterpolator());
        set_up.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                iv_n.clearAnimation();

                // iv_p starts from the same -25dp offset and -18° tilt as iv_n, so the fade-in
                // appears to happen where iv_n was.
                ObjectAnimator anim_n_down = ObjectAnimator.ofFloat(iv_n, "TranslationY", -SystemUtils.dipToPixel(context, 25), SystemUtils.dipToPixel(context, 10));
                ObjectAnimator anim_p_down = ObjectAnimator.ofFloat(iv_p, "TranslationY", -SystemUtils.dipToPixel(context, 25), SystemUtils.dipToPixel(context, 10));
                ObjectAnimator anim_rotate_n_down = ObjectAnimator.ofFloat(iv_n, "Rotation", -18f, 7f);
                ObjectAnimator anim_rotate_p_down = ObjectAnimator.ofFloat(iv_p, "Rotation", -18f, 7f);

                ObjectAnimator as_n = ObjectAnimator.ofFloat(iv_n, "Alpha", 1.0f, 0.0f);
                ObjectAnimator as_p = ObjectAnimator.ofFloat(iv_p, "Alpha", 0.0f, 1.0f);

                AnimatorSet set_down = new AnimatorSet();
                set_down.setDuration(240);
                set_down.setInterpolator(new AccelerateInterpolator());

                set_down.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        iv_n.clearAnimation();
                        iv_p.clearAnimation();

                        ObjectAnimator anim_p_up = ObjectAnimator.ofFloat(iv_p, "TranslationY", SystemUtils.dipToPixel(context, 10), 0);
                        ObjectAnimator anim_rotate_p_up = ObjectAnimator.ofFloat(iv_p, "Rotation", 7f, 0f);

                        AnimatorSet set_up = new AnimatorSet();
                        set_up.setDuration(160);
                        set_up.setInterpolator(new DecelerateInterpolator());
                        set_up.playTogether(anim_p_up, anim_rotate_p_up);

                        set_up.start();

                             // goodPhotoChange is called as soon as the last stage starts, not
                             // when it finishes.
                             if(userprofileFragment != null)
                                  userprofileFragment.goodPhotoChange();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                set_down.playTogether(anim_n_down, anim_p_down, anim_rotate_n_down, anim_rotate_p_down, as_n, as_p);
                set_down.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set_up.playTogether(anim_up, anim_rotate_up);
        set_up.start();
    }

    /**
     * true selects the initial state of the good page in instantiateItem and is the only case in
     * which a tap animates.
     */
    private boolean checkGood(){
        return PhotoGoodPreferences.checkGoodPhoto(mUserprofileBean.getUser_id());
    }

    @Override
    public int getCount() {
        // A null or empty photo list gives no pages.
        if (getPhotos() != null && getPhotos().size() > 0) {
            return getPhotos().size();
        }
        return 0;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view is its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views from mlist are detached by position; positions past its end detach the inflated page.
        if(position >= mlist.size()) {
            container.removeView((View) object);
            return;
        }
        // For these positions instantiateItem returned mlist.get(position), so this removes the
        // same view it was given.
        container.removeView(mlist.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and re-instantiates all
        // of them.
        return POSITION_NONE;
    }


    /**
     * Loads through the application context. On failure the placeholder depends on the bean's
     * gender: 1 gives head_man, 2 gives head_woman, and any other value or a null bean gives
     * head_nonegender. On cancel the image is left as it is.
     */
    public void setHead(final ImageView imageView, String headUrl) {
        GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), headUrl,
                new GImageLoader.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, String failReason) {
                        if (mUserprofileBean != null) {
                            if (mUserprofileBean.getGender() == 1) {
                                imageView.setImageResource(R.drawable.head_man);
                            } else if (mUserprofileBean.getGender() == 2) {
                                imageView.setImageResource(R.drawable.head_woman);
                            } else {
                                imageView.setImageResource(R.drawable.head_nonegender);
                            }
                        } else {
                            imageView.setImageResource(R.drawable.head_nonegender);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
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
    public Object instantiateItem(ViewGroup container, final int position) {
        if(position < mlist.size()) {
            View v = mlist.get(position);
            // The warning shows only on the first page while the flag is set; the else branch
            // hides it again on pages reused after the flag is cleared.
            if (isShowWarning && position == 0) {
                v.findViewById(R.id.photo_warning_container).setVisibility(View.VISIBLE);
                v.findViewById(R.id.add_a_new_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context == null) {
                            return;
                        }
                        // context must be an Activity for this cast; the upload screen's result
                        // comes back under request code 2.
                        Intent intent = new Intent(context, UploadMainPhotoActivity.class);
                        ((Activity) context).startActivityForResult(intent, 2);
                    }
                });
            } else {
                v.findViewById(R.id.photo_warning_container).setVisibility(View.GONE);
            }
            // The photo is bound only when a profile bean is present, using the entry in photos at
            // the same position as the view.
            if (getPhotos() != null && getPhotos().size() > 0 && mUserprofileBean != null) {
                ImageView iv = (ImageView) v.findViewById(R.id.item_photo_imageview);
                setHead(iv, Utils.getALiYunSmallPhotoUrl(photos.get(position)));
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickUserprofileImageListener(position);
                }
            });
            // A reused mlist view may still have a parent, and adding a view that already has a
            // parent throws IllegalStateException, so it is added only when detached.
            if (v.getParent() == null) {
                container.addView(v);
            }
            return v;
        }else{
            // A new good page is inflated on each call, with no parent, and it is the object
            // destroyItem later removes.
            View v = LayoutInflater.from(context).inflate(R.layout.item_userproflie_photo_good, null);
            if(v.getParent() == null) {
                container.addView(v);
            }
            // The two states are opposite alpha pairs: when checkGood is true the n image and text
            // are opaque, and otherwise the p image and text are.
            if(checkGood()){
                ((ImageView)v.findViewById(R.id.image_n)).setAlpha(1.0f);
                ((ImageView)v.findViewById(R.id.image_p)).setAlpha(0.0f);
                v.findViewById(R.id.text_n).setAlpha(1.0f);
                v.findViewById(R.id.text_p).setAlpha(0.0f);
            }else{
                ((ImageView)v.findViewById(R.id.image_n)).setAlpha(0.0f);
                ((ImageView)v.findViewById(R.id.image_p)).setAlpha(1.0f);
                v.findViewById(R.id.text_n).setAlpha(0.0f);
                v.findViewById(R.id.text_p).setAlpha(1.0f);

                // The tip is set here only for the p state; in the n state it is set by animGood
                // when tapped.
                String goodTip = PhotoGoodPreferences.getGoodTip(mUserprofileBean.getUser_id());
                ((TextView)v.findViewById(R.id.text_p)).setText(goodTip);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkGood is evaluated at tap time, not when the page was built, so the
                    // stored state at that moment decides whether the animation runs.
                    if(checkGood())
                        animGood(view);
                }
            });

            return v;
        }
    }

    /**
     * Takes effect the next time page 0 is instantiated, for example after notifyDataSetChanged.
     */
    public void showWarningPhotoDelete(boolean showWarningPhotoDelete) {
        this.isShowWarning = showWarningPhotoDelete;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Does not call notifyDataSetChanged itself; getCount and instantiateItem read the new list
     * only once the pager refreshes.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public interface OnClickUserprofileImageListener {
        void onClickUserprofileImageListener(int position);
    }
}
