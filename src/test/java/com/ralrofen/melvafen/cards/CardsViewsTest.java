/*
 * Drives three card-game views under Robolectric with no window: a SwipeCardsView filled from a
 * BaseCardAdapter, a CardsWavesView whose rings live in the static list roundOval, and a
 * CardsHeaderView fed raw touch events. Views are laid out and drawn by hand onto bitmap canvases,
 * so each draw call is one step of the wave animation. roundOval is shared by every instance and
 * case, so it is cleared before and after the cases that touch it.
 */
package com.ralrofen.melvafen.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.cards.adapter.BaseCardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The old card game's views: the card stack and the waves around the searching photo. */
@RunWith(RobolectricTestRunner.class)
public class CardsViewsTest {

    @Test
    public void oldCardAdapterFillsTheStackFromTheTop() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> bound = new ArrayList<>();
        // Three data items but a visible count of two, so the stack should hold only two card
        // views; onBindData records each position it is given.
        BaseCardAdapter<String> adapter = new BaseCardAdapter<String>() {
            {
                mDatas = Arrays.asList("a", "b", "c");
            }

            @Override
            public int getVisibleCardCount() {
                return 2;
            }

            @Override
            public void onBindData(int position, View cardview) {
                bound.add(position);
            }

            @Override
            public int getCardLayoutId() {
                return R.layout.item_faq_reason;
            }
        };
        SwipeCardsView view = new SwipeCardsView(activity);
        view.setAdapter(adapter);
        assertEquals(2, view.getChildCount());
        // Only the first two recorded binds are checked, so any later rebinds do not fail the
        // case; the top of the stack binds position 0 first.
        assertEquals(Arrays.asList(0, 1), bound.subList(0, 2));
    }

    @Test
    public void wavesAddARingWhenTheNewestFadesAndDropTheFadedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Cleared first because roundOval is static and an earlier view may have left rings in it.
        CardsWavesView.roundOval.clear();
        CardsWavesView waves = new CardsWavesView(activity, null);
        waves.layout(0, 0, 300, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // A freshly constructed view already holds one ring before any draw.
        assertEquals(1, CardsWavesView.roundOval.size());
        // Each draw call advances the rings one step; after 196 draws a second ring has been
        // added.
        for (int i = 0; i < 196; i++) {
            waves.draw(canvas);
        }
        assertEquals(2, CardsWavesView.roundOval.size());
        // Draws 196 through 254 bring the total to 255; by then the first ring has faded and been
        // removed, leaving the newer one at radius 60.
        for (int i = 196; i < 255; i++) {
            waves.draw(canvas);
        }
        assertEquals(1, CardsWavesView.roundOval.size());
        assertEquals(60, CardsWavesView.roundOval.get(0).getRadius());
        // Stopping the waves empties the list at once, without another draw.
        waves.setWaveStart(false);
        assertEquals(0, CardsWavesView.roundOval.size());
    }

    @Test
    public void headerFiresOnlyOnAReleaseOverItAndShrinksBackWhenTheTouchIsTakenAway() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CardsHeaderView header = new CardsHeaderView(activity);
        header.setImageDrawable(new ColorDrawable(Color.GRAY));
        // Bounds 0..100 on both axes; a touch point outside them counts as off the picture.
        header.layout(0, 0, 100, 100);
        final int[] clicks = {0};
        header.setLetsMeetLoadingViewCallBack(() -> clicks[0]++);
        long t = SystemClock.uptimeMillis();
        // pressed, dragged off the picture and lifted there: no click
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Lifted at x = 150, past the right edge at 100, so the callback must not run.
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 10, 0));
        assertEquals(0, clicks[0]);
        // pressed, then a scrolling parent takes the touch: drawn small again
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Drawn after the cancel; Robolectric's shadow canvas records the scale call in its
        // description text, which the assertion searches for 0.92.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        header.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("scaled by (0.92,0.92)"));
        // Cleared so no rings are left in the static list for later cases.
        CardsWavesView.roundOval.clear();
    }
}
