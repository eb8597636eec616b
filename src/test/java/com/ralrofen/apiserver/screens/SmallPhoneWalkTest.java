/*
 * Drives one signed-out user through the app's screens with synthetic touches and checks the
 * layout of each screen, dialog or drawer layer it reaches. Each step touches a view through
 * touch(), and open() takes the intent the previous activity started and builds the next activity
 * from it. The recursive check() walks a layer's view tree, and hit() works out which view a press
 * actually lands on. Faults from every layer go into the shared static FAULTS buffer, so the walk
 * keeps going past a faulty screen and one final assertion reports all of them together.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.activity.LoginWithEmailActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.activity.SettingsActivity;
import com.ralrofen.melvafen.activity.SplashActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * A new user's way in on a phone of 360 by 740 dp, by touch from the first screen: splash, log-in, sign-up,
 * e-mail sign-in with its error dialog, the main screen's tabs, its location prompt, its drawer and settings. On each screen every control
 * (a view with a click listener, a field or a text) is larger than 0 px, lies on the screen (or in a
 * scrolling view) and, when it takes clicks, is the view a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallPhoneWalkTest {
    /**
     * Each layer's faults are appended here under the layer's name, and open() puts the buffer
     * into its failure message. Being static, it lives for the whole class and is never cleared,
     * so it only stays meaningful while a single test writes to it.
     */
    private static final StringBuilder FAULTS = new StringBuilder();

    @Test
    public void aNewUserReachesEveryControlByTouchFromTheStart() throws Exception {
        // Facebook's SDK starts with the app on a device (its init provider); here the test starts it
        FacebookSdk.setApplicationId("0");
        FacebookSdk.sdkInitialize(MelvaFenApplication.getInstance());
        // The server is stopped in the finally block whatever fails between here and the end.
        ApiServer server = Screens.start();
        // Declared outside the try so the finally can close it; it is still null if the walk fails
        // before the main screen opens.
        ActivityController<V2MainActivity> main = null;
        try {
            // an account to sign in with, and the app as a signed-out user finds it
            Screens.register("walk@example.org", "secret7", "Wanda", true);
            // Both the stored session and the in-memory SessionBean are cleared, so nothing from
            // the registration above carries into the walk.
            SessionPreferences.logOut();
            SessionBean.setSessionBean(null);
            Screens.started(DispatcherActivity.class);

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Screens.next gives the intent the splash started; open() asserts that it exists and
            // names LoginActivity before building it.
            LoginActivity login = open(LoginActivity.class, Screens.next(splash));
            tap(login, R.id.sign_up_with_email);
            // The sign-up screen is only checked; the login activity stays alive, so the walk goes
            // back to it for the sign-in button.
            check(open(RegisterActivity.class, Screens.next(login)), "sign-up");

            tap(login, R.id.sign_in);
            LoginWithEmailActivity email = open(LoginWithEmailActivity.class, Screens.next(login));
            // With both fields still empty, this tap must bring up an error dialog, and the latest
            // shadow dialog is taken to be that dialog.
            tap(email, R.id.btn);
            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue("the empty form's dialog", error != null && error.isShowing());
            // The dialog's own decor view is the window here, so bounds and hits are measured
            // within the dialog's window rather than the activity's.
            check(error.getWindow().getDecorView(), "sign-in error dialog");
            error.dismiss();
            ((TextView) email.findViewById(R.id.email_editText)).setText("walk@example.org");
            ((TextView) email.findViewById(R.id.pass_editText)).setText("secret7");
            tap(email, R.id.btn);
            // Sign-in counts as done once the dispatcher activity has been started; await polls
            // for that.
            assertTrue("signed in", Screens.await(() -> Screens.started(DispatcherActivity.class)));

            main = MainScreen.open();
            V2MainActivity screen = main.get();
            ShadowLooper.idleMainLooper();
            // the card tab asks for the location over the screen; "not now" closes the prompt
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View prompt = screen.v2mainBinding.dialogBlurView;
            assertTrue("the location prompt", ApiAccount.await(() -> prompt.isShown() && prompt.getAlpha() == 1f));
            // Only the prompt's subtree is walked, but hits are probed through the whole decor
            // view, so a prompt control hidden under another view still fails.
            check(screen.getWindow().getDecorView(), prompt, "location prompt");
            tap(screen, R.id.btn2);
            assertTrue("the prompt closes", ApiAccount.await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content_blur) == null));
            // The tab layout's first child holds one view per tab. Touching them from the last to
            // the first leaves tab 0 selected for the drawer steps below.
            ViewGroup tabs = (ViewGroup) screen.v2mainBinding.tabLayout.getChildAt(0);
            for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
                touch(screen.getWindow().getDecorView(), tabs.getChildAt(i));
                assertEquals("tab " + i, i, screen.v2mainBinding.tabLayout.getSelectedTabPosition());
                check(screen, "main tab " + i);
            }
            // the card tab's toolbar button opens the drawer
            View navigation = null;
            // Among the window's touchables, the last ImageButton whose parent is a Toolbar is
            // kept as the drawer button.
            for (View v : screen.getWindow().getDecorView().getTouchables()) {
                if (v instanceof ImageButton && v.getParent() instanceof Toolbar) {
                    navigation = v;
                }
            }
            assertTrue("the drawer's button", navigation != null);
            touch(screen.getWindow().getDecorView(), navigation);
            DrawerLayout drawer = screen.v2mainBinding.drawerLayout;
            // 60 frames of 16 ms (about a second) let the drawer slide open: idling moves the
            // clock forward, and computeScroll() steps the drawer's settling by hand because
            // nothing draws frames here.
            for (int frame = 0; frame < 60; frame++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                drawer.computeScroll();
            }
            assertTrue("drawer open", drawer.isDrawerOpen(android.support.v4.view.GravityCompat.START));
            // Only the navigation view is checked, since the open drawer covers the content below
            // it.
            check(screen.getWindow().getDecorView(), screen.v2mainBinding.navView, "drawer");
            tap(screen, R.id.right_menu_settings);
            check(open(SettingsActivity.class, Screens.next(screen)), "settings");
            // Comparing with "" makes the failure message show every collected fault.
            assertEquals("", FAULTS.toString());
        } finally {
            MainScreen.close(main);
            Screens.stop(server);
        }
    }

    /**
     * Asserts that a touch produced an intent for the expected class, with the faults so far in
     * the message. It then runs the activity through setup(), drains posted work and checks the
     * new screen under its simple name.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertTrue("a touch opens " + screen.getSimpleName() + FAULTS, intent != null);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        check(activity, screen.getSimpleName());
        return activity;
    }

    /**
     * Looks the view up by id in the activity and presses it through the activity's decor view.
     */
    private static void tap(Activity activity, int id) {
        touch(activity.getWindow().getDecorView(), activity.findViewById(id));
    }

    /** A finger down and up at the view's middle, dispatched to the window as the screen would. */
    private static void touch(View window, View target) {
        // getLocationInWindow gives the top-left corner in window coordinates, the same frame the
        // decor view dispatches in. For example, a 100 by 40 px view at (20, 600) is pressed at
        // (70, 620).
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up uses the same point 50 ms after the down, so the pair reads as a click.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Draining the looper lets work posted by click handlers, such as activity starts and
        // dialogs, run before the caller looks.
        ShadowLooper.idleMainLooper();
    }

    private static void check(Activity activity, String screen) {
        check(activity.getWindow().getDecorView(), screen);
    }

    private static void check(View window, String screen) {
        check(window, window, screen);
    }

    /** Checks the controls of one layer of the window (a dialog or drawer over the screen covers what lies below). */
    private static void check(View window, View layer, String screen) {
        // The layer's faults are gathered locally and added under its name only when there are
        // any, so clean layers leave no line.
        StringBuilder faults = new StringBuilder();
        check(window, layer, false, faults);
        if (faults.length() > 0) {
            FAULTS.append('\n').append(screen).append(':').append(faults);
        }
    }

    /**
     * A control is a view with a click listener, or a TextView with non-empty text. Views that are
     * not VISIBLE are skipped together with their subtrees. Once below a scrolling container,
     * scrolled stays true for the whole subtree, which turns off both the bounds test and the
     * touch test there.
     */
    private static void check(View window, View v, boolean scrolled, StringBuilder faults) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = v.hasOnClickListeners() || (v instanceof TextView && ((TextView) v).getText().length() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A zero-sized control is reported and its subtree is not walked.
        if (control && (v.getWidth() == 0 || v.getHeight() == 0)) {
            faults.append("\n  0 px: ").append(name(v));
            return;
        }
        // Example: in a 1080 px wide window, a 100 px wide control at x = 1000 ends at 1100 and is
        // reported as off the screen.
        if (control && !scrolled && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > window.getWidth()
                || at[1] + v.getHeight() > window.getHeight())) {
            faults.append("\n  off the screen: ").append(name(v)).append(" at ").append(at[0]).append(',').append(at[1]);
            return;
        }
        // Only enabled clickable views outside scrolling containers are probed by touch.
        if (v.hasOnClickListeners() && v.isEnabled() && !scrolled) {
            // its middle or, for a backdrop under a dialog, one of its corners
            View reached = null;
            // Probes the centre first, then four points just inside the corners: 2 px in from the
            // left and top edges, and 3 px in from the right and bottom edges, because the last
            // pixel is at width - 1. The first probe that reaches the view ends the loop; if none
            // does, reached keeps the last probe's result for the message.
            int[][] points = {{v.getWidth() / 2, v.getHeight() / 2}, {2, 2}, {v.getWidth() - 3, 2}, {2, v.getHeight() - 3}, {v.getWidth() - 3, v.getHeight() - 3}};
            for (int[] p : points) {
                reached = hit(window, at[0] + p[0], at[1] + p[1]);
                // A hit on a descendant counts, because a child inside the clickable view takes
                // the touch on its behalf.
                if (reached == v || isAncestor(v, reached)) {
                    break;
                }
            }
            if (!(reached == v || isAncestor(v, reached))) {
                faults.append("\n  not reached by a touch: ").append(name(v)).append(", covered by ").append(name(reached));
            }
        }
        // The content child, with gravity 0, is always walked; a drawer pane is walked only while
        // open. The return skips the generic child loop below, which would walk closed drawers
        // too.
        if (v instanceof DrawerLayout) {
            DrawerLayout drawer = (DrawerLayout) v;
            for (int i = 0; i < drawer.getChildCount(); i++) {
                View child = drawer.getChildAt(i);
                boolean isDrawer = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0;
                if (!isDrawer || drawer.isDrawerOpen(child)) {
                    check(window, child, scrolled, faults);
                }
            }
            return;
        }
        if (v instanceof ViewGroup) {
            // Any of these containers can move its children into view, so their whole subtree is
            // treated as scrolled.
            boolean scrolls = scrolled || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof NestedScrollView
                    || v instanceof AbsListView || v instanceof RecyclerView || v instanceof ViewPager;
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(window, group.getChildAt(i), scrolls, faults);
            }
        }
    }

    /** The view that takes a finger put down at (x, y) of the window, as the window dispatches it. */
    private static View hit(View window, int x, int y) {
        // Sends a real ACTION_DOWN, then follows each ViewGroup's private mFirstTouchTarget, whose
        // child field is the view the group handed the touch to, down to the deepest receiver. If
        // a group has no target, the group itself is the answer, and if nothing took the touch the
        // window is returned.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        View reached = window;
        while (reached instanceof ViewGroup) {
            Object target = ReflectionHelpers.getField(reached, "mFirstTouchTarget");
            if (target == null) {
                break;
            }
            reached = ReflectionHelpers.getField(target, "child");
        }
        // The cancel clears the touch state the probe set up, so the probe never completes a
        // click.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        return reached;
    }

    /**
     * Walks the parents until one is not a View, as at the window root; the view itself does not
     * count, so callers test equality separately.
     */
    private static boolean isAncestor(View ancestor, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the class name plus the id's resource entry name; a view without an id gets the class
     * name and a trailing space.
     */
    private static String name(View v) {
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        return v.getClass().getSimpleName() + " " + id;
    }
}
