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

    private static int check(SelectPickerItemsAdapter adapter, int position) {
        View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return row.findViewById(R.id.multiple_choose_item_selected_img).getVisibility();
    }

    @Test
    public void aRowTakenOutOfSeveralSelectedShowsUnchecked() {
        List<KeyValueBean> items = Arrays.asList(new KeyValueBean("1", "Men"), new KeyValueBean("2", "Women"),
                new KeyValueBean("4", "Others"));
        List<List<KeyValueBean>> chosen = new ArrayList<>();
        SelectPickerItemsAdapter adapter = new SelectPickerItemsAdapter(RuntimeEnvironment.getApplication(), items,
                selected -> chosen.add(new ArrayList<>(selected)), "3", null, false);
        assertEquals(View.VISIBLE, check(adapter, 0));
        adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).performClick();
        assertEquals(Arrays.asList(items.get(1), items.get(2)), chosen.get(0));
        assertEquals(View.INVISIBLE, check(adapter, 0));
        assertEquals(View.VISIBLE, check(adapter, 1));
        assertEquals(View.VISIBLE, check(adapter, 2));
    }

    @Test
    public void theOneRowLeftAfterDeselectingShowsCheckedAndNoOther() {
        List<KeyValueBean> items = Arrays.asList(new KeyValueBean("1", "Men"), new KeyValueBean("2", "Women"),
                new KeyValueBean("4", "Others"));
        List<List<KeyValueBean>> chosen = new ArrayList<>();
        SelectPickerItemsAdapter adapter = new SelectPickerItemsAdapter(RuntimeEnvironment.getApplication(), items,
                selected -> chosen.add(new ArrayList<>(selected)), "3", null, false);
        adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).performClick();
        adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication())).performClick();
        assertEquals(Arrays.asList(items.get(2)), chosen.get(1));
        assertEquals(View.INVISIBLE, check(adapter, 0));
        assertEquals(View.INVISIBLE, check(adapter, 1));
        assertEquals(View.VISIBLE, check(adapter, 2));
    }
}
