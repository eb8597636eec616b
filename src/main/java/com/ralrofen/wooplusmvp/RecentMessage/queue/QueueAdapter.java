/*
 * Binds a RecyclerView of conversation queue cells in one of two sizes, compact or large, chosen
 * at construction, which picks the layouts and badge behaviour. Adapter position 0 is a poke cell
 * fed by the Poke passed to setPoke. Later positions map to mValues shifted back by one, and
 * getItemCount pads the list with placeholder cells up to minShowItem. Poke photos load with a
 * network-gated retry and are blurred for non-VIP users, while match avatars come from
 * WCardProvider. In the large layout, unopened gifts get a scale pulse, and only one pulse runs at
 * a time. setPoke must be called before the first bind, because onBindViewHolder reads mPoke
 * without a null check.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationFragment;
import com.ralrofen.wooplusmvp.RecentMessage.queue.data.Poke;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

public class QueueAdapter extends AbstractRcyclerviewBeanAdapter<AbstractRcyclerviewBeanAdapter.CommonViewHolder, RConversationBean> {

    /**
     * MAX_TYPE and MIN_TYPE select the large or compact layouts in onCreateViewHolder and the
     * badge and gift handling in onBindViewHolder.
     */
    public static final int MAX_TYPE = 1;

    public static final int MIN_TYPE = 0;

    /**
     * Set from the constructor; a value other than 0 or 1 matches neither branch in
     * onCreateViewHolder, so no layout is inflated.
     */
    private int mSizeType = 0;

    /**
     * Lower bound for getItemCount, so short lists still show this many cells.
     */
    private int minShowItem = 5;

    /**
     * Source of the poke cell, read by both onBindViewHolder and loadPokePhoto.
     */
    Poke mPoke ;
    /**
     * Shared by all holders: it is true while a pulse runs, so showAvatarAnimation starts a new
     * pulse only after the current one has ended.
     */
    boolean anim = false;
    private Context mContext;


    public QueueAdapter(Context context,int type) {
        this.mSizeType = type;
        this.mContext = context;
    }

    /**
     * viewType 0 is the poke cell and 1 a match cell, matching getItemViewType; mSizeType then
     * picks the min or max layout for each.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                if (mSizeType == MIN_TYPE) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_min_poke, parent, false);
                } else if (mSizeType == MAX_TYPE) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_max_poke, parent, false);
                }
                return new PokeViewHolder(view);
            case 1:
                if (mSizeType == MIN_TYPE) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_min_match, parent, false);
                } else if (mSizeType == MAX_TYPE) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_max_match, parent, false);
                }
                return new ViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Returns false only for gift-only items that are not VIP, for example isOnlyGift true and
     * isVIP false; every other item yields true.
     */
    @Override
    public boolean filter(RConversationBean item) {
        return !item.isOnlyGift() || item.isVIP();
    }

    /**
     * The url argument is only handed on to the retry; the image itself is resolved from the last
     * poke's user id and gender.
     */
    private void loadPokePhoto(final String url, final ImageView view) {
        // With no poke or no last poke it returns at once, which also ends any pending retry
        // chain.
        if (mPoke == null || mPoke.getLast()== null){
            return;
        }
        UserInfoManager.displayThumbnailUserHead(view, mPoke.getLast().getUser_id(), mPoke.getLast().getGender(), new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadFailed(View failedView, String s, Drawable drawable) {
                // 加载失败时重试
                if (SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())) {
                    // Each failure schedules one more attempt after 1000 ms on the application
                    // handler, but only while a network is available; this code sets no limit on
                    // the number of attempts.
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPokePhoto(url, view);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                // VIP viewers get the photo as loaded; others get it cropped to a square and then
                // blurred.
                if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    ((ImageView) view).setImageBitmap(BitmapUtil.blur(BitmapUtil.splitSquareBitmap(bitmap)));
                }
            }
        });
    }

    /**
     * Poke holders show the last poker's photo and an unread badge; match holders map position i
     * back into mValues and show an avatar, gift state or a no-data placeholder.
     */
    @Override
    public void onBindViewHolder(final AbstractRcyclerviewBeanAdapter.CommonViewHolder holder, final int i) {
        if (holder instanceof PokeViewHolder) {
            // A missing last poke or an empty user id falls through to the default avatar; iv is
            // set INVISIBLE rather than GONE, so it keeps its space.
            if (mPoke.getLast() != null && !TextUtils.isEmpty(mPoke.getLast().getUser_id())) {
                ((PokeViewHolder) holder).default_iv.setVisibility(View.GONE);
                ((PokeViewHolder) holder).iv.setVisibility(View.VISIBLE);
                loadPokePhoto(Utils.getSmallPhotoUrl(Utils.getPhotoUrl(mPoke.getLast().getUser_id())), ((PokeViewHolder) holder).iv);
            } else { // 没poke 设置成默认头像
                ((PokeViewHolder) holder).default_iv.setVisibility(View.VISIBLE);
                ((PokeViewHolder) holder).iv.setVisibility(View.INVISIBLE);
            }

            // The compact layout shows an empty badge whose visibility still follows the count;
            // the large layout shows the count capped at 99, so a count of 150 shows "99" and 7
            // shows "7".
            if (mSizeType == MIN_TYPE) {
                ((PokeViewHolder) holder).unread_poke.setText("");
            } else if (mSizeType == MAX_TYPE) {
                if(mPoke.getCount() > 99) {
                    ((PokeViewHolder) holder).unread_poke.setText("99");
                } else {
                    ((PokeViewHolder) holder).unread_poke.setText("" + mPoke.getCount());
                }
            }
            // The badge is visible for any nonzero count and hidden at zero.
            if (mPoke.getCount() != 0) {
                ((PokeViewHolder) holder).unread_poke.setVisibility(View.VISIBLE);
            } else {
                ((PokeViewHolder) holder).unread_poke.setVisibility(View.GONE);
            }

        } else if (holder instanceof ViewHolder) {
            // This event is logged on every bind of a match cell for a non-VIP user, including the
            // padding cells.
            if (!SessionBean.userIsVip()) {
                FlurryAgent.logEvent("GiftQueue_Display_NotVIP");
            }
            //第一个占位
            int pos = i;
            // The shift accounts for the poke cell at position 0, so adapter position 3 reads
            // mValues index 2.
            if (hasPokeView()) {
                pos = pos - 1;
            }
            // Only the first match cell shows the leading margin.
            if (pos == 0) {
                ((ViewHolder) holder).first_margin.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).first_margin.setVisibility(View.GONE);
            }

            // Positions past the data are the padding cells added by getItemCount, and they show
            // only the no-data image.
            if (mValues.size() <= pos) {
                ((ViewHolder) holder).iv_nodata.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).iv_avatar.setVisibility(View.GONE);
                ((ViewHolder) holder).gift_no_open.setVisibility(View.GONE);
            } else {
                if (!SessionBean.userIsVip()) {
                    FlurryAgent.logEvent("ExpiredMatch_Display_NotVIP");
                }
                ((ViewHolder) holder).iv_nodata.setVisibility(View.GONE);
                ((ViewHolder) holder).iv_avatar.setVisibility(View.VISIBLE);

                // is_gift 1 shows the unopened-gift badge and 2 hides it; any other value leaves
                // whatever visibility the recycled holder last had.
                if (mSizeType == MIN_TYPE) {
                    //礼物queue
                    if (mValues.get(pos).getIs_gift() == 1) {
                        ((ViewHolder) holder).gift_no_open.setVisibility(View.VISIBLE);
                    } else if (mValues.get(pos).getIs_gift() == 2) {
                        ((ViewHolder) holder).gift_no_open.setVisibility(View.GONE);
                    }

                } else if (mSizeType == MAX_TYPE) {
                    // In the large layout, an unopened gift also loads the sender's avatar into
                    // the badge and, while ConversationFragment.showAnim is set, pulses it.
                    if (mValues.get(pos).getIs_gift() == 1) {
                        ((ViewHolder) holder).gift_no_open.setVisibility(View.VISIBLE);
                        WCardProvider.getInstance().setAvatar(0, ((ViewHolder) holder).gift_avatar, mValues.get(pos).getUser_id());
                        if (ConversationFragment.showAnim) {
                            showAvatarAnimation(((ViewHolder) holder).gift_avatar);
                        }
                    } else if (mValues.get(pos).getIs_gift() == 2) {
                        ((ViewHolder) holder).gift_no_open.setVisibility(View.GONE);
                    }
                }

                //普通queue
                WCardProvider.getInstance().setAvatar(0, ((ViewHolder) holder).iv, mValues.get(pos).getUser_id());
            }
        }


    }

    /**
     * Scales the view up to 1.4x over 200 ms, then back to 1x over 160 ms, 360 ms in all. Calls
     * made while anim is true are ignored, even for a different view.
     */
    private void showAvatarAnimation(View reverseView) {
        Log.d("QueueAnim", "showAvatarAnimation: ");
        if (!anim) {
            Log.d("QueueAnim", "showAvatarAnimation: in");
            anim = true;
            ObjectAnimator plus1 = ObjectAnimator.ofFloat(reverseView, "ScaleX", 1f, 1.4f);
            ObjectAnimator plus2 = ObjectAnimator.ofFloat(reverseView, "ScaleY", 1f, 1.4f);
            AnimatorSet animPlus = new AnimatorSet();
            animPlus.setDuration(200);
            animPlus.setInterpolator(new DecelerateInterpolator());
            animPlus.playTogether(plus1, plus2);

            ObjectAnimator minus1 = ObjectAnimator.ofFloat(reverseView, "ScaleX", 1.4f, 1f);
            ObjectAnimator minus2 = ObjectAnimator.ofFloat(reverseView, "ScaleY", 1.4f, 1f);
            AnimatorSet animMinus = new AnimatorSet();
            animMinus.setDuration(160);
            animMinus.setInterpolator(new DecelerateInterpolator());
            animMinus.playTogether(minus1, minus2);

            AnimatorSet animatorSet = new AnimatorSet();
            // playSequentially starts the shrink only after the grow finishes.
            animatorSet.playSequentially(animPlus, animMinus);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.d("QueueAnim", "onAnimationEnd: ");
                    anim = false;
                }

                // anim is reset only in onAnimationEnd, which Android also calls after a cancel.
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void sort() {

    }

    /**
     * The index is shifted by one for the poke cell, so getItem(1) returns mValues.get(0); this is
     * valid only for positions 1 through mValues.size().
     */
    @Override
    public RConversationBean getItem(final int i) {
        return mValues.get(i - 1);
    }

    /**
     * With the poke cell counted, 2 entries give 2+1=3 cells, which is below 5, so 5 are returned;
     * 6 entries give 7 cells.
     */
    @Override
    public int getItemCount() {
        // 显示数量至少为 minShowItem
        if (hasPokeView()) {
            if (mValues.size() + 1 < minShowItem) {
                return minShowItem;
            }
            return mValues.size() + 1;
        } else {
            if (mValues.size() < minShowItem) {
                return minShowItem;
            }
            return mValues.size();
        }
    }

    /**
     * Position 0 is the poke cell (type 0); every other position is a match cell (type 1).
     */
    @Override
    public int getItemViewType(final int i) {
        if (hasPokeView()) {
            if (i == 0) {
                return 0;
            }
        }
        return 1;
    }


    public void setPoke(Poke poke) {
        this.mPoke = poke;
    }

    /**
     * Always true, so the poke cell, the index shift and the extra count always apply.
     */
    private boolean hasPokeView() {
        return true;
  }

  /**
   * Holds the poke cell's photo, default image and badge; the holder registers itself as the
   * avatar frame's click listener, so CommonViewHolder handles the click.
   */
  public class PokeViewHolder extends CommonViewHolder {
        CircleImageView iv;
        TextView unread_poke;
        FrameLayout iv_avatar;
        ImageView default_iv;

        public PokeViewHolder(final View itemView) {
            super(itemView);
            iv = (CircleImageView) itemView.findViewById(R.id.iv);
            unread_poke = (TextView) itemView.findViewById(R.id.unread_poke);
            default_iv = (ImageView) itemView.findViewById(R.id.default_iv);
            iv_avatar = (FrameLayout) itemView.findViewById(R.id.iv_avatar);
            iv_avatar.setOnClickListener(this);
        }
    }

    /**
     * Holds a match cell's views; this adapter looks up unread_poke here but never binds it for
     * match cells.
     */
    public class ViewHolder extends CommonViewHolder {

        ImageView iv_nodata;
        FrameLayout iv_avatar;
        CircleImageView iv, gift_avatar;
        RelativeLayout gift_no_open;
        TextView unread_poke;
        View first_margin;

        public ViewHolder(final View itemView) {
            super(itemView);
            iv_nodata = (ImageView) itemView.findViewById(R.id.iv_nodata);
            iv_avatar = (FrameLayout) itemView.findViewById(R.id.iv_avatar);
            iv = (CircleImageView) itemView.findViewById(R.id.iv);
            unread_poke = (TextView) itemView.findViewById(R.id.unread_poke);
            gift_no_open = (RelativeLayout) itemView.findViewById(R.id.gift_no_open);
            first_margin = itemView.findViewById(R.id.first_margin);
            gift_avatar = (CircleImageView) itemView.findViewById(R.id.gift_avatar);
            iv_avatar.setOnClickListener(this);
        }
    }

}
