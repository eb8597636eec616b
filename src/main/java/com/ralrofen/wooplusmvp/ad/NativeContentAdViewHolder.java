/*
 * A RecyclerView row that loads and shows its own native content ad, keeping the loaded ad and its
 * loader per holder. setmAdUnitId must be called before the first loadAd, because the AdLoader is
 * built from mAdUnitId on that call and never rebuilt. A successful load stores the ad and binds
 * its text, image or video, and logo into the NativeContentAdView. A failure hides the view, and
 * the next loadAd retries because no ad was stored.
 */
package com.ralrofen.wooplusmvp.ad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.FlurryAgent;

import java.util.List;

public class NativeContentAdViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "NContentAdViewHolder";
    private String mAdUnitId;
    NativeContentAdView mAdView;
    private NativeContentAd mContentAd;
    private AdLoader mAdLoader;
    private final Object mSyncObject = new Object();
    public NativeContentAdViewHolder(View itemView) {
        super(itemView);
        // The item layout must contain a NativeContentAdView with id adview, or the calls below
        // fail on null.
        mAdView = (NativeContentAdView) itemView.findViewById(R.id.adview);

        // Registering the asset views tells the ad view which child shows which asset.
        mAdView.setHeadlineView(mAdView.findViewById(R.id.contentad_headline));
        mAdView.setImageView(mAdView.findViewById(R.id.contentad_image));
        mAdView.setBodyView(mAdView.findViewById(R.id.contentad_body));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.contentad_call_to_action));
        mAdView.setLogoView(mAdView.findViewById(R.id.contentad_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.contentad_advertiser));
    }

    public void setmAdUnitId(String mAdUnitId) {
        this.mAdUnitId = mAdUnitId;
    }

    private void populateView() {
        // Nothing to bind until an ad has loaded.
        if (mAdView == null || mContentAd == null) {
            return;
        }
        NativeContentAdView adView = mAdView;
        NativeContentAd ad = mContentAd;

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        VideoController vc = ad.getVideoController();

        MediaView videoContent = (MediaView)adView.findViewById(R.id.contentad_media);
        ImageView imageContent = (ImageView) adView.findViewById(R.id.contentad_image);
        // Video ads register the MediaView and hide the static image. Otherwise the MediaView is
        // hidden, and the first image fills the ImageView if the list is non-empty.
        if (vc.hasVideoContent()) {
            imageContent.setVisibility(View.GONE);
            adView.setMediaView(videoContent);
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            videoContent.setVisibility(View.GONE);
            adView.setImageView(imageContent);

            List<NativeAd.Image> images = ad.getImages();

            if (images!=null && images.size() > 0) {
                imageContent.setImageDrawable(images.get(0).getDrawable());
            }
        }
        NativeAd.Image logo = ad.getLogo();

        if (logo == null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift when
            // an ad has no logo.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Attached only after all asset views are registered and filled.
        adView.setNativeAd(ad);
        // Reverses an earlier hideView from a failed load.
        mAdView.setVisibility(View.VISIBLE);
    }

    public void loadAd(Context context) {
        synchronized (mSyncObject) {

            // A request already in flight will bind through the listener when it finishes, so no
            // second request is made.
            if (mAdLoader != null && mAdLoader.isLoading()) {

                Log.d(TAG, "ContentAdFetcher is already loading an ad.");
                return;
            }

            // A stored ad is rebound directly, so a recycled holder shows the same ad without a
            // new request.
            if (mContentAd != null) {
                populateView();
            } else {

                NativeContentAd.OnContentAdLoadedListener listener = new NativeContentAd.OnContentAdLoadedListener() {

                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        // Logged once per loaded ad, not once per bind from the stored ad.
                        FlurryAgent.logEvent("AdMob_AdShow_Chatlist");
                        mContentAd = contentAd;
                        populateView();
                    }
                };
                if (mAdLoader == null) {

                    mAdLoader = new AdLoader.Builder(context, mAdUnitId)
                            .forContentAd(listener).withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // mContentAd stays null, so the next loadAd call sends a new
                                    // request through the same loader.
                                    hideView();
                                    Log.e(TAG, "Content Ad Failed to load: " + errorCode);
                                }
                            }).build();
                }

                mAdLoader.loadAd(new PublisherAdRequest.Builder().build());
            }
        }
    }

    private void hideView() {
        // GONE removes the row's space while no ad is available.
        if(mAdView != null) mAdView.setVisibility(View.GONE);
    }
}
