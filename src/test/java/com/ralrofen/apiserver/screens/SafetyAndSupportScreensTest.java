/*
 * Covers blocking from a user's profile, the block list, the FAQ and feedback against the local
 * API server. Bob and Ann register in that order, which leaves Ann signed in. profileMenu opens
 * Bob's profile as Ann and picks a "more" menu item by its title text, and find locates the menu's
 * list inside the popup.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.BlockListActivity;
import com.ralrofen.melvafen.activity.FAQActivity;
import com.ralrofen.melvafen.activity.FeedBackSubmitActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Block from a user's profile, the block list, FAQ and feedback, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class SafetyAndSupportScreensTest {
    /**
     * Its store shows the blocks and feedback entries made from the screens.
     */
    private ApiServer server;
    private SessionBean ann;
    private SessionBean bob;

    @Before
    public void start() throws Exception {
        server = Screens.start();
        // Ann registers after Bob, so every screen in these tests acts as Ann.
        bob = Screens.register("safe-bob@example.org", "secret2", "Bob", false);
        ann = Screens.register("safe-ann@example.org", "secret1", "Ann", true);
    }

    @After
    public void stop() throws Exception {
        Screens.stop(server);
    }

    /**
     * Read from Bob's session each time; it is the profile opened and the user blocked.
     */
    private String bobId() {
        return bob.getSession().getUser().getUser_id();
    }

    /** Ann opens Bob's profile (as a card or chat opens it) and picks an item of its "more" menu once the profile is loaded. */
    private V320UserprofileActivity profileMenu(int title) throws Exception {
        // 1 is the opening-source extra passed as is, and intent_user_id makes the profile Bob's.
        Intent intent = new Intent(MelvaFenApplication.getInstance(), V320UserprofileActivity.class)
                .putExtra("intent_open_userprofile_from", 1).putExtra("intent_user_id", bobId());
        V320UserprofileActivity profile = Robolectric.buildActivity(V320UserprofileActivity.class, intent).setup().get();
        View more = profile.findViewById(R.id.right_btn);
        // The more button is clicked on each poll until a popup window appears, because the menu
        // only opens once the profile has loaded.
        PopupWindow popup = Screens.await(() -> {
            more.performClick();
            return shadowOf(MelvaFenApplication.getInstance()).getLatestPopupWindow();
        });
        // The popup's content view may still be null, and the list can sit anywhere inside it, so
        // find searches for it.
        ListView items = Screens.await(() -> popup.getContentView() == null ? null : find(popup.getContentView()));
        String wanted = profile.getString(title);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their string form against the title resource, so the adapter's
            // items must render as their labels.
            if (wanted.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return profile;
            }
        }
        // The profile loaded but its menu has no item with that title.
        throw new AssertionError("no menu item " + wanted);
    }

    /**
     * Searches depth first and returns the first ListView met in child order, or null when the
     * tree holds none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void blockFromTheProfileShowsInTheBlockList() throws Exception {
        profileMenu(R.string.userprofile_menu_block);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // blockedEitherWay passes when a block exists in either direction between Ann and Bob.
        Screens.await(() -> server.store().blockedEitherWay(ann.getSession().getUser().getUser_id(), bobId()));

        BlockListActivity list = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        // The list fills after its request. Returning null until it shows exactly one row keeps
        // await polling.
        ListView rows = Screens.await(() -> {
            ListView v = (ListView) list.findViewById(R.id.listview);
            return v.getAdapter() != null && v.getAdapter().getCount() == 1 ? v : null;
        });
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void faqShowsTheServersQuestions() throws Exception {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ListView list = (ListView) faq.findViewById(R.id.listview);
        // The wait ends at the first row, and the check after it requires at least two of the
        // server's questions.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getCount() >= 2);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // intent_feedback_problem is passed as true, which is the mode the submit screen is opened
        // in.
        FeedBackSubmitActivity feedback = Robolectric.buildActivity(FeedBackSubmitActivity.class,
                new Intent(MelvaFenApplication.getInstance(), FeedBackSubmitActivity.class).putExtra("intent_feedback_problem", true)).setup().get();
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("The map does not load");
        feedback.findViewById(R.id.submit_btn).performClick();
        // The screen finishes once the feedback is sent.
        Screens.await(feedback::isFinishing);
        // The server files the entry under Ann's id with the "feedback" kind, and the first entry
        // holds the text typed in.
        assertEquals("The map does not load", server.store().entries(ann.getSession().getUser().getUser_id(), "feedback").get(0).content);
    }
}
