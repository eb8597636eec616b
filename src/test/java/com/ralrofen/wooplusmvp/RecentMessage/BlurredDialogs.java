package com.ralrofen.wooplusmvp.RecentMessage;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvp.cards.CardsLocationFragment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: the dialogs that the main screen shows in its blurred container, as the chat tab's tests wait for them. */
final class BlurredDialogs {
    private BlurredDialogs() {
    }

    /** The dialog in the blurred container (a removed one stays found there, kept for the back stack). */
    static Fragment shown(FragmentActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        return shown != null && shown.isAdded() ? shown : null;
    }

    /** Runs the main looper with its clock (the blurred container's fades and layout wait on frames) until the condition holds. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(what, condition.call());
    }

    static void awaitShown(FragmentActivity main, Class<?> type) throws Exception {
        await(type.getSimpleName() + " is shown", () -> type.isInstance(shown(main)) && shown(main).getView() != null);
    }

    /** The card tab asks for the location (GPS is off) a second after the start: "later" closes it. */
    static void closeLocationPrompt(FragmentActivity main) throws Exception {
        awaitShown(main, CardsLocationFragment.class);
        Fragment location = shown(main);
        location.getView().findViewById(R.id.btn2).performClick();
        await("the location dialog is dismissed", () -> !location.isAdded());
    }
}
