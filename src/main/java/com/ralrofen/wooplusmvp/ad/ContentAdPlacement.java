/*
 * Supplies list rows that show a content ad in one of three layouts, chosen by the show type:
 * search list (the default), moment feed, or liked list. Each row is a FrameLayout whose tag holds
 * its ContentAdViewHolder, which lets a recycled row skip inflation. Every getView call, for a new
 * row or a recycled one, passes the holder to the ContentAdFetcher to be filled.
 */
package com.ralrofen.wooplusmvp.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.FlurryAgent;

public class ContentAdPlacement implements AdPlacement {
    public static final int SEARCHLIST = 0;
    public static final int MOMENT = 1;
    public static final int LIKED = 2;
    int mShowType = SEARCHLIST;
    private ContentAdFetcher mFetcher;

    public ContentAdPlacement(ContentAdFetcher fetcher) {
        mFetcher = fetcher;
    }

    public ContentAdPlacement(ContentAdFetcher fetcher, int showType) {
        mFetcher = fetcher;
        mShowType = showType;
    }

    @Override
    public View getView(View convertview, ViewGroup parent) {
        FrameLayout layout = (FrameLayout)convertview;
        ContentAdViewHolder holder = layout == null ? null : (ContentAdViewHolder)layout.getTag();
        // A null convert view, or one without a holder tag, gets a fresh FrameLayout, so the show
        // event below is logged only when a row is created, not when it is recycled.
        if (holder == null) {
            layout = new FrameLayout(parent.getContext());
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View adView = null;
            switch (mShowType) {
                case SEARCHLIST:
                    FlurryAgent.logEvent("AdMob_AdShow_Search");
                    // Inflated against the frame to get its layout params but not attached, since
                    // addView attaches it below.
                    adView = inflater.inflate(R.layout.item_searchlist_content_ad, layout, false);
                    break;
                case MOMENT:
                    FlurryAgent.logEvent("AdMob_AdShow_Moment");
                    adView = inflater.inflate(R.layout.item_moment_content_ad, layout, false);
                    break;
                case LIKED:
                    FlurryAgent.logEvent("AdMob_AdShow_Liked");
                    adView = inflater.inflate(R.layout.item_conversation_ad, layout, false);
                    break;
            }
            layout.addView(adView);
            holder = new ContentAdViewHolder(adView);
            layout.setTag(holder);
        }
        mFetcher.loadAd(layout.getContext(), holder);
        return layout;
    }

}
