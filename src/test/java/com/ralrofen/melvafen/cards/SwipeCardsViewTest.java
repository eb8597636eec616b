package com.ralrofen.melvafen.cards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** The old card game's stack takes the old screens' BaseCardAdapter and binds its cards. */
@RunWith(RobolectricTestRunner.class)
public class SwipeCardsViewTest {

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
}
