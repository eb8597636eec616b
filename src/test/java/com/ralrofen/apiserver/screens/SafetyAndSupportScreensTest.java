package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.BlockListActivity;
import com.ralrofen.melvafen.activity.FAQActivity;
import com.ralrofen.melvafen.activity.FeedBackSubmitActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.report.ReportMoreItemFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Block and report from a user's profile, the block list, FAQ and feedback, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class SafetyAndSupportScreensTest {
    private ApiServer server;
    private SessionBean ann;
    private SessionBean bob;

    @Before
    public void start() throws Exception {
        server = Screens.start();
        bob = Screens.register("safe-bob@example.org", "secret2", "Bob", false);
        ann = Screens.register("safe-ann@example.org", "secret1", "Ann", true);
    }

    @After
    public void stop() {
        Screens.stop(server);
    }

    private String bobId() {
        return bob.getSession().getUser().getUser_id();
    }

    /** Ann opens Bob's profile and its "more" menu. */
    private PopupMenu profileMenu() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), V320UserprofileActivity.class)
                .putExtra("intent_open_userprofile_from", 1).putExtra("intent_user_id", bobId());
        V320UserprofileActivity profile = Robolectric.buildActivity(V320UserprofileActivity.class, intent).setup().get();
        View more = profile.findViewById(R.id.right_btn);
        Screens.await(() -> {
            more.performClick();
            return ShadowPopupMenu.getLatestPopupMenu();
        });
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int item) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void blockFromTheProfileShowsInTheBlockList() throws Exception {
        choose(profileMenu(), R.id.block);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> server.store().blockedEitherWay(ann.getSession().getUser().getUser_id(), bobId()));

        BlockListActivity list = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        ListView rows = Screens.await(() -> {
            ListView v = (ListView) list.findViewById(R.id.listview);
            return v.getAdapter() != null && v.getAdapter().getCount() == 1 ? v : null;
        });
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void reportFromTheProfileReachesTheServer() throws Exception {
        PopupMenu menu = profileMenu();
        V320UserprofileActivity profile = (V320UserprofileActivity) MelvaFenApplication.getInstance().currentActivity();
        choose(menu, R.id.report);
        Fragment report = Screens.await(() -> profile.getSupportFragmentManager().findFragmentById(R.id.content_blur));
        assertTrue(report instanceof ReportUserFragment);
        report.getView().findViewById(R.id.item1).performClick();
        Fragment reasons = Screens.await(() -> {
            Fragment f = profile.getSupportFragmentManager().findFragmentById(R.id.content_blur);
            return f instanceof ReportMoreItemFragment && f.getView() != null ? f : null;
        });
        android.view.ViewGroup items = (android.view.ViewGroup) reasons.getView().findViewById(R.id.item_ll);
        items.getChildAt(0).performClick();
        reasons.getView().findViewById(R.id.btn1).performClick();
        Screens.await(() -> !server.store().entries(ann.getSession().getUser().getUser_id(), "user/report").isEmpty());
        assertEquals(bobId(), server.store().entries(ann.getSession().getUser().getUser_id(), "user/report").get(0).target);
    }

    @Test
    public void faqShowsTheServersQuestions() throws Exception {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ListView list = (ListView) faq.findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getCount() >= 2);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedBackSubmitActivity feedback = Robolectric.buildActivity(FeedBackSubmitActivity.class,
                new Intent(MelvaFenApplication.getInstance(), FeedBackSubmitActivity.class).putExtra("intent_feedback_problem", true)).setup().get();
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("The map does not load");
        feedback.findViewById(R.id.submit_btn).performClick();
        Screens.await(feedback::isFinishing);
        assertEquals("The map does not load", server.store().entries(ann.getSession().getUser().getUser_id(), "feedback").get(0).content);
    }
}
