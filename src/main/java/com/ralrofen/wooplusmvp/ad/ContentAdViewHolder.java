/*
 * Registers a NativeContentAdView's asset views once in the constructor, then copies each ad's
 * text, first image and logo into them and hands the ad to the view. hideView collapses the whole
 * ad view, and the next populateView makes it visible again.
 */
package com.ralrofen.wooplusmvp.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ralrofen.melvafen.R;

import java.util.List;

/**
 * Holds the views of one list slot's content ad (ContentAdPlacement's layouts, each with a
 * NativeContentAdView R.id.adview) and fills them from the ad the ContentAdFetcher hands over.
 */
public class ContentAdViewHolder extends AdViewHolder {
    private final NativeContentAdView mAdView;

    public ContentAdViewHolder(View adView) {
        // The passed view must contain R.id.adview as a NativeContentAdView, or the cast throws
        // ClassCastException.
        mAdView = (NativeContentAdView) adView.findViewById(R.id.adview);
        // Each asset view is registered with the ad view, so populateView reads them back through
        // its getters instead of keeping separate fields.
        mAdView.setHeadlineView(mAdView.findViewById(R.id.contentad_headline));
        mAdView.setImageView(mAdView.findViewById(R.id.contentad_image));
        mAdView.setBodyView(mAdView.findViewById(R.id.contentad_body));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.contentad_call_to_action));
        mAdView.setLogoView(mAdView.findViewById(R.id.contentad_logo));
        mAdView.setAdvertiserView(mAdView.findViewById(R.id.contentad_advertiser));
    }

    /**
     * The TextView and ImageView casts assume the layout's asset view types.
     */
    public void populateView(NativeContentAd ad) {
        ((TextView) mAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) mAdView.getBodyView()).setText(ad.getBody());
        ((TextView) mAdView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) mAdView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();
        // With no images, the image view keeps whatever drawable it showed before, such as an
        // earlier ad's picture in the same holder.
        if (images != null && images.size() > 0) {
            ((ImageView) mAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logo = ad.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift when an
        // ad has no logo.
        if (logo == null) {
            mAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) mAdView.getLogoView()).setImageDrawable(logo.getDrawable());
            mAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        // The ad is attached after its assets are filled, and the view is made visible last, which
        // undoes an earlier hideView on this holder.
        mAdView.setNativeAd(ad);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        mAdView.setVisibility(View.GONE);
    }
}
