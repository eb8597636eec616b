/*
 * Decides which marketing-campaign entry points to show or hide, based on a campaign list from the
 * server, and sends a campaign tap to the right screen. setData saves the list and updates the
 * application's server time. It then checks each entrance of the first campaign against its
 * appear/disappear window. Images for entrances inside their window load asynchronously and are
 * passed to the subclass's abstract show methods through the application handler. The list is also
 * kept in a static field, so the static clickCampaign can use it without an instance. After
 * onRelease, image callbacks no longer reach the show methods.
 */
package com.ralrofen.melvafen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.campaign.newyear.MarketingCampaignPreference;
import com.ralrofen.wooplusmvp.campaign.newyear.WishBrowseActivity;

import java.util.List;

import gtq.com.im.image.GImageLoader;

/**
 * Subclasses supply the five display methods; this base only decides when each one is called and
 * with which id and image.
 */
public abstract class CampaignHelper {
    Context mContext;
    /**
     * Set by onRelease and read inside every posted runnable, so a load that finishes after the
     * owner is released shows nothing; only a new helper starts with it false again.
     */
    boolean isRelease = false;

    public CampaignHelper(Context context) {
        this.mContext = context;
        this.isRelease = false;
    }

    /**
     * Entrance type 0. Like the other show methods, it runs from a runnable posted to the
     * application handler, and only while the helper is not released.
     */
    public abstract void showPopUpView(String id, Bitmap bitmap);

    public abstract void showMenuButton(String id, Bitmap bitmap);

    public abstract void showMonmentBanner(String id, Bitmap bitmap);

    /**
     * Called directly inside setData, not through the handler, when a type 1 entrance is outside
     * its window; type 0 has no hide counterpart.
     */
    public abstract void hideMenuButton(String id);

    public abstract void hideMonmentBanner(String id);

    /**
     * 设置数据
     *
     * @param marketingCampaignBeanList
     */
    public void setData(MarketingCampaignBeanList marketingCampaignBeanList) {
        // The list is saved before any checks, so it is stored even when it holds no campaigns.
        MarketingCampaignPreference.store(mContext, marketingCampaignBeanList);
        // The 1000L literal makes the product long arithmetic. The stored value is read back and
        // divided by 1000, so the window checks use the timestamp's unit; e.g. timestamp 1,700 is
        // stored as 1,700,000 and compared as 1,700.
        MelvaFenApplication.getInstance().setSeverTime(marketingCampaignBeanList.getTimestamp() * 1000L);
        long sever_time = MelvaFenApplication.getInstance().getSever_time() / 1000;

        // Assigned before the guard below, so clickCampaign sees the newest list even when nothing
        // is shown.
        mMarketingCampaignBeanList = marketingCampaignBeanList;
        // Stays empty unless a campaign exists; the first campaign's id is the one passed to every
        // show and hide call.
        String id = "";
        // A server time of 0 or an empty list skips all entrances and leaves current views as they
        // are.
        if (sever_time != 0 && marketingCampaignBeanList.getMarketing_campaign().size() > 0) {

            MarketingCampaignBeanList.MarketingCampaignBean marketingCampaignBean = marketingCampaignBeanList.getMarketing_campaign().get(0);
            id = marketingCampaignBean.getId();

            for (MarketingCampaignBeanList.MarketingCampaignBean.EntranceBean entranceBean : marketingCampaignBean.getEntrance()) {
                // Both bounds are strict. With appear_at 100 and disappear_at 200, a server time
                // of 150 shows the entrance, while 100 or 200 falls to the hide branch.
                if (entranceBean.getAppear_at() < sever_time && entranceBean.getDisappear_at() > sever_time) {

                    // Entrance 0 goes to showPopUpView, 1 to showMenuButton and 2 to
                    // showMonmentBanner; any other value is ignored in both branches.
                    switch (entranceBean.getEntrance()) {
                        case 0:
                            long popup_campaign_lastshow = PreferenceUtils.getPrefLong(mContext, "popup_campaign_lastshow", 0);
                            // The pop-up is gated by the stored last-show time through
                            // SystemUtils.isTomorrow. When the gate passes, the current time is
                            // saved before the image loads, so the attempt counts whether or not
                            // the load succeeds.
                            if (SystemUtils.isTomorrow(mContext, popup_campaign_lastshow)) {
                                PreferenceUtils.setPrefLong(mContext, "popup_campaign_lastshow", System.currentTimeMillis());
                                // A copy is needed because id is reassigned above, and the
                                // anonymous listener can only capture an effectively final local.
                                final String finalId = id;
                                GImageLoader.loadBitmap(mContext, entranceBean.getImage_url(), new GImageLoader.ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    // Failures and cancellations are ignored, so the entrance
                                    // stays hidden until a later setData call loads it again.
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, String failReason) {

                                    }

                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                                        // The show call is posted to the application handler, and
                                        // isRelease is checked when the runnable runs rather than
                                        // when loading began.
                                        MelvaFenApplication.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isRelease)
                                                    showPopUpView(finalId, bitmap);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                            }
                            break;
                        case 1:
                            final String finalId1 = id;
                            // Unlike the pop-up, the menu button has no daily gate and is reloaded
                            // on every setData call while its window is open.
                            GImageLoader.loadBitmap(mContext, entranceBean.getImage_url(), new GImageLoader.ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, String failReason) {

                                }

                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                                    MelvaFenApplication.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isRelease)
                                                showMenuButton(finalId1, bitmap);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                            break;
                        case 2:
                            final String finalId2 = id;
                            // Same flow as the menu button, ending in showMonmentBanner.
                            GImageLoader.loadBitmap(mContext, entranceBean.getImage_url(), new GImageLoader.ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, String failReason) {

                                }

                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                                    MelvaFenApplication.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isRelease)
                                                showMonmentBanner(finalId2, bitmap);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else {
                    // Outside its window, a type 1 or 2 entrance is hidden at once on the calling
                    // thread; a pop-up already shown is left alone.
                    switch (entranceBean.getEntrance()) {
                        case 0:

                            break;
                        case 1:
                            hideMenuButton(id);
                            break;
                        case 2:
                            hideMonmentBanner(id);
                            break;
                        default:

                            break;
                    }
                }
            }
        }
    }

    /**
     * Static, so all helper instances share it; the most recent setData call on any instance wins.
     */
    static MarketingCampaignBeanList mMarketingCampaignBeanList;

    /**
     * Only blocks future show calls; it neither hides what is already displayed nor stops loads in
     * progress.
     */
    public void onRelease() {
        isRelease = true;
    }

    public static void clickCampaign(Activity activity, String url) {

        // Without an acceptable main photo, the user is sent to upload one and no campaign screen
        // opens.
        if (!SessionBean.checkMainPhotoIsOK()) {
            Intent main_photo = new Intent(activity, UploadMainPhotoActivity.class);
            activity.startActivity(main_photo);
        } else {
            // Needs a prior setData; before that the field is null and a tap does nothing.
            if (mMarketingCampaignBeanList != null && mMarketingCampaignBeanList.getMarketing_campaign().size() > 0) {
                List<MarketingCampaignBeanList.MarketingCampaignBean> marketingCampaignBeans = mMarketingCampaignBeanList.getMarketing_campaign();
                for (MarketingCampaignBeanList.MarketingCampaignBean marketingCampaignBean : marketingCampaignBeans) {
                    // Opens the wish screen once for each campaign whose URL equals this fixed
                    // value. Each time it passes the begin value of the first campaign, not of the
                    // matching one.
                    if (marketingCampaignBean.getUrl().equals("melvafen://marketing_campaign/ny2018wish")) {
                        WishBrowseActivity.start(activity, mMarketingCampaignBeanList.getMarketing_campaign().get(0).getBegin());
                    }
                }
            }
        }
    }
}
