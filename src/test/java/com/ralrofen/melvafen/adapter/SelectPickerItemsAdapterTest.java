/*
 * Taps rows of a three-item picker adapter and checks both the selections it reports through its
 * callback and each row's check mark. Rows come fresh from getView each time, with no view to
 * reuse, so each mark shows the adapter's state at that moment.
 */
package com.ralrofen.melvafen.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.KeyValueBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A picker list whose rows are checked and unchecked by taps. */
@RunWith(RobolectricTestRunner.class)
public class SelectPickerItemsAdapterTest {

    /** Three items, all selected (value "3"); each change of the selection is kept in chosen. */
    private final List<KeyValueBean> items = Arrays.asList(new KeyValueBean("1", "Men"), new KeyValueBean("2", "Women"),
            new KeyValueBean("4", "Others"));
    /**
     * The callback stores a copy of each selection, so that later changes to the list it receives
     * cannot alter earlier records.
     */
    private final List<List<KeyValueBean>> chosen = new ArrayList<>();
    private final SelectPickerItemsAdapter adapter = new SelectPickerItemsAdapter(RuntimeEnvironment.getApplication(),
            items, selected -> chosen.add(new ArrayList<>(selected)), "3", null, false);

    private View row(int position) {
        // A null view to reuse means a new row is inflated each call, and the FrameLayout gives
        // the inflation a parent.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private int check(int position) {
        return row(position).findViewById(R.id.multiple_choose_item_selected_img).getVisibility();
    }

    @Test
    public void aRowTakenOutOfSeveralSelectedShowsUnchecked() {
        assertEquals(View.VISIBLE, check(0));
        row(0).performClick();
        // The first tap removes the first item, so the first report holds the other two and only
        // the first row's mark turns INVISIBLE.
        assertEquals(Arrays.asList(items.get(1), items.get(2)), chosen.get(0));
        assertEquals(View.INVISIBLE, check(0));
        assertEquals(View.VISIBLE, check(1));
        assertEquals(View.VISIBLE, check(2));
    }

    @Test
    public void theOneRowLeftAfterDeselectingShowsCheckedAndNoOther() {
        row(0).performClick();
        row(1).performClick();
        // The second tap removes the second item as well, leaving the last item as the only
        // selection and the only row marked.
        assertEquals(Arrays.asList(items.get(2)), chosen.get(1));
        assertEquals(View.INVISIBLE, check(0));
        assertEquals(View.INVISIBLE, check(1));
        assertEquals(View.VISIBLE, check(2));
    }
}
