/*
 * Drives the moments screens against the API server: the likes list, the comments screen,
 * reporting a moment, the two comment-notice lists and a profile's moments. Before each test the
 * signed-up account and a second user exist, and the second user has posted one moment. Tests
 * either change the server's store directly or send requests as one user while the session bean is
 * swapped. They then build a screen and check what it lists, what it sends and which activity it
 * starts. stored() reads that moment back from the server's store to check what reached it.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

/** Moments: who liked one (the moments list and a moment's header open it), its comments. */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {
    /**
     * Signed-up account whose session is the signed-in one for every screen; stopped after each
     * test.
     */
    private ApiAccount account;
    /**
     * Session of the second user, signed up only; it posts the moment and comments on the
     * account's own moments.
     */
    private SessionBean other;
    /**
     * The second user's moment as the server answered it; its mid keys the store and it is put
     * into the intents.
     */
    private MomentsItemBean moment;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("moments-screens@example.org", "Mona");
        other = ApiAccount.signUpOnly("moments-other@example.org", "Otto");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", other.getSession().getToken());
        params.addBodyParameter("content", "Sunset at the pier");
        // posted by the other user (requests carry the signed-in session's key)
        SessionBean.setSessionBean(other);
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, ApiAccount.url(21), new CompatRequestParams(params));
        SessionBean.setSessionBean(account.session);
        // The answer's moment object is parsed into the bean the screens expect in their intent
        // extras.
        moment = JSON.parseObject(answer).getObject("moment", MomentsItemBean.class);
    }

    @After
    public void stop() {
        account.stop();
    }

    private Store.Moment stored() {
        // Looks up the server's stored moment by the mid of the one posted in setup, so changes
        // made there are visible to the screens.
        return account.server.store().moments.get(moment.getMid());
    }

    @Test
    public void likesListShowsWhoLikedTheMoment() throws Exception {
        // The like goes straight into the store, keyed by the liker's id with a timestamp in
        // seconds.
        stored().likes.put(account.userId(), System.currentTimeMillis() / 1000);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsLikeActivity.class).putExtra("intent_MomentsItemBean", moment);
        // setup() runs the activity through its start, so its like request is already under way
        // when the list is read.
        MomentsLikeActivity likes = Robolectric.buildActivity(MomentsLikeActivity.class, intent).setup().get();
        ListView list = (ListView) likes.findViewById(R.id.listview);
        // the likers and the list's footer
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
    }

    @Test
    public void commentSentFromTheCommentsScreenIsStoredOnTheMoment() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsCommentsActivity.class).putExtra("intent_MomentsItemBean", moment);
        MomentsCommentsActivity comments = Robolectric.buildActivity(MomentsCommentsActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // The request view is hidden once the first load finishes. Only then is the count taken,
        // so the new comment adds exactly one row.
        assertTrue("loaded", ApiAccount.await(() -> comments.findViewById(R.id.request).getVisibility() == android.view.View.GONE));
        int before = list.getAdapter().getCount();
        ((EditText) comments.findViewById(R.id.edittext_content)).setText("Lovely colours");
        // Send reads the typed text and posts it as a reply on this moment.
        comments.findViewById(R.id.send_btn).performClick();
        // The server must end up with exactly one reply on the moment.
        assertTrue("stored", ApiAccount.await(() -> stored().replies.size() == 1));
        Store.Reply reply = stored().replies.get(0);
        assertEquals("Lovely colours", reply.content);
        assertEquals(account.userId(), reply.author);
        // The list also gains one row, so a count of 3 before must become 4.
        assertEquals(before + 1, list.getAdapter().getCount());
    }

    @Test
    public void reportedMomentReachesTheServerWithTheChosenReason() throws Exception {
        // as the comments screens open a moment
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsDetailsActivity.class).putExtra("intent_moment_id", moment.getMid());
        // The details screen is opened by the moment id alone and loads the moment itself.
        MomentsDetailsActivity details = Robolectric.buildActivity(MomentsDetailsActivity.class, intent).setup().get();
        assertTrue("loaded", ApiAccount.await(() -> details.findViewById(R.id.request).getVisibility() == View.GONE));
        // The more button opens a dialog, and its report item puts the report flow into the
        // content_blur fragment.
        details.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        // Runs the queued fragment transaction so that the fragment's view exists before it is
        // searched.
        ShadowLooper.idleMainLooper();
        // The first option of the report fragment is tapped.
        details.getSupportFragmentManager().findFragmentById(R.id.content_blur).getView().findViewById(R.id.item1).performClick();
        // The looper runs again so the change that tap started is applied.
        ShadowLooper.idleMainLooper();
        // The fragment at content_blur is fetched again after the looper has run, and its view
        // holds the reason rows.
        View reasons = details.getSupportFragmentManager().findFragmentById(R.id.content_blur).getView();
        ViewGroup rows = reasons.findViewById(R.id.item_ll);
        // the moment's first reasons; the second one chosen is the only one marked
        rows.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.select).getVisibility());
        // btn1 sends the report with the marked reason.
        reasons.findViewById(R.id.btn1).performClick();
        assertTrue("reported", ApiAccount.await(() -> !account.server.store().entries(account.userId(), "moment/report").isEmpty()));
        Store.Entry report = account.server.store().entries(account.userId(), "moment/report").get(0);
        // The report is stored against the moment's author, the second user, rather than against
        // the moment.
        assertEquals(other.getSession().getUser().getUser_id(), report.target);
        // Only the start of the content is checked.
        assertTrue(report.content.startsWith("3 "));
    }

    /** The other user comments on a moment of the signed-in one: a notice for them. */
    private String commentedMomentOfMine() {
        RequestParams post = new RequestParams();
        post.addBodyParameter("token", account.session.getSession().getToken());
        post.addBodyParameter("content", "Morning run");
        // Posted with the account's own token while its session is in place. The new moment's mid
        // is read from the answer's moment object.
        String mid = JSON.parseObject(HttpFactroy.sendsync(CompatHttpMethod.POST, ApiAccount.url(21), new CompatRequestParams(post)))
                .getJSONObject("moment").getString("mid");
        // The reply carries the other user's token and the mid just posted.
        RequestParams reply = new RequestParams();
        reply.addBodyParameter("token", other.getSession().getToken());
        reply.addBodyParameter("mid", mid);
        reply.addBodyParameter("content", "Well done");
        // The other user's session is swapped in only for the reply and restored right after, so
        // the account stays signed in.
        SessionBean.setSessionBean(other);
        HttpFactroy.sendsync(CompatHttpMethod.POST, ApiAccount.url(24), new CompatRequestParams(reply));
        SessionBean.setSessionBean(account.session);
        return mid;
    }

    /**
     * Returns the moment id carried by the next activity the screen started, and fails unless that
     * activity is the moment details screen. getNextStartedActivity takes the intent off the
     * queue, so a second call would not see it again.
     */
    private static String opened(Activity activity) {
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("intent_moment_id");
    }

    @Test
    public void myCommentsListsTheCommentOnMyMomentAndOpensIt() throws Exception {
        String mid = commentedMomentOfMine();
        // as the moments list's new-comments row opens it
        MomentsMyCommentsActivity comments = Robolectric.buildActivity(MomentsMyCommentsActivity.class).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // the notice and the list's footer
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
        // Row 0 is the notice; tapping it must open the commented moment.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(mid, opened(comments));
    }

    @Test
    public void tapOnMyCommentsFooterOpensNothing() throws Exception {
        commentedMomentOfMine();
        MomentsMyCommentsActivity comments = Robolectric.buildActivity(MomentsMyCommentsActivity.class).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
        // Row 1 is the footer; tapping it starts nothing, so the queue of started activities is
        // empty.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertNull(org.robolectric.Shadows.shadowOf(comments).getNextStartedActivity());
    }

    @Test
    public void newCommentsListsTheNewCommentAndOpensItsMoment() throws Exception {
        String mid = commentedMomentOfMine();
        // as the moments tab's notification button opens it
        MomentsNewCommentsActivity comments = Robolectric.buildActivity(MomentsNewCommentsActivity.class).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // Unlike the my-comments list, this count includes no footer: the one notice alone makes
        // it 1.
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 1));
        // With a notice listed, the list is shown and the empty-state group is hidden.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.pull_to_refresh_view).getVisibility());
        assertEquals(View.GONE, comments.findViewById(R.id.no_new_comments_parent).getVisibility());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(mid, opened(comments));
    }

    @Test
    public void profileMomentsListTheUsersMomentAndSendACommentOnIt() throws Exception {
        // as a profile's moments row opens them
        UserProfileItemBean otto = new UserProfileItemBean();
        // Only the user id is set; the screen loads that user's moments itself.
        otto.setUser_id(other.getSession().getUser().getUser_id());
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsProfileActivity.class).putExtra("intent_profile_Moments", otto);
        MomentsProfileActivity moments = Robolectric.buildActivity(MomentsProfileActivity.class, intent).setup().get();
        ListView list = (ListView) moments.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 1));
        assertEquals(View.GONE, moments.findViewById(R.id.no_moments_viewgroup).getVisibility());
        // The first row's comment button opens the send box that the next two lines use.
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_comment_button).performClick();
        ((EditText) moments.findViewById(R.id.send_text_edittext)).setText("Nice light");
        // The comment goes to the second user's moment, which stored() reads back.
        moments.findViewById(R.id.send_comment_button).performClick();
        assertTrue("stored", ApiAccount.await(() -> stored().replies.size() == 1));
        assertEquals("Nice light", stored().replies.get(0).content);
        // the shown reply takes the server's id
        MomentsItemBean shown = (MomentsItemBean) list.getAdapter().getItem(0);
        // The reply added to the row locally must end up carrying the rid the server assigned.
        // This is awaited because the rid is set only after the server answers.
        assertTrue(ApiAccount.await(() -> stored().replies.get(0).rid.equals(shown.getReplys().get(shown.getReplys().size() - 1).getRid())));
    }
}
