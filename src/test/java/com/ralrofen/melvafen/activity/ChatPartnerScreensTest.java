/*
 * Robolectric tests for two screens that act on a chat partner, checking what each writes into the
 * API server's store. The before-step signs up the device account through ApiAccount and creates a
 * second server-side user whose id becomes the partner. The rating test opens TagActivity with a
 * profile bean for that partner, taps the fourth star and submits, then waits for a "review"
 * entry. The blocking test opens MessageChatActivity, goes through its "more" sheet and a
 * confirmation dialog, and waits for the block to appear. account.stop() runs after each test.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The chat partner: rated (the stars are sent as a review) and blocked from the chat's "more" sheet. */
@RunWith(RobolectricTestRunner.class)
public class ChatPartnerScreensTest {
    /**
     * Device account: its server, store and user id are read by both tests.
     */
    private ApiAccount account;
    private String partner;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("partner-screens@example.org", "Pari");
        // The partner is a second account made on the server only; just its user id is kept.
        SessionBean other = ApiAccount.signUpOnly("partner-rated@example.org", "Rata");
        partner = other.getSession().getUser().getUser_id();
    }

    @After
    public void stop() {
        account.stop();
    }

    @Test
    public void ratingSendsTheStarsAndCloses() throws Exception {
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(partner);
        profile.setDisplay_name("Rata");
        profile.setGender(2);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), TagActivity.class).putExtra("intent_UserProfileItemBean", profile);
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        tag.findViewById(R.id.star4).performClick();
        // (no tag picked: the stars alone are sent)
        tag.findViewById(R.id.submit).performClick();
        // The review reaches the store asynchronously, so the test waits with ApiAccount.await
        // before reading entries.
        assertTrue("sent", ApiAccount.await(() -> !account.server.store().entries(account.userId(), "review").isEmpty()));
        List<Store.Entry> reviews = account.server.store().entries(account.userId(), "review");
        assertEquals(partner, reviews.get(0).target);
        // The review's extra holds tag keys before the bar and the star count after it, so no tags
        // and four stars give "|4".
        assertEquals("|4", reviews.get(0).extra);
        assertTrue(tag.isFinishing());
    }

    @Test
    public void chatMoreBlocksThePartnerOnConfirm() throws Exception {
        // as the matched dialog opens the chat
        MessageUserBean user = new MessageUserBean();
        user.setUserID(partner);
        user.setUsername("Rata");
        user.setGender(2);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MessageChatActivity.class)
                .putExtra("intent_user_id", partner).putExtra("intent_MessageUserBean", user);
        ActivityController<MessageChatActivity> controller = Robolectric.buildActivity(MessageChatActivity.class, intent).setup();
        MessageChatActivity chat = controller.get();
        chat.findViewById(R.id.more).performClick();
        // The latest dialog is the "more" sheet opened by the tap just before; it is kept so the
        // test can later check that it closed.
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.more_block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unlabelled step above confirms the block in the AlertDialog. setOf(blocks, userId)
        // then yields the ids this account has blocked, which must come to include the partner.
        assertTrue("blocked", ApiAccount.await(() -> account.server.store().setOf(account.server.store().blocks, account.userId()).contains(partner)));
        assertFalse(more.isShowing());
        // destroy() drives the chat activity through its pause, stop and destroy callbacks before
        // the @After step stops the account.
        controller.destroy();
    }
}
