/*
 * Checks four dialogs shown over a themed Robolectric activity. AtomicInteger counters are passed
 * in as the callbacks, and each test reads them to see which button ran which callback, how many
 * times, and whether the dialog closed. The GifDialog test instead reads a static flag that the
 * class exposes through isShow().
 */
package com.ralrofen.melvafen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/** The old screens' confirmation dialogs: each button runs its callback once and closes. */
@RunWith(RobolectricTestRunner.class)
public class ScreensDialogsTest {

    private Activity screen() {
        // The theme is applied to the activity before setup() runs its creation, so dialogs built
        // on this activity later inflate their layouts under ScreensTheme.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.ScreensTheme);
        return controller.setup().get();
    }

    @Test
    public void cardLikeTipsDialogRunsLikeOrCancel() {
        Activity activity = screen();
        AtomicInteger like = new AtomicInteger();
        AtomicInteger cancel = new AtomicInteger();
        // Each method reference bumps its own counter, so after a click the pair of counts shows
        // exactly which callback ran and how many times.
        CardLikeTipsDialog dialog = new CardLikeTipsDialog(activity, like::incrementAndGet, cancel::incrementAndGet);
        dialog.show();
        dialog.findViewById(R.id.like).performClick();
        assertEquals(1, like.get());
        assertEquals(0, cancel.get());
        assertFalse(dialog.isShowing());

        // A second dialog is needed because the like click closed the first. The counters carry
        // over, so after the cancel click the expected totals are like 1 and cancel 1.
        CardLikeTipsDialog second = new CardLikeTipsDialog(activity, like::incrementAndGet, cancel::incrementAndGet);
        second.show();
        second.findViewById(R.id.cancel).performClick();
        assertEquals(1, like.get());
        assertEquals(1, cancel.get());
    }

    @Test
    public void deleteDialogDeletesOnlyFromItsButton() {
        AtomicInteger deleted = new AtomicInteger();
        DeleteDialog dialog = new DeleteDialog(screen(), "Delete this photo?", deleted::incrementAndGet);
        dialog.show();
        assertEquals("Delete this photo?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // A tap on the root closes the dialog without running the delete callback. The same
        // instance is then shown again to check that only the delete button deletes.
        dialog.findViewById(R.id.root).performClick();
        assertEquals(0, deleted.get());
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.delete).performClick();
        assertEquals(1, deleted.get());
    }

    @Test
    public void unMatchDialogNamesTheUserAndUnmatchesOnConfirm() {
        AtomicInteger unmatched = new AtomicInteger();
        UnMatchDialog dialog = new UnMatchDialog(screen(), "Ann", unmatched::incrementAndGet);
        dialog.show();
        // Only the ending is checked, so the wording that the string resource puts before the name
        // can change without breaking the test.
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().endsWith(" Ann"));
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(0, unmatched.get());
        dialog.show();
        dialog.findViewById(R.id.unmatch).performClick();
        assertEquals(1, unmatched.get());
    }

    @Test
    public void upgradeGifDialogTracksWhetherOneIsShowing() {
        GifDialog dialog = new GifDialog(screen());
        // isShow() is static and is read before any show, so it reports whether any GifDialog is
        // up. It goes true on show and false again after cancel.
        assertFalse(GifDialog.isShow());
        dialog.show();
        assertTrue(GifDialog.isShow());
        dialog.cancel();
        assertFalse(GifDialog.isShow());
    }
}
