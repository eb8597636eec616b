/*
 * Checks the interests step of the old sign-up: the fragment is attached to a plain AppCompat
 * activity, and its Next is called with nothing chosen. The test expects Next to refuse and a
 * dialog to show the empty-interests error text.
 */
package com.ralrofen.melvafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The old sign-up's interests step: going on without an interest shows the error. */
@RunWith(RobolectricTestRunner.class)
public class RegisterThirdFragmentTest {

    @Test
    public void nextWithoutInterestsShowsTheErrorAndStays() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be on the activity before setup runs onCreate, since the activity and the
        // fragment's views are built from it there.
        controller.get().setTheme(R.style.ScreensTheme);
        AppCompatActivity activity = controller.setup().get();
        RegisterThirdFragment fragment = new RegisterThirdFragment();
        // commitNow attaches the fragment at once, so its views exist before Next runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        // False from Next is what keeps the user on this step.
        assertFalse(fragment.Next());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_register3_interests_empty),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
