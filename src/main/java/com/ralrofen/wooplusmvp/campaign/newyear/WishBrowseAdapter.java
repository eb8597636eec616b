/*
 * Drives the wish-browsing list. Row 0 is a header banner of the current user's own wishes, and
 * each later row is another user's wish or a loading placeholder. Until the campaign begins, the
 * header shows a countdown computed from the header bean's time, the begin time of the stored
 * campaign whose URL matches the activity's wish URL, and diff. A shared Timer ticks each second
 * through the main handler, adding to diff and refreshing the whole list, and the header's attach
 * listener pauses and resumes it. Each header bind tells the presenter whether new wishes may be
 * added.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import banner.Banner;
import banner.listener.OnBannerListener;
import banner.loader.ImageLoaderInterface;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.DateUtils;
import com.ralrofen.melvafen.utils.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

public class WishBrowseAdapter extends AbstractRcyclerviewBeanAdapter<AbstractRcyclerviewBeanAdapter.CommonViewHolder, WishListBean.WishesBean> {
    /**
     * The user's own wishes, shown in the header banner. creatMyWishBannerView may create it, give
     * it a placeholder, or cut it to nine entries.
     */
    WishListBean myWishListBean;
    WishBrowsePresenter mPresenter;
    /**
     * Created only while null, in MyWishLoader. It is cancelled by the header's detach listener or
     * when the countdown ends, and all binds share it.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * When the timer was cancelled because the header left the window, the elapsed realtime it
     * stopped at; otherwise 0.
     */
    long timerStoppedAt;
    /**
     * Milliseconds elapsed since the countdown timer started. Each tick adds 1000, and the
     * header's return to the window adds the time it was away.
     */
    long diff = 0;
    TextView count_down_text;

    public WishListBean getMyWishListBean() {
        return myWishListBean;
    }

    public void setMyWishListBean(WishListBean myWishListBean) {
        this.myWishListBean = myWishListBean;
        notifyDataSetChanged();
    }

    public WishBrowseAdapter(WishBrowsePresenter presenter) {
        // Seeds mValues with one empty wish. creatOtherWishView draws empty content as a progress
        // row.
        this.mValues.add(new WishListBean.WishesBean());
        mPresenter = presenter;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 only comes from position 0 (see getItemViewType), so only the first row uses the
        // header layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_wishbrowse_head, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wishbrowse, parent, false);
        return new OtherWishViewHolder(view);
    }

    @Override
    public void sort() {

    }

    @Override
    public void onBindViewHolder(AbstractRcyclerviewBeanAdapter.CommonViewHolder holder, int position) {
        // Every notifyDataSetChanged, including each countdown tick, rebinds the header and
        // rebuilds its banner from myWishListBean.
        if (holder instanceof HeaderViewHolder) {
            creatMyWishBannerView(((HeaderViewHolder) holder).head_banner);
        } else if (holder instanceof OtherWishViewHolder) {
            creatOtherWishView((OtherWishViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header on top of mValues. With the seeded placeholder, the count
        // starts at 2.
        return mValues.size() + 1;
    }

    private void creatOtherWishView(OtherWishViewHolder holder, final int position) {
        final WishListBean.WishesBean wishesBean = getItem(position);
        // Rows with content show the wish. A null bean or empty content shows the spinner instead.
        if (wishesBean != null && !TextUtils.isEmpty(wishesBean.getContent())) {
            holder.detail_view.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            // Rows share item_wishbrowse with the header banner pages, so the own-wish controls
            // (add image, button text) are hidden here.
            holder.add_image.setVisibility(View.GONE);
            holder.btn_text.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // The id "melvafen" marks built-in wishes. Their user_id must parse as an int. Ids
            // other than 10001–10004 leave the avatar unchanged.
            if (wishesBean.getId().equals("melvafen")) {
                switch (Integer.valueOf(wishesBean.getUser_id())) {
                    case 10001:
                        holder.my_head.setImageResource(R.drawable.wish_avatar_10001);
                        break;
                    case 10002:
                        holder.my_head.setImageResource(R.drawable.wish_avatar_10002);
                        break;
                    case 10003:
                        holder.my_head.setImageResource(R.drawable.wish_avatar_10003);
                        break;
                    case 10004:
                        holder.my_head.setImageResource(R.drawable.wish_avatar_10004);
                        break;
                }
            } else {
                // Avatars of real users are loaded by user id, with gender passed along.
                UserInfoManager.displayThumbnailUserHead(holder.my_head, wishesBean.getUser_id(), wishesBean.getGender());
            }
            holder.name.setText(wishesBean.getDisplay_name());
            holder.content.setText(wishesBean.getContent());
        } else {
            // Only these two views change here, so other views keep whatever an earlier bind set.
            holder.detail_view.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void creatMyWishBannerView(Banner banner) {
        // Normalises the header data before binding: a missing bean or list is created, so the
        // banner always has a list to show.
        if (myWishListBean == null) {
            myWishListBean = new WishListBean();
        }
        if (myWishListBean.getWishes() == null) {
            myWishListBean.setWishes(new ArrayList<WishListBean.WishesBean>());
        }
        // With no wishes yet, one empty wish is added. Its empty id makes MyWishLoader draw the
        // add-a-wish slot once the countdown is over.
        if (myWishListBean.getWishes().size() == 0) {
            myWishListBean.getWishes().add(new WishListBean.WishesBean());
        }
        // Keeps at most nine wishes, trimming myWishListBean in place. With 12 wishes, entries 0–8
        // stay and 9–11 are dropped for good.
        if (myWishListBean.getWishes().size() > 9) {
            List<WishListBean.WishesBean> wishesBeans = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                wishesBeans.add(myWishListBean.getWishes().get(i));
            }
            myWishListBean.getWishes().clear();
            myWishListBean.getWishes().addAll(wishesBeans);
        }
        banner.isLoopPlay(false);
        banner.setImages(myWishListBean.getWishes())
                .setImageLoader(new MyWishLoader())
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner clicks are forwarded only while the first wish has no id, that is, while
                // the placeholder is shown. The listener gets a null view and the page position.
                if (myWishListBean != null && myWishListBean.getWishes() != null &&
                        myWishListBean.getWishes().size() > 0 && TextUtils.isEmpty(myWishListBean.getWishes().get(0).getId())) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(null, position);
                    }
                }
            }
        });
    }

    public class HeaderViewHolder extends CommonViewHolder {
        View close;
        View more_detail;
        Banner head_banner;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            close = itemView.findViewById(R.id.close);
            more_detail = itemView.findViewById(R.id.more_detail);
            // Close and more-detail clicks go to the holder's own click handling from
            // CommonViewHolder.
            more_detail.setOnClickListener(this);
            head_banner = itemView.findViewById(R.id.head_banner);
            close.setOnClickListener(this);
            // Pauses the countdown while the header is off screen and catches up when it returns.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (timerStoppedAt != 0) {
                        // Adds the time away to diff. For example, detached at 50,000 ms and
                        // attached at 53,500 ms adds 3,500 ms.
                        diff += SystemClock.elapsedRealtime() - timerStoppedAt;
                        timerStoppedAt = 0;
                        // The posted refresh rebinds the header. Because timer is null,
                        // MyWishLoader starts a new one if the countdown is still running.
                        MelvaFenApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Only a running timer is stopped and timestamped, so timerStoppedAt stays 0
                    // when no countdown was active.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        timerStoppedAt = SystemClock.elapsedRealtime();
                    }
                }
            });
        }
    }

    public class OtherWishViewHolder extends CommonViewHolder {
        TextView name, content;
        View progressBar, done, detail_view;
        CircleImageView my_head;

        View btn_text, add_image;

        public OtherWishViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            progressBar = itemView.findViewById(R.id.progressBar);
            detail_view = itemView.findViewById(R.id.detail_view);
            my_head = itemView.findViewById(R.id.my_head);
            done = itemView.findViewById(R.id.done);
            add_image = itemView.findViewById(R.id.add_image);
            btn_text = itemView.findViewById(R.id.btn_text);
            content = itemView.findViewById(R.id.content);
            // Avatar clicks go to the holder's own click handling.
            my_head.setOnClickListener(this);
        }
    }

    /**
     * Binds one header banner page per wish. It reads the adapter's myWishListBean, diff and
     * timer, so its output changes on every tick.
     */
    public class MyWishLoader implements ImageLoaderInterface<View> {

        @Override
        public void displayImage(Context context, Object path, View view, final int position) {
            //具体方式可以根据自己的需求进行扩展
            final WishListBean.WishesBean wishesBean = (WishListBean.WishesBean) path;
            TextView name = view.findViewById(R.id.name);
            CircleImageView my_head = view.findViewById(R.id.my_head);
            View add_image = view.findViewById(R.id.add_image);
            View btn_text = view.findViewById(R.id.btn_text);
            View progressBar = view.findViewById(R.id.progressBar);
            View count_down = view.findViewById(R.id.count_down);
            View detail_view = view.findViewById(R.id.detail_view);
            View done = view.findViewById(R.id.done);
            TextView count_down_text = view.findViewById(R.id.count_down_text);
            TextView content = view.findViewById(R.id.content);
            // The header bean's time, treated as seconds by the ×1000 below. A value of 0 means it
            // has not been loaded yet, and the page shows a spinner.
            long lastime = myWishListBean.getTime();

            if (lastime == 0) {
                detail_view.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                detail_view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                long endtime = 0;
                // Assumes a campaign list was stored for this user, since fetch's result is used
                // without a null check.
                List<MarketingCampaignBeanList.MarketingCampaignBean> marketingCampaignBeanList
                        = MarketingCampaignPreference.fetch(MelvaFenApplication.getInstance()).getMarketing_campaign();
                // The last matching campaign wins. With no match, endtime stays 0.
                for (MarketingCampaignBeanList.MarketingCampaignBean campaignBean : marketingCampaignBeanList) {
                    if (!TextUtils.isEmpty(campaignBean.getUrl()) && campaignBean.getUrl().equals(WishBrowseActivity.Wish_Url)) {
                        endtime = campaignBean.getBegin();
                    }
                }
                // Remaining milliseconds: the seconds difference is scaled by 1000, then the
                // elapsed ticks are subtracted. For example, begin 1,000 and time 940 give 60,000
                // ms; after five ticks diff is 5,000, and 55,000 ms remain.
                long ismine = (endtime - lastime) * 1000L - diff;
                // ismine × 1000 > 1000 means ismine > 1, so the countdown shows while more than 1
                // ms remains.
                if (ismine * 1000L > 1000) {
                    FlurryAgent.logEvent("BeforeActivity_Display");
                    // Sent on every bind, so the presenter hears false each second until the
                    // countdown ends.
                    mPresenter.setCanAddNewWish(false);
                    if (timer == null) {
                        timer = new Timer();
                        timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                // Timer runs on its own thread. Each tick is posted to the main
                                // handler so diff and the refresh change on the UI thread.
                                MelvaFenApplication.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        diff += 1000L;
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 1000L, 1000L);
                    }
                    add_image.setVisibility(View.GONE);
                    btn_text.setVisibility(View.GONE);
                    content.setVisibility(View.INVISIBLE);
                    count_down.setVisibility(View.VISIBLE);
                    // formatTime receives the remaining milliseconds, for example 55,000 in the
                    // case above.
                    count_down_text.setText(DateUtils.formatTime(ismine));
                } else {

                    FlurryAgent.logEvent("Activity_Display");
                    // Stops the ticks once the countdown ends. The countdown never shows again, so
                    // no new timer is ever created.
                    if (timer != null) {
                        timer.cancel();
                    }

                    // Sent as true on every bind once the countdown is over.
                    mPresenter.setCanAddNewWish(true);

                    // An empty id marks the placeholder from creatMyWishBannerView. It shows the
                    // add controls, and tapping done forwards the page position to the item click
                    // listener with a null view.
                    if (TextUtils.isEmpty(wishesBean.getId())) {
                        add_image.setVisibility(View.VISIBLE);
                        btn_text.setVisibility(View.VISIBLE);
                        count_down.setVisibility(View.GONE);
                        content.setVisibility(View.INVISIBLE);
                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(null, position);
                                }
                            }
                        });
                    } else {
                        add_image.setVisibility(View.GONE);
                        btn_text.setVisibility(View.GONE);
                        count_down.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        content.setText(wishesBean.getContent());
                    }
                }
                // The avatar and name come from the signed-in user, not from the wish bean, on
                // every loaded page.
                UserInfoManager.displayMasterHead(my_head, true, true);
                // The display name is set only when a user id is present; otherwise the view keeps
                // its earlier text.
                if (!TextUtils.isEmpty(SessionBean.getUserId())) {
                    name.setText(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
                }
            }
        }


        /**
         * Pages use the same item_wishbrowse layout as the list rows, which is why both bind paths
         * toggle the same views.
         */
        @Override
        public View createImageView(Context context) {
            //具体方式可以根据自己的需求进行扩展
            return LayoutInflater.from(context).inflate(R.layout.item_wishbrowse, null, false);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so only position 0 gets the header, and rows are not
        // recycled across positions.
        return position;
    }

}
