/*
 * Exercises custom views one at a time on a Robolectric activity, driving each through the calls
 * its screens make: clicks, adapters, measure and layout passes, and synthetic touch events. Each
 * case builds its own view and checks visibility, adapter positions, layout coordinates or
 * listener counts. Looper-driven work such as the collapse animation is advanced with ShadowLooper
 * instead of real time.
 */
package com.ralrofen.melvafen.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.customview.materialdesign.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The old screens' own views, as their screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensViewsTest {

    /**
     * JUnit makes a new test instance per case, so every case gets a fresh activity to host its
     * views.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Depth-first search in child order; returns the first Button found, nested ones included, or
     * null when the tree has none.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button b = findButton((ViewGroup) child);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void requestViewRetriesWithSpinnerAfterAnError() {
        RequestView view = new RequestView(activity);
        AtomicInteger retries = new AtomicInteger();
        ErrorBean error = new ErrorBean();
        error.setMessage("No connection");
        // The retry callback counts its invocations; the error's message feeds the refresh view.
        view.showRefreshView(retries::incrementAndGet, error);
        Button retry = findButton(view);
        // The button's parent is the error panel, shown while the error is displayed.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        retry.performClick();
        assertEquals(1, retries.get());
        // After one tap the callback ran once and the error panel is gone, while the RequestView
        // itself stays visible.
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void pullToRefreshViewLoadsMoreOnlyWhilePagesRemainAndOnceAtATime() {
        PullToRefreshView view = new PullToRefreshView(activity);
        AtomicInteger refresh = new AtomicInteger();
        AtomicInteger more = new AtomicInteger();
        view.setPullToRefreshListener(new PullToRefreshView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.incrementAndGet();
            }

            @Override
            public void onLoadMore() {
                more.incrementAndGet();
            }
        });
        // getFooterView(true) returns the load-more footer, hidden until setFooterState(true) says
        // more pages remain.
        View footer = view.getFooterView(true);
        assertEquals(View.GONE, footer.getVisibility());
        // Clicking the hidden footer does not reach onLoadMore.
        footer.performClick();
        assertEquals(0, more.get());

        view.setFooterState(true);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Two taps give one onLoadMore call: the second arrives while the first load is still
        // running and is dropped.
        footer.performClick();
        footer.performClick();
        assertEquals(1, more.get());
        // stopLoadMore(false) ends the load and, with no further pages, hides the footer again.
        view.stopLoadMore(false);
        assertEquals(View.GONE, footer.getVisibility());

        // pullToRefresh calls onRefresh once and leaves isRefreshing true until stopRefresh clears
        // it.
        view.pullToRefresh();
        assertEquals(1, refresh.get());
        assertTrue(view.isRefreshing());
        view.stopRefresh();
        assertFalse(view.isRefreshing());
    }

    @Test
    public void lockedSwitchPassesTapsToItsClickListener() {
        Switch view = new Switch(activity);
        AtomicInteger checks = new AtomicInteger();
        AtomicInteger clicks = new AtomicInteger();
        // Separate counters for the check listener and the click listener show which one a tap
        // reaches.
        view.setOncheckListener((s, checked) -> checks.incrementAndGet());
        view.setOnClickListener(v -> clicks.incrementAndGet());
        // Unlocked, a tap toggles the switch to checked and fires the check listener once.
        view.performClick();
        assertTrue(view.isCheck());
        assertEquals(1, checks.get());

        // Locked, setChecked(false) sets the state without firing the check listener, and the
        // following tap changes nothing: checks stays 1 and isCheck stays false.
        view.setCanSwitch(false);
        view.setChecked(false);
        view.performClick();
        assertFalse(view.isCheck());
        assertEquals(1, checks.get());
        // Only the locked tap reached the click listener; the earlier unlocked tap was taken as a
        // toggle and not passed on.
        assertEquals(1, clicks.get());
    }

    @Test
    public void headerGridViewHeaderTakesAWholeRowOfPositions() {
        HeaderGridView grid = new HeaderGridView(activity);
        // With two columns the one header fills position 0 and an empty filler position 1, so the
        // two items sit at 2 and 3 for a count of 4.
        grid.setNumColumns(2);
        grid.addHeaderView(new TextView(activity));
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("rose", "ring")));
        ListAdapter adapter = grid.getAdapter();
        assertEquals(4, adapter.getCount());
        assertNull(adapter.getItem(1));
        // Header positions are not enabled while item positions are, and getItem on the filler
        // returns null.
        assertFalse(adapter.isEnabled(0));
        assertEquals("rose", adapter.getItem(2));
        assertTrue(adapter.isEnabled(2));
    }

    @Test
    public void textViewGalleryTakesANewListInPlaceOfTheOldOneEvenAnEmptyOne() {
        TextViewGallery gallery = new TextViewGallery(activity, null);
        // The second list replaces the first instead of appending, so one child remains, showing
        // "three".
        gallery.setListBean(Arrays.asList(new KeyValueBean("1", "one"), new KeyValueBean("2", "two")));
        gallery.setListBean(Arrays.asList(new KeyValueBean("3", "three")));
        // The gallery's first child is the container holding one TextView per bean.
        ViewGroup items = (ViewGroup) gallery.getChildAt(0);
        assertEquals(1, items.getChildCount());
        assertEquals("three", ((TextView) items.getChildAt(0)).getText().toString());
        // An empty list clears the container to zero children.
        gallery.setListBean(new ArrayList<KeyValueBean>());
        assertEquals(0, items.getChildCount());
    }

    @Test
    public void animatedExpandableListViewOpensAndClosesGroups() {
        AnimatedExpandableListView list = new AnimatedExpandableListView(activity);
        // The adapter reports two children for its single group; getRealChildView builds a fresh
        // TextView for each.
        list.setAdapter(new AnimatedExpandableListView.AnimatedExpandableListAdapter() {
            @Override
            public View getRealChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
                TextView text = new TextView(parent.getContext());
                text.setText("child " + c);
                return text;
            }

            @Override
            public int getRealChildrenCount(int groupPosition) {
                return 2;
            }

            @Override
            public int getGroupCount() {
                return 1;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return "group";
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return "child";
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        });
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // expandGroupWithAnimation returns true and marks the group expanded at once.
        assertTrue(list.expandGroupWithAnimation(0));
        assertTrue(list.isGroupExpanded(0));
        // Collapsing runs an animation posted on the main looper; idling it for a second lets it
        // finish before the group reads as collapsed.
        list.collapseGroupWithAnimation(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(list.isGroupExpanded(0));
        // A second collapse on an already closed group returns false.
        assertFalse(list.collapseGroupWithAnimation(0));
    }

    @Test
    public void emailFieldSuggestsTheTypedNameAtEachDomain() {
        EmailAutoCompleteTextView field = new EmailAutoCompleteTextView(activity);
        // The text typed so far, "ann@", is set before the domains, and the adapter builds one
        // suggestion per domain.
        field.setText("ann@");
        field.setAdapterString(Arrays.asList("gmail.com", "@mail.example"));
        ListAdapter adapter = field.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("ann@gmail.com", adapter.getItem(0));
        assertEquals("ann@mail.example", adapter.getItem(1));
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFit() {
        FlowLayout flow = new FlowLayout(activity);
        for (int i = 0; i < 3; i++) {
            View tag = new View(activity);
            tag.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 10));
            flow.addView(tag);
        }
        // Three 40x10 children in a width of exactly 100: the first two end at 40 and 80, the
        // third would end at 120, so it wraps to a second row.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        // Two rows of height 10 give a measured height of 20; the wrapped child starts at left 0,
        // top 10.
        assertEquals(20, flow.getMeasuredHeight());
        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(10, flow.getChildAt(2).getTop());
    }

    @Test
    public void clickListViewReportsTapsButNotDrags() {
        ClickListView list = new ClickListView(activity);
        AtomicInteger taps = new AtomicInteger();
        list.setOnCustomClickListener(taps::incrementAndGet);
        long t = SystemClock.uptimeMillis();
        // A press and release 1 px apart counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 11, 10, 0));
        assertEquals(1, taps.get());
        // Released 290 px lower, the gesture is a drag and the tap count stays at 1.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals(1, taps.get());
    }
}
