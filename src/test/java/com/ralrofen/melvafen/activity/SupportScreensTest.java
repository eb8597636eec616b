/*
 * Checks the help screens against a freshly signed-up account, created before each test and
 * stopped after it. The FAQ list, the account deletion and the feedback detail all load through
 * that account's server. Robolectric only records started intents, so each next screen is built by
 * hand from the intent the previous one started. started() searches the recorded intents for a
 * given screen, and textsOf() flattens a row's texts so it can be searched.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.FAQQuestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/** The FAQ's answers and deleting the account with a reason. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    /**
     * Set in signUp before each test and stopped in stop after it.
     */
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("support-screens@example.org", "Supa");
    }

    @After
    public void stop() {
        account.stop();
    }

    /** The next screen of the given class that the program started, passing over the others. */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda pass the found intent out, because captured locals
        // must be effectively final.
        final Intent[] next = new Intent[1];
        // Each poll drains every intent recorded so far and returns on the first whose component
        // is the wanted class. Intents for other screens are thrown away. await's result is not
        // checked, so the method returns null if no match ever arrives.
        ApiAccount.await(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    @Test
    public void faqQuestionOpensItsAnswer() throws Exception {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ListView list = (ListView) faq.findViewById(R.id.listview);
        // The adapter is only set once the questions have loaded from the server, so both its
        // presence and a count above zero are awaited.
        assertTrue("loaded", ApiAccount.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // A null view with position 0 and id 0 fires the list's item listener for the first
        // question.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(faq).getNextStartedActivity();
        assertEquals(FAQDetailsActivity.class.getName(), details.getComponent().getClassName());
        FAQDetailsActivity answer = Robolectric.buildActivity(FAQDetailsActivity.class, details).setup().get();
        // The question read back from the started intent is what the answer screen must show in
        // its title and content.
        FAQQuestion question = (FAQQuestion) details.getSerializableExtra("intent_faqquestion");
        assertEquals(question.getQuestion(), ((TextView) answer.findViewById(R.id.question_title)).getText().toString());
        assertEquals(question.getAnswer(), ((TextView) answer.findViewById(R.id.question_content)).getText().toString());
    }

    @Test
    public void deleteAccountWithAReasonDeletesItAndOpensLogin() throws Exception {
        // A question is built by hand and passed as the FAQ would pass it, so the delete screen
        // opens without going through the list.
        FAQQuestion question = new FAQQuestion();
        question.setQuestion("How do I delete my account?");
        question.setAnswer("Tell us why first.");
        question.setAction("delete");
        Intent intent = new Intent(MelvaFenApplication.getInstance(), FAQDeleteAccountActivity.class).putExtra("intent_faqquestion", question);
        FAQDeleteAccountActivity delete = Robolectric.buildActivity(FAQDeleteAccountActivity.class, intent).setup().get();
        delete.findViewById(R.id.delete_account).performClick();
        // The reasons screen is started for a result, so it is taken from the for-result queue.
        ShadowActivity.IntentForResult reasons = shadowOf(delete).getNextStartedActivityForResult();
        assertEquals(FAQReasonActivity.class.getName(), reasons.intent.getComponent().getClassName());

        // Built from the recorded intent so that it gets the same extras the delete screen sent.
        FAQReasonActivity reason = Robolectric.buildActivity(FAQReasonActivity.class, reasons.intent).setup().get();
        ((ListView) reason.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // "I met someone": a second chance is offered above the delete button
        ShadowDialog.getLatestDialog().findViewById(R.id.down).performClick();
        // Other screens may be started along the way, and started() passes over them to reach
        // log-in.
        Intent login = started(reason, LoginActivity.class);
        // getIntExtra defaults to 0 when the extra is missing, so only an intent that really
        // carries 401 passes.
        assertEquals(401, login.getIntExtra("error_code", 0));
        Store.User me = account.server.store().users.get(account.userId());
        assertTrue(me.deleted);
        // The reason tapped at position 0 must be stored as the content "1" of the user's first
        // delete entry.
        assertEquals("1", account.server.store().entries(me.id, "delete").get(0).content);
    }

    @Test
    public void feedbackDetailListsTheUsersFeedback() throws Exception {
        // The feedback entry is written straight into the server's store, timestamped now, so the
        // screen has exactly one item to list.
        account.server.store().addEntry(account.userId(), "feedback", null, "The app is slow", System.currentTimeMillis());
        Intent intent = new Intent(MelvaFenApplication.getInstance(), FeedBackDetailActivity.class).putExtra("intent_feedback_id", "1");
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 1));
        // getView builds the row outside any layout pass, so its texts can be read without
        // drawing.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(textsOf(row).contains("The app is slow"));
    }

    /**
     * Returns a TextView's own text. For a group it returns each child's texts, depth first, each
     * followed by "|". Any other view gives "". Example: a row holding a TextView "x" and a group
     * of "a" and "b" gives "x|a|b||".
     */
    private static String textsOf(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(textsOf(((android.view.ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }
}
