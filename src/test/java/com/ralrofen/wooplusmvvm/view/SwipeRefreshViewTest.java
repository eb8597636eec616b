/*
 * Tests SwipeRefreshView's load-more rule with a ListView of three rows inside a 480 by 800 view.
 * Instead of scrolling, the test takes the scroll listener that SwipeRefreshView placed on the
 * list and calls it with the idle state. The counters show that a load is asked once per end
 * reached, and never while a load is pending or a refresh is running. A scroll listener set on the
 * view still hears each state change as well.
 */
package com.ralrofen.wooplusmvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The paging rule the lists with SwipeRefreshView rest on (search list, moments, comments, likes). */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshViewTest {

    @Test
    public void asksForMoreOnceAtTheEndAndNotWhileRefreshing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshView refreshView = new SwipeRefreshView(activity);
        ListView list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // The list becomes the refresh view's child before the listeners are set and layout runs.
        refreshView.addView(list);
        final int[] loads = {0};
        final int[] refreshes = {0};
        refreshView.setOnLoadMoreListener(() -> loads[0]++);
        refreshView.setOnRefreshListener(() -> refreshes[0]++);
        activity.setContentView(refreshView);
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 480, 800);
        final int[] scrolls = {0};
        // Set after layout. The count at the first idle call shows that the view passes scroll
        // states on to this listener as well as applying its own rule.
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrolls[0]++;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        // Takes the listener now held by the list, which is the view's own since calling it
        // triggers loads.
        AbsListView.OnScrollListener listener = scrollListenerOf(list);

        // With only three rows the list cannot scroll further, so going idle counts as reaching
        // the end. This asks for one load and leaves the view loading.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertTrue(refreshView.isLoading());
        assertEquals(1, scrolls[0]);
        // still loading: no second request
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        // Clearing the loading flag allows the next request. autoRefresh then calls the refresh
        // listener once and leaves the view refreshing.
        refreshView.setLoading(false);
        refreshView.autoRefresh();
        assertEquals(1, refreshes[0]);
        // refreshing: no load
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        refreshView.setRefreshing(false);
        // With both flags cleared, the same idle call loads again.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }

    /**
     * Reads the private mOnScrollListener field of AbsListView. A reflection failure is turned
     * into AssertionError so the test fails.
     */
    private static AbsListView.OnScrollListener scrollListenerOf(ListView list) {
        try {
            java.lang.reflect.Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            return (AbsListView.OnScrollListener) field.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
