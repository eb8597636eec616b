/*
 * Tests LocateCenterHorizontalView with Gallery, a fake adapter of five 50-pixel items. The view
 * wraps Gallery in an adapter that has one spacer row at each end, so its positions are shifted by
 * one from Gallery's. Gallery records each selection as the position it was told, an "@", and its
 * holder's position minus one, so "3@3" shows the two positions agree. The tests cover sort on
 * setAdapter, the first selection, moveToPosition and its listener, selection after a scroll
 * stops, the shifting of observer ranges, and a null adapter.
 */
package com.ralrofen.wooplusmvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo gallery under the profile viewer: adapter positions behind the spacer, selection and its listener. */
@RunWith(RobolectricTestRunner.class)
public class LocateCenterHorizontalViewTest {

    /**
     * A fixed list of five blank 50 by 50 views. It keeps the selections it is told of and whether
     * sort was called.
     */
    static class Gallery extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements LocateCenterHorizontalView.IAutoLocateHorizontalView {
        final List<String> selections = new ArrayList<>();
        boolean sorted;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public View getItemView() {
            return null;
        }

        @Override
        public void onViewSelected(boolean isSelected, int position, RecyclerView.ViewHolder holder, int itemWidth) {
            if (isSelected) {
                // Subtracting one from the holder's adapter position removes the leading spacer,
                // so a matching pair means the view passed Gallery's own index.
                selections.add(position + "@" + (holder.getAdapterPosition() - 1));
            }
        }

        @Override
        public void sort() {
            // Only sets the flag, so the test can see that setAdapter calls sort.
            sorted = true;
        }
    }

    @Test
    public void movingSelectsTheItemAndTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocateCenterHorizontalView gallery = new LocateCenterHorizontalView(activity);
        gallery.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        gallery.setInitPos(0);
        gallery.setItemWidth(50);
        final List<Integer> changes = new ArrayList<>();
        // Records each position handed to the selection listener.
        gallery.setOnSelectedPositionChangedListener(changes::add);
        Gallery adapter = new Gallery();
        gallery.setAdapter(adapter);
        assertTrue(adapter.sorted);
        activity.setContentView(gallery);
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 1000, 100);
        // the spacer before the first item: the list has two more rows than the adapter
        assertEquals(7, gallery.getAdapter().getItemCount());
        // Layout alone selects the initial position 0 and tells Gallery, before any moveToPosition
        // call.
        assertEquals("0@0", adapter.selections.get(0));

        // Selects item 3. The listener hears it once, and Gallery's latest selection is "3@3".
        gallery.moveToPosition(3);
        assertEquals(3, gallery.getSelectedPosition());
        assertEquals(1, changes.size());
        assertEquals(3, (int) changes.get(0));
        assertEquals("3@3", adapter.selections.get(adapter.selections.size() - 1));

        // the same position again, or one out of range: nothing changes
        gallery.moveToPosition(3);
        // Position 5 is past the last of the five items (0 to 4).
        gallery.moveToPosition(5);
        assertEquals(1, changes.size());
    }

    /**
     * Builds the view with its adapter but does not attach or lay it out. Tests that only need
     * adapter behaviour use it directly.
     */
    private LocateCenterHorizontalView gallery(Activity activity, int initPos, Gallery adapter) {
        LocateCenterHorizontalView gallery = new LocateCenterHorizontalView(activity);
        gallery.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        gallery.setInitPos(initPos);
        gallery.setItemWidth(50);
        gallery.setAdapter(adapter);
        return gallery;
    }

    /** As gallery, shown and laid out 400 wide: spacers of 175 around items of 50. */
    private LocateCenterHorizontalView laidOut(int initPos) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocateCenterHorizontalView gallery = gallery(activity, initPos, new Gallery());
        activity.setContentView(gallery);
        gallery.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With a 400-pixel width the spacers are (400 − 50) / 2 = 175 wide, so one item sits
        // centred.
        gallery.layout(0, 0, 400, 100);
        return gallery;
    }

    @Test
    public void theInitialPositionStartsAtTheCentre() {
        LocateCenterHorizontalView gallery = laidOut(3);

        // Gallery item 3 is list row 4 because of the leading spacer. Its left edge at 175 puts
        // its centre at 200, the middle of 400.
        View selected = gallery.findViewHolderForAdapterPosition(3 + 1).itemView;
        assertEquals(175, selected.getLeft());
    }

    @Test
    public void whenAScrollStopsTheItemAtTheCentreIsSelected() {
        LocateCenterHorizontalView gallery = laidOut(3);

        // one item on: the leading spacer (175 wide) is out of view
        gallery.scrollBy(50, 0);
        // Reports the end of scrolling directly. After 50 pixels item 3's left edge is at 125, and
        // item 4 now spans 175 to 225 around the centre.
        gallery.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);

        assertEquals(4, gallery.getSelectedPosition());
    }

    @Test
    public void rangeChangesOfTheAdapterReachTheListBehindTheSpacer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gallery adapter = new Gallery();
        LocateCenterHorizontalView gallery = gallery(activity, 0, adapter);
        final List<String> told = new ArrayList<>();
        // Listens on the wrapping adapter that the view returns, not on Gallery.
        gallery.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told.add("removed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                told.add("moved " + fromPosition + ">" + toPosition);
            }
        });

        adapter.notifyItemChanged(4);
        adapter.notifyItemRangeInserted(2, 3);
        adapter.notifyItemRangeRemoved(0, 2);
        adapter.notifyItemMoved(1, 3);

        // Every start position is raised by one for the leading spacer, while counts stay the
        // same. For example, inserting 3 at 2 is reported as 3+3, and a move from 1 to 3 as 2>4.
        assertEquals(Arrays.asList("changed 5+1", "inserted 3+3", "removed 1+2", "moved 2>4"), told);
    }

    @Test
    public void aNullAdapterEmptiesTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocateCenterHorizontalView gallery = gallery(activity, 0, new Gallery());

        // Clears the adapter. The later moveToPosition(1) then leaves the selection at 0.
        gallery.setAdapter(null);

        assertNull(gallery.getAdapter());
        gallery.moveToPosition(1);
        assertEquals(0, gallery.getSelectedPosition());
    }
}
