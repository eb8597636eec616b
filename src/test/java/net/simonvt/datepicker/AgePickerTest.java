/*
 * Robolectric tests that drive the pickers through their own widgets. The first types into the two
 * spinners of the picker in AgePickerMelvaFenDialog and checks that each end drags the other
 * along, so the range stays ordered, and that Done then hands that pair to the listener. The
 * second opens a date dialog on a day its month lacks, presses the positive button and checks the
 * date the listener receives.
 */
package net.simonvt.datepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgePickerTest {

    /**
     * Sets the spinner's inner EditText and fires IME_ACTION_DONE on it, as the keyboard's Done
     * key would, so the typed value goes through the same path as user input rather than through a
     * setter.
     */
    private static void type(AgePicker picker, int spinnerId, String text) {
        NumberPicker spinner = (NumberPicker) picker.findViewById(spinnerId);
        EditText input = (EditText) spinner.findViewById(net.simonvt.numberpicker.R.id.np__numberpicker_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void doneHandsOnTheRangeKeptInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgePickerMelvaFenDialog dialog = new AgePickerMelvaFenDialog(activity);
        // A final array lets the lambda store results that the test reads afterwards, since a
        // lambda may only capture effectively final locals.
        final int[] set = new int[2];
        dialog.setOnAgeSetListener((age, low, high) -> {
            set[0] = low;
            set[1] = high;
        });
        dialog.show();
        AgePicker picker = AgePickerMelvaFenDialog.mAgePicker;
        // The later steps rely on this 18 to 28 start: 50 typed into the low spinner passes the
        // high end of 28.
        assertEquals(18, picker.getMinAge());
        assertEquals(28, picker.getMaxAge());

        // low typed above high: high follows it up
        type(picker, net.simonvt.numberpicker.R.id.month, "50");
        // Here the spinner with id month holds the low age and the one with id year holds the high
        // age.
        assertEquals(50, picker.getMaxAge());
        // high typed below low: low follows it down
        type(picker, net.simonvt.numberpicker.R.id.year, "30");
        assertEquals(30, picker.getMinAge());

        dialog.findViewById(net.simonvt.numberpicker.R.id.dialog_btn_done).performClick();
        // Both ends are 30: low went up to 50 and pushed high up with it, then high was typed down
        // to 30 and pulled low down with it.
        assertEquals(30, set[0]);
        assertEquals(30, set[1]);
    }

    @Test
    public void dateDialogKeepsTheDayWithinTheMonthAndHandsTheDateOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] set = new int[3];
        DatePickerDialog dialog = new DatePickerDialog(activity, 0, (view, year, month, day) -> {
            set[0] = year;
            set[1] = month;
            set[2] = day;
        }, 1992, 1, 31);
        dialog.show();
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs any work that the click queued on the main looper before the asserts read the
        // results.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1992, set[0]);
        assertEquals(1, set[1]);
        assertEquals(29, set[2]);
    }
}
