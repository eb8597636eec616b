/*
 * Makes the centred card of a ViewPager larger and higher than its neighbours as the user swipes.
 * On each scroll callback it finds the card being left and the card being approached. It sets
 * their scale between 0.9 and 1 and their elevation between one and four times the adapter's base
 * elevation. It reads the cards through EggSendQuestionAdapter, so the pager must already use that
 * adapter.
 */
package melvafen.mason.com.egg.view;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import melvafen.mason.com.egg.view.adapter.EggSendQuestionAdapter;

public class ScaleTransformer implements
    ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private EggSendQuestionAdapter mAdapter;
    private ViewPager mViewPager;

    private boolean mScalingEnabled = true;

    /**
     * The offset from the previous scroll callback. It is compared with the new one to tell the
     * swipe direction.
     */
    private float mLastOffset;

    public ScaleTransformer(ViewPager viewPager, EggSendQuestionAdapter adapter) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    /**
     * Animates the current card only when the flag actually changes. It shrinks the card to 0.9
     * when scaling is turned off and grows it back to 1 when scaling is turned on.
     */
    public void enableScaling(boolean enable) {
        if (mScalingEnabled && !enable) {
            // shrink main card
            CardView currentCard = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(0.9F);
                currentCard.animate().scaleX(0.9F);
            }
        } else if (!mScalingEnabled && enable) {
            // grow main card
            CardView currentCard = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1);
                currentCard.animate().scaleX(1);
            }
        }

        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrentPosition;
        int nextPosition;
        float baseElevation = mAdapter.getBaseElevation();
        float realOffset;
        // A falling offset means the swipe is moving back toward the lower page.
        boolean goingLeft = mLastOffset > positionOffset;

        // If we're going backwards, onPageScrolled receives the last position
        // instead of the current one
        if (goingLeft) {
            // When going left, the reported position is the page being approached, so the current
            // page is one higher and the offset is mirrored. For example, position 2 with offset
            // 0.3 gives current 3, next 2 and realOffset 0.7.
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }
        // Avoid crash on overscroll
        if (nextPosition > mAdapter.getCount() - 1
            || realCurrentPosition > mAdapter.getCount() - 1) {
            return;
        }
        // Scale and raise both cards according to the scroll offset
        CardView nextCard = mAdapter.getCardViewAt(realCurrentPosition);
        if (nextCard != null) {
            if (mScalingEnabled) {
                // The card at realCurrentPosition shrinks as realOffset grows. At realOffset 0.25
                // it gets scale 0.975 and elevation 3.25 times the base, while the card at
                // nextPosition gets 0.925 and 1.75 times the base. Elevation changes even when
                // scaling is off.
                nextCard.setScaleX((float) ((1 - realOffset) * 0.1 + 0.9F));
                nextCard.setScaleY((float) ((1 - realOffset) * 0.1 + 0.9F));
            }
            nextCard.setCardElevation(baseElevation * 3 * (1 - realOffset) + baseElevation);
        }

        CardView currentCard = mAdapter.getCardViewAt(nextPosition);
        if (currentCard != null) {
            if (mScalingEnabled) {
                currentCard.setScaleX((float) (realOffset * 0.1 + 0.9F));
                currentCard.setScaleY((float) (realOffset * 0.1 + 0.9F));
            }
            currentCard.setCardElevation(baseElevation + 3 * baseElevation * realOffset);
        }

        // Stored only after both cards are updated, so the next callback compares against this
        // offset.
        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
