/*
 * Loads one native content ad for a single ad unit and keeps it, handing it to whichever
 * ContentAdViewHolder last asked through loadAd. The AdLoader is built on the first request and
 * reused after that. Once an ad has arrived, every later request reuses it without a new network
 * call. A failure leaves nothing cached, so the next request tries again.
 */
package com.ralrofen.wooplusmvp.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

public class ContentAdFetcher {
    private static final String TAG = "ContentAdFetcher";

    private AdLoader mAdLoader;
    private final Object mSyncObject = new Object();
    private ContentAdViewHolder mViewHolder;
    private NativeContentAd mContentAd;
    private String mAdUnitId;

    public ContentAdFetcher(String adId) {
        mAdUnitId = adId;
    }

    public void loadAd(Context context, ContentAdViewHolder holder) {
        synchronized (mSyncObject) {
            // Set before the loading check, so a holder that asks while a request is in flight
            // replaces the earlier holder and gets the ad when it arrives.
            mViewHolder = holder;

            if (mAdLoader != null && mAdLoader.isLoading()) {
                Log.d(TAG, "ContentAdFetcher is already loading an ad.");
                return;
            }

            if (mContentAd != null) {
                mViewHolder.populateView(mContentAd);
            } else {
                NativeContentAd.OnContentAdLoadedListener listener = new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                            mContentAd = contentAd;
                            mViewHolder.populateView(mContentAd);
                    }
                };
                // Built once with the first call's context and listener; later calls skip this and
                // reuse that loader.
                if (mAdLoader == null) {
                    mAdLoader = new AdLoader.Builder(context, mAdUnitId)
                                            .forContentAd(listener).withAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(int errorCode) {
                                                    // Hides whichever holder is current when the failure
                                                    // arrives.
                                                    mViewHolder.hideView();
                                                    Log.e(TAG, "Content Ad Failed to load: " + errorCode);
                                                }
                                            }).build();
                }
                mAdLoader.loadAd(new PublisherAdRequest.Builder().build());

            }
        }
    }
}
