package com.ralrofen.melvafen.cards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
        assertEquals(Arrays.asList(0, 1), bound.subList(0, 2));
    }

    @Test
    public void wavesAddARingWhenTheNewestFadesAndDropTheFadedOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CardsWavesView.roundOval.clear();
        CardsWavesView waves = new CardsWavesView(activity, null);
        waves.layout(0, 0, 300, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertEquals(1, CardsWavesView.roundOval.size());
        for (int i = 0; i < 196; i++) {
            waves.draw(canvas);
        }
        assertEquals(2, CardsWavesView.roundOval.size());
        for (int i = 196; i < 255; i++) {
            waves.draw(canvas);
        }
        assertEquals(1, CardsWavesView.roundOval.size());
        assertEquals(60, CardsWavesView.roundOval.get(0).getRadius());
        waves.setWaveStart(false);
        assertEquals(0, CardsWavesView.roundOval.size());
    }
}
