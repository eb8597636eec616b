/*
 * Animates the scale and elevation of the two CardViews around the current ViewPager page as the
 * user drags. The constructor registers it as a page change listener. Each onPageScrolled call
 * compares the offset with the one saved from the previous call to tell the drag direction. It
 * then interpolates between the base elevation and MAX_ELEVATION_FACTOR times it. Scaling only
 * applies after enableScaling(true).
 */
package melvafen.mason.com.card.view.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    public static final float Min_Card_Scale = 0.85f;
    private ViewPager mViewPager;
    private PageCardAdapter mAdapter;
    private float mLastOffset;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, PageCardAdapter adapter) {
        this.mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        this.mAdapter = adapter;
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = mAdapter.getBaseElevation();
        float realCurrentOffset;
        int current;
        int next;
        // A falling offset counts as dragging back, which swaps which card grows and which
        // shrinks.
        boolean backward = mLastOffset > positionOffset;

        if (backward) {
            current = position;
            next = position + 1;
            realCurrentOffset = 1 - positionOffset;
        } else {
            current = position + 1;
            next = position;
            realCurrentOffset = positionOffset;
        }
        // On the last page, position + 1 is out of range, so no card is updated.
        if (next > mAdapter.getCount() - 1 || current > mAdapter.getCount() - 1) {
            return;

        }

        CardView currentCard;
        CardView nextCard;
        nextCard = mAdapter.getCardViewAt(next);

        if (nextCard != null) {
            if (mScalingEnabled) {
                // Scale runs from 0.95 at offset 0 down to 0.85 at offset 1; offset 0.3 gives 0.85
                // + 0.1 × 0.7 = 0.92.
                float value = (float) (Min_Card_Scale + 0.1 * (1 - realCurrentOffset));
                nextCard.setScaleX(value);
                nextCard.setScaleY(value);
            }
            // Elevation runs from 8 × base at offset 0 down to base at offset 1; base 2 and offset
            // 0.3 give 2 + 2 × 7 × 0.7 = 11.8.
            nextCard.setCardElevation(
                    (baseElevation + baseElevation
                            * (PageCardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - realCurrentOffset))
            );
        }

        currentCard = mAdapter.getCardViewAt(current);
        if (currentCard != null) {

            if (mScalingEnabled) {
                float value = (float) (Min_Card_Scale + 0.1 * realCurrentOffset);

                currentCard.setScaleX((value));
                currentCard.setScaleY((value));
            }
            currentCard.setCardElevation(
                    (baseElevation + baseElevation
                            * (PageCardAdapter.MAX_ELEVATION_FACTOR - 1) * realCurrentOffset)
            );
        }
        // Saved so the next call can detect the direction; the early return above skips this
        // update.
        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void transformPage(View view, float position) {

    }

}
