/*
 * Opens the main screen for a signed-in user on an ApiSession server holding other users, starts
 * search with the Start_Search event and reads the found users from the ListView's rows. One test
 * picks men in the show-me option and waits for the list to shrink to Bob; the other types a low
 * age into the age picker and checks the clamped range in the picker, the search filter and the
 * age label. tearDown closes the screen through MainScreen.close before closing the ApiSession.
 */
package com.ralrofen.wooplusmvvm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.wooplusmvvm.ApiSession;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;


import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.AgePickerMelvaFenDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's search tab lists the users the API server finds, and again after its options change. */
@RunWith(RobolectricTestRunner.class)
public class SearchListFragmentTest {
    private ApiSession api;
    private ActivityController<V2MainActivity> screen;
    private V2MainActivity main;

    @Before
    public void start() throws Exception {
        api = new ApiSession();
    }

    @After
    public void stop() throws Exception {
        MainScreen.close(screen);
        api.close();
    }

    /**
     * Up to 200 rounds, each advancing the main looper by 100 ms and sleeping 25 ms so server
     * replies can arrive, then asserts once more.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The names on the list's rows (two users a row). */
    private static String names(ListView list) {
        // Each row's view is built through the adapter, not laid out; a row has user1 and, when
        // user2_root is visible, user2, so two users fill one row.
        StringBuilder names = new StringBuilder();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            names.append(((TextView) view.findViewById(R.id.user1_name)).getText()).append(' ');
            if (view.findViewById(R.id.user2_root).getVisibility() == View.VISIBLE) {
                names.append(((TextView) view.findViewById(R.id.user2_name)).getText()).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void usersFoundAreListedAndShowMeNarrowsThem() throws Exception {
        api.user("search-bob", "Bob", 1);
        api.user("search-cat", "Cat", 2);
        api.signIn("search-ann", "Ann", 2);
        screen = MainScreen.open();
        main = screen.get();
        AndroidEventManager.getInstance().runEvent(EventCode.Start_Search);
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.list);
        // Bob and Cat share one row, so a count of 1 means both are listed; Ann, the searching
        // user, is not among them.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bob Cat", names(list));

        // options: show me men only
        main.findViewById(R.id.preference_handle).performClick();
        main.findViewById(R.id.show_me_root).performClick();
        AlertDialog showMe = (AlertDialog) ShadowDialog.getLatestDialog();
        // The show-me choice is found by its key "1" in the search-gender list from JSONBean, not
        // by a fixed position.
        int men = 0;
        while (!"1".equals(JSONBean.getJSONBean().getSearchGender().get(men).getKey())) {
            men++;
        }
        showMe.getListView().performItemClick(null, men, men);
        // Next applies the options, and the list reloads with the new filter, whose match_gender
        // then reads 1.
        main.findViewById(R.id.next).performClick();
        await(() -> "Bob".equals(names(list)));
        assertEquals(1, V2MainActivity.obtainSearchViewModel(main).getFilterBean().getMatch_gender());
    }

    /**
     * Writes text into the number picker's input field of the given spinner and fires IME done, so
     * the picker takes the typed value as committed.
     */
    private static void type(AgePicker picker, int spinnerId, String text) {
        EditText input = picker.findViewById(spinnerId).findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void theAgeOptionSetsARangeWithinTheAgePickersBounds() throws Exception {
        api.signIn("search-dan", "Dan", 1);
        screen = MainScreen.open();
        main = screen.get();
        AndroidEventManager.getInstance().runEvent(EventCode.Start_Search);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.preference_handle).performClick();
        main.findViewById(R.id.age_range_root).performClick();
        AgePickerMelvaFenDialog dialog = (AgePickerMelvaFenDialog) ShadowDialog.getLatestDialog();
        AgePicker picker = AgePickerMelvaFenDialog.mAgePicker;

        // a low age past the picker's bounds stops at its top, and the high age keeps ten years above it
        type(picker, net.simonvt.numberpicker.R.id.month, "95");
        // Trace: 95 typed as the low age stops at 89 and the high age becomes 99, ten years above
        // it.
        assertEquals(89, picker.getMinAge());
        assertEquals(99, picker.getMaxAge());
        dialog.findViewById(net.simonvt.numberpicker.R.id.dialog_btn_done).performClick();
        SearchViewModel model = V2MainActivity.obtainSearchViewModel(main);
        assertEquals(89, model.getFilterBean().getMin_age());
        assertEquals(99, model.getFilterBean().getMax_age());
        // The age label is set by work posted to the main looper, so the looper runs before the
        // label reads "89 - 99".
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("89 - 99", ((TextView) main.findViewById(R.id.age_range_value)).getText().toString());
    }
}
