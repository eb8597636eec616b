/*
 * Tests the moment screens, a moment's comments and polls, and the poke under Robolectric against
 * the account's API server. Each test seeds the server's store through the helpers with users,
 * moments, replies or polls. It then opens a screen with the extras its caller would send, clicks
 * rows, popup menus and dialogs, and waits with ApiAccount.await until the store or the list shows
 * the effect. Two users are signed up before each test: the session's account and a second user
 * who authors most moments. The tests that open the main screen destroy its controller in finally
 * blocks.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.animation.PokeAnimation;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.MomentsItemAuthorBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.moments.CustomHorizontalBarChartView;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Jobs of the moments lists, a moment's comments and polls, and the poke, as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMomentsJobsTest {
    /**
     * The signed-in account, whose session the screens use; its server holds the store.
     */
    private ApiAccount account;
    /**
     * Session of the second user; the tests use only its user id, as the author of moments and
     * replies.
     */
    private SessionBean other;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("profile-moments-jobs@example.org", "Maja");
        // The name "Olli" matters: reply hints and comment texts are asserted as "@Olli" and
        // "Olli：".
        other = ApiAccount.signUpOnly("profile-moments-jobs-other@example.org", "Olli");
    }

    @After
    public void stop() {
        account.stop();
    }

    private String otherId() {
        return other.getSession().getUser().getUser_id();
    }

    /**
     * Shortcut to the live store of the account's server; changes made to it show up in the
     * server's answers, and the tests read the server's writes from it.
     */
    private Store store() {
        return account.server.store();
    }

    /** A moment of the given author in the server's store. */
    private Store.Moment moment(String author, String content) {
        // The id comes from store().nextId(), and the moment is put into the moments map under
        // that id so the server lists it. The same object is returned, so tests can later read the
        // replies, likes and votes the server adds to it.
        Store.Moment mo = new Store.Moment();
        mo.mid = store().nextId();
        mo.author = author;
        mo.content = content;
        // Milliseconds now; bean() turns this into seconds, so 12345678 becomes created_at
        // "12345".
        mo.at = System.currentTimeMillis();
        store().moments.put(mo.mid, mo);
        return mo;
    }

    private Store.Reply reply(Store.Moment mo, String author, String content) {
        // Appends the reply to the moment's replies, so replies appear in the order they are
        // added.
        Store.Reply reply = new Store.Reply();
        reply.rid = store().nextId();
        reply.author = author;
        reply.content = content;
        reply.at = System.currentTimeMillis();
        mo.replies.add(reply);
        return reply;
    }

    /** The moment as the moments list holds it. */
    private MomentsItemBean bean(Store.Moment mo) {
        // Builds the list bean that the comments screen receives as an extra. The author's display
        // name is read from the store's user, and the gender is fixed at "2".
        MomentsItemAuthorBean author = new MomentsItemAuthorBean();
        author.setUser_id(mo.author);
        author.setDisplay_name(store().users.get(mo.author).name());
        author.setGender("2");
        MomentsItemBean bean = new MomentsItemBean();
        bean.setMid(mo.mid);
        bean.setContent(mo.content);
        bean.setCreated_at(String.valueOf(mo.at / 1000));
        bean.setAuthor(author);
        return bean;
    }

    /** Picks the first item of the menu that popped up last. */
    private static void pickFirstMenuItem() {
        // The popup is read from the application's shadow, which records the latest one shown.
        PopupWindow popup = shadowOf(MelvaFenApplication.getInstance()).getLatestPopupWindow();
        // The popup's content may wrap its list in other views, so find() searches it.
        ListView items = find(popup.getContentView());
        // Position 0 with a null view and id 0.
        items.performItemClick(null, 0, 0);
    }

    private static ListView find(View view) {
        // Returns the view itself if it is a ListView, or else searches its children depth-first
        // in order and returns the first hit. It returns null when nothing matches, including for
        // a view that is not a ViewGroup, because the loop condition fails at once.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void pokeFromTheGiftStoreAnimatesAndReachesThePartner() throws Exception {
        // Every media source reports a 300 ms duration and no preparation delay, so the poke's
        // player can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID(otherId());
        partner.setGender(1);
        // as the chat's gift button opens the store
        Intent intent = new Intent(MelvaFenApplication.getInstance(), GiftActivity.class)
                .putExtra("intent_MessageUserBean", partner).putExtra("intent_from_adv_message", true);
        // The partner bean and the "intent_from_adv_message" flag go in as the chat's gift button
        // would pass them.
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        GridView grid = gifts.findViewById(R.id.grid);
        // The grid's adapter is set once the gifts have loaded, so the test waits for it.
        assertTrue("gifts", ApiAccount.await(() -> grid.getAdapter() != null));
        // the poke panel heads the gift grid
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.poke_iv).performClick();
        // The click must show a PokeAnimation dialog at once.
        Dialog animation = ShadowDialog.getLatestDialog();
        assertTrue(animation instanceof PokeAnimation);
        assertTrue(animation.isShowing());
        // Exactly one poke must reach the store, addressed to the second user.
        assertTrue("poked", ApiAccount.await(() -> store().pokes.size() == 1));
        assertEquals(otherId(), store().pokes.get(0).to);
        // once the animation ends the dialog closes
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(animation.isShowing());
    }

    /**
     * Opens the comments screen for a moment and waits until its list holds rows entries. The
     * moment itself counts as a row, so one reply gives 2 and none gives 1.
     */
    private MomentsCommentsActivity comments(Store.Moment mo, int rows) throws Exception {
        // as a moment's comments line in the moments list opens it
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsCommentsActivity.class).putExtra("intent_MomentsItemBean", bean(mo));
        MomentsCommentsActivity comments = Robolectric.buildActivity(MomentsCommentsActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == rows));
        return comments;
    }

    private static void tap(ListView list, int row) {
        // Clicks the given row with a freshly built view; the row index is used as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void commentsScreenAddressesTheReplyToTheTappedCommentsAuthor() throws Exception {
        Store.Moment mo = moment(otherId(), "Rainy harbour");
        reply(mo, otherId(), "Taken this morning");
        MomentsCommentsActivity comments = comments(mo, 2);
        // Row 1 is the reply, so the answer is addressed to its author.
        tap(comments.findViewById(R.id.listview), 1);
        EditText edit = comments.findViewById(R.id.edittext_content);
        assertEquals("@Olli", edit.getHint().toString());
        edit.setText("Looks cold");
        comments.findViewById(R.id.send_btn).performClick();
        assertTrue("sent", ApiAccount.await(() -> mo.replies.size() == 2));
        // The sent reply's ref is the tapped comment author's id, and the hint is cleared after
        // sending.
        assertEquals(otherId(), mo.replies.get(1).ref);
        assertEquals("", edit.getHint().toString());
    }

    @Test
    public void commentsScreenAddressesTheReplyToTheMomentsAuthorWhenTheMomentIsTapped() throws Exception {
        Store.Moment mo = moment(otherId(), "First snow");
        MomentsCommentsActivity comments = comments(mo, 1);
        // Row 0 is the moment itself, so the answer goes to the moment's author.
        tap(comments.findViewById(R.id.listview), 0);
        EditText edit = comments.findViewById(R.id.edittext_content);
        assertEquals("@Olli", edit.getHint().toString());
        edit.setText("Already?");
        comments.findViewById(R.id.send_btn).performClick();
        assertTrue("sent", ApiAccount.await(() -> mo.replies.size() == 1));
        assertEquals(otherId(), mo.replies.get(0).ref);
    }

    @Test
    public void commentsScreenDeletesMyOwnCommentFromItsMenu() throws Exception {
        // The reply is by the session's own user, so its menu's first item deletes it.
        Store.Moment mo = moment(otherId(), "New bike");
        reply(mo, account.userId(), "Fast one");
        MomentsCommentsActivity comments = comments(mo, 2);
        tap(comments.findViewById(R.id.listview), 1);
        pickFirstMenuItem();
        assertTrue("deleted", ApiAccount.await(() -> mo.replies.isEmpty()));
        // Only the moment's own row is left after the delete.
        assertEquals(1, ((ListView) comments.findViewById(R.id.listview)).getAdapter().getCount());
        comments.findViewById(R.id.back_btn).performClick();
        assertTrue(comments.isFinishing());
    }

    /** The moments list of a profile, as its moments row opens it, once it lists the given count. */
    private static ListView profileMoments(String userId, int count) throws Exception {
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(userId);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsProfileActivity.class).putExtra("intent_profile_Moments", profile);
        MomentsProfileActivity moments = Robolectric.buildActivity(MomentsProfileActivity.class, intent).setup().get();
        ListView list = moments.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return list;
    }

    @Test
    public void profileMomentsLoadedPageByPageListEachMomentOnce() throws Exception {
        // 45 moments with distinct contents. Pages of 20 give counts of 20, then 40 after the
        // first loadMore, then 45 after the second.
        for (int i = 0; i < 45; i++) {
            moment(otherId(), "Moment " + i);
        }
        ListView list = profileMoments(otherId(), 20);
        // The cast holds because the list's context is the activity that profileMoments built.
        MomentsProfileActivity moments = (MomentsProfileActivity) list.getContext();
        moments.loadMore();
        assertTrue("second page", ApiAccount.await(() -> contents(list).size() == 40));
        moments.loadMore();
        assertTrue("third page", ApiAccount.await(() -> contents(list).size() == 45));
        // The set of contents has 45 members only if no moment is listed twice.
        assertEquals(45, new HashSet<>(contents(list)).size());
    }

    @Test
    public void likeOnAListedMomentReachesTheServerAndASecondTapTakesItBack() throws Exception {
        Store.Moment mo = moment(otherId(), "Mountain hut");
        ListView list = profileMoments(otherId(), 1);
        // The row view is built once and reused, so both clicks go to the same like button.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dynamic_item_like_button).performClick();
        // The server keys likes by user id; after the like, the row's likes group is shown and the
        // bean counts 1.
        assertTrue("liked", ApiAccount.await(() -> mo.likes.containsKey(account.userId())));
        assertEquals(View.VISIBLE, row.findViewById(R.id.dynamic_item_likes_viewgroup).getVisibility());
        assertEquals(1, ((MomentsItemBean) list.getAdapter().getItem(0)).getLikes_count());
        row.findViewById(R.id.dynamic_item_like_button).performClick();
        // A second tap removes the like from the server and brings the count back to 0.
        assertTrue("unliked", ApiAccount.await(() -> mo.likes.isEmpty()));
        assertEquals(0, ((MomentsItemBean) list.getAdapter().getItem(0)).getLikes_count());
    }

    @Test
    public void likeWithoutAnAcceptedMainPhotoAsksForOneAndSendsNothing() throws Exception {
        moment(otherId(), "Harbour lights");
        // the main photo was turned down
        SessionBean.getSessionBean().getSession().getUser().setStatus(5);
        ListView list = profileMoments(otherId(), 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_like_button).performClick();
        // The tap must start the main photo upload screen instead of liking.
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(UploadMainPhotoActivity.class.getName(), next.getComponent().getClassName());
        // nothing was liked (a like counts on the moment at once and is then sent)
        assertEquals(0, ((MomentsItemBean) list.getAdapter().getItem(0)).getLikes_count());
    }

    @Test
    public void myListedMomentIsDeletedFromItsMoreMenu() throws Exception {
        // A moment by the session's own user, so the first item of its more menu deletes it.
        Store.Moment mo = moment(account.userId(), "Old post");
        ListView list = profileMoments(account.userId(), 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_more_button).performClick();
        pickFirstMenuItem();
        // The row leaves the list at once; the server delete is then awaited.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue("deleted", ApiAccount.await(() -> !store().moments.containsKey(mo.mid)));
    }

    /** An official poll with two options, posted by the operators' account. */
    private Store.Moment poll() {
        // Marked official with flag 1, given a title and two options with store ids, and authored
        // by the second user; the content stays empty.
        Store.Moment mo = moment(otherId(), "");
        mo.official = 1;
        mo.title = "Tea or coffee?";
        for (String name : new String[]{"Tea", "Coffee"}) {
            Store.Option option = new Store.Option();
            option.id = store().nextId();
            option.name = name;
            mo.options.add(option);
        }
        return mo;
    }

    @Test
    public void pollInTheMomentsListTakesTheVoteAndShowsTheShares() throws Exception {
        Store.Moment mo = poll();
        // Tea starts with 3 votes and coffee with none.
        mo.options.get(0).votes = 3;
        ListView list = profileMoments(otherId(), 1);
        ViewGroup bars = list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_barchart_viewgroup);
        assertEquals(View.VISIBLE, bars.getVisibility());
        // One bar per option, in the options' order, so child 1 is coffee.
        assertEquals(2, bars.getChildCount());
        CustomHorizontalBarChartView coffee = (CustomHorizontalBarChartView) bars.getChildAt(1);
        assertEquals("Coffee", coffee.getLeftText());
        coffee.findViewById(R.id.container_barchartview).performClick();
        // 3 of 4 votes for tea, 1 for coffee
        assertEquals("75%", ((CustomHorizontalBarChartView) bars.getChildAt(0)).getRightText());
        assertEquals("25%", coffee.getRightText());
        // The server stores the coffee vote and records the session user among the voters.
        assertTrue("voted", ApiAccount.await(() -> mo.options.get(1).votes == 1));
        assertTrue(mo.votes.contains(account.userId()));
    }

    @Test
    public void pollsHeaderInTheMomentsListOpensTheSystemProfile() throws Exception {
        // Only the poll is seeded, so the list's single row is the poll.
        poll();
        ListView list = profileMoments(otherId(), 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.author_header_view).performClick();
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(SystemProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void votedPollOpenedFromANoticeShowsItsResults() throws Exception {
        Store.Moment mo = poll();
        mo.options.get(0).votes = 1;
        mo.options.get(1).votes = 3;
        // The session user has already voted, so the details screen shows results. Coffee has 3 of
        // 4 votes, written here with one decimal as "75.0%".
        mo.votes.add(account.userId());
        // as the new comments screen opens the moment of a notice
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsDetailsActivity.class)
                .putExtra("intent_moment_id", mo.mid).putExtra("intent_moment_official", 1);
        // The moment id and the official flag go in as the new comments screen would pass them.
        MomentsDetailsActivity details = Robolectric.buildActivity(MomentsDetailsActivity.class, intent).setup().get();
        // The request view goes to GONE once the moment has loaded.
        assertTrue("loaded", ApiAccount.await(() -> details.findViewById(R.id.request).getVisibility() == View.GONE));
        ListView list = details.findViewById(R.id.listview);
        ViewGroup bars = list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_barchart_viewgroup);
        assertEquals(2, bars.getChildCount());
        CustomHorizontalBarChartView coffee = (CustomHorizontalBarChartView) bars.getChildAt(1);
        assertEquals("Coffee", coffee.getLeftText());
        assertEquals("75.0%", coffee.getRightText());
    }

    @Test
    public void listedMomentsHeaderOpensTheAuthorsProfileWithTheInterestsWeShare() throws Exception {
        // Interests come from JSONBean's first group. The second user gets the first two, and the
        // session user only the first, so exactly one interest is shared.
        List<InterestsBean> interests = JSONBean.getJSONBean().getInterests().get(0).getInterests();
        store().users.get(otherId()).interests.addAll(Arrays.asList(interests.get(0).getIid(), interests.get(1).getIid()));
        SessionBean.getSessionBean().getSession().getUser().setInterests(Collections.singletonList(interests.get(0).getIid()));
        moment(otherId(), "Jam session");
        ListView list = profileMoments(otherId(), 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.author_header_view).performClick();
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // The header tap passes the author's id as "intent_user_id".
        assertEquals(otherId(), next.getStringExtra("intent_user_id"));
        // Builds the profile screen from the intent the header tap started.
        V320UserprofileActivity profile = Robolectric.buildActivity(V320UserprofileActivity.class, next).setup().get();
        ViewGroup both = profile.findViewById(R.id.container_both_interest_userpro);
        // the profile fills in after its buttons' entrance animation
        assertTrue("shown", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Expects one group with one child, the single shared interest.
            return both.getChildCount() == 1 && ((ViewGroup) both.getChildAt(0)).getChildCount() == 1;
        }));
        TextView shared = ((ViewGroup) both.getChildAt(0)).getChildAt(0).findViewById(R.id.desc_interests_textview);
        assertEquals(interests.get(0).getName(), shared.getText().toString());
    }

    @Test
    public void blockFromAListedMomentsMoreMenuReachesTheServer() throws Exception {
        moment(otherId(), "Quiet street");
        ListView list = profileMoments(otherId(), 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_more_button).performClick();
        PopupWindow popup = shadowOf(MelvaFenApplication.getInstance()).getLatestPopupWindow();
        // Position 1 of the more menu is clicked; the confirm dialog that follows is accepted with
        // its positive button.
        find(popup.getContentView()).performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting the dialog must make the store record a block between the two users.
        assertTrue("blocked", ApiAccount.await(() -> store().blockedEitherWay(account.userId(), otherId())));
    }

    @Test
    public void photoOfAListedMomentOpensTheFullScreenPagerOnTheShownPhoto() throws Exception {
        // Seeds an older moment with two photos, then a newer text-only one; the list shows the
        // newer first, so the photo moment is row 1.
        Store.Moment older = moment(otherId(), "Two views");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Store.Photo photo = new Store.Photo();
            photo.url = account.server.url() + "photos/" + name;
            older.photos.add(photo);
        }
        moment(otherId(), "Newer words");
        ListView list = profileMoments(otherId(), 2);
        // the older moment is the second row; it shows its first photo
        list.getAdapter().getView(1, null, list).findViewById(R.id.moment_pic).performClick();
        Intent pager = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets both photo URLs and starts at index 0, the photo shown in the row.
        assertEquals(2, pager.getStringArrayExtra("image_urls").length);
        assertEquals(0, pager.getIntExtra("image_index", -1));
    }

    @Test
    public void momentDetailsListTheMomentAndItsRepliesAndAReplysHeadOpensItsAuthor() throws Exception {
        Store.Moment mo = moment(otherId(), "Garden party");
        Store.Reply answer = reply(mo, otherId(), "See you there");
        // The reply refers to the session user, so its text begins with "@Maja".
        answer.ref = account.userId();
        // as the comments screens open a moment
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsDetailsActivity.class).putExtra("intent_moment_id", mo.mid);
        MomentsDetailsActivity details = Robolectric.buildActivity(MomentsDetailsActivity.class, intent).setup().get();
        ListView list = details.findViewById(R.id.listview);
        // the header, the moment's words, the reply and the list's footer
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        // Name and text are joined by a full-width colon, not an ASCII one.
        assertEquals("Olli：Garden party", text(list, 1));
        assertEquals("Olli：@Maja See you there", text(list, 2));
        // The reply row's header opens the profile of the reply's author, not the moment's.
        list.getAdapter().getView(2, null, list).findViewById(R.id.header).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(V320UserprofileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otherId(), next.getStringExtra("intent_user_id"));
    }

    private static String text(ListView list, int row) {
        // Builds the row's view afresh and reads its comment text.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.comment)).getText().toString();
    }

    private static List<String> contents(ListView list) {
        // Collects only the items that are MomentsItemBean, so headers and footers are skipped. It
        // returns an empty list while the adapter is null.
        List<String> shown = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MomentsItemBean) {
                shown.add(((MomentsItemBean) list.getAdapter().getItem(i)).getContent());
            }
        }
        return shown;
    }

    @Test
    public void momentsTabFilterListsOnlyTheChosenGendersMoments() throws Exception {
        // A third user whose stored gender field is "1" authors "His moment".
        String man = ApiAccount.signUpOnly("profile-moments-jobs-man@example.org", "Mads").getSession().getUser().getUser_id();
        store().users.get(man).fields.put("gender", "1");
        moment(man, "His moment");
        moment(otherId(), "Her moment");
        // The controller is kept so the finally block can destroy the main screen even if an
        // assertion fails.
        ActivityController<MainInterfaceActivity> controller = Robolectric.buildActivity(MainInterfaceActivity.class).setup();
        try {
            MainInterfaceActivity main = controller.get();
            // Runs the work the main screen posted on start before the tab click.
            ShadowLooper.idleMainLooper();
            // the main screen's moments tab
            main.findViewById(R.id.camera).performClick();
            ShadowLooper.idleMainLooper();
            // The moments tab is the fragment shown in content_frame.
            View tab = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            ListView list = tab.findViewById(R.id.listview);
            assertTrue("listed", ApiAccount.await(() -> contents(list).size() == 2));
            ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
            // the filter's second choice: women
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            // Each poll advances the looper by 100 ms so the filtered reload can run; the list
            // must then hold only the second user's moment.
            assertTrue("filtered", ApiAccount.await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return contents(list).equals(Collections.singletonList("Her moment"));
            }));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void likesRowOfAListedMomentOpensWhoLikedIt() throws Exception {
        Store.Moment mo = moment(otherId(), "Sunday market");
        // A like by the second user makes the likes row visible and clickable.
        mo.likes.put(otherId(), System.currentTimeMillis());
        ListView list = profileMoments(otherId(), 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_likes_viewgroup).performClick();
        Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MomentsLikeActivity.class.getName(), next.getComponent().getClassName());
        // The likes screen receives the moment's bean, checked here by its mid.
        assertEquals(mo.mid, ((MomentsItemBean) next.getSerializableExtra("intent_MomentsItemBean")).getMid());
    }

    /** The text line of a listed moment's comment row (0 is the moment's own words). */
    private static View commentLine(ListView list, int line) {
        // Builds row 0 and takes the given child of its comment group.
        ViewGroup lines = list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_comment_viewgroup);
        return lines.getChildAt(line).findViewById(R.id.circle_item_commentContentTx);
    }

    @Test
    public void tappedCommentInTheListIsAnsweredToItsAuthor() throws Exception {
        Store.Moment mo = moment(otherId(), "Lake swim");
        reply(mo, otherId(), "Water was cold");
        ListView list = profileMoments(otherId(), 1);
        commentLine(list, 1).performClick();
        Activity screen = (Activity) list.getContext();
        // The reply box belongs to the list screen itself, not to a separate comments screen.
        EditText edit = screen.findViewById(R.id.send_text_edittext);
        assertEquals("@Olli", edit.getHint().toString());
        edit.setText("Brave");
        screen.findViewById(R.id.send_comment_button).performClick();
        assertTrue("sent", ApiAccount.await(() -> mo.replies.size() == 2));
        // The sent reply refers to the tapped comment's author.
        assertEquals(otherId(), mo.replies.get(1).ref);
    }

    @Test
    public void myCommentInTheListIsDeletedFromItsMenu() throws Exception {
        Store.Moment mo = moment(otherId(), "Book club");
        // A reply by the session user, so the first item of its menu deletes it.
        reply(mo, account.userId(), "Count me in");
        ListView list = profileMoments(otherId(), 1);
        commentLine(list, 1).performClick();
        pickFirstMenuItem();
        assertTrue("deleted", ApiAccount.await(() -> mo.replies.isEmpty()));
        // The delete also removes the reply from the listed bean, not only on the server.
        assertTrue(((MomentsItemBean) list.getAdapter().getItem(0)).getReplys().isEmpty());
    }

    @Test
    public void momentsTabTakesAPhotoWithTheCameraAndOpensTheSubmitScreenWithIt() throws Exception {
        // Grants the camera permission so the take_photo click can start the capture intent.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        moment(otherId(), "Already here");
        ActivityController<MainInterfaceActivity> controller = Robolectric.buildActivity(MainInterfaceActivity.class).setup();
        try {
            MainInterfaceActivity main = controller.get();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.camera).performClick();
            ShadowLooper.idleMainLooper();
            ListView list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
            assertTrue("listed", ApiAccount.await(() -> contents(list).size() == 1));
            // Drains the starts already queued by the main screen, so the next one read is the
            // camera's.
            while (shadowOf(main).getNextStartedActivityForResult() != null) {
                // drained
            }
            // the file provider keeps the folders of the first app it served in this JVM (an earlier test's)
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // The cache is a private static map, so reflection opens it and get() reads it with a
            // null instance; clearing it makes the provider rebuild its roots for this run's app.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            main.findViewById(R.id.take_photo).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The capture intent must name an output location for the picture.
            assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
            // the camera writes its picture to the file it was given
            try (FileOutputStream out = new FileOutputStream(SelectPhotoManager.tempFile)) {
                Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The data intent is null because the picture is already in the output file.
            shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult submit = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MomentsSubmitActivity.class.getName(), submit.intent.getComponent().getClassName());
            // The submit screen gets a path to a non-empty file.
            assertTrue(new File(submit.intent.getStringExtra("file")).length() > 0);
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void reportedListedMomentLeavesTheListAndReachesTheServer() throws Exception {
        moment(otherId(), "Spam offer");
        // The moment is by the second user, so the first item of its more menu is the report.
        ListView list = profileMoments(otherId(), 1);
        MomentsProfileActivity screen = (MomentsProfileActivity) list.getContext();
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_item_more_button).performClick();
        pickFirstMenuItem();
        // Lets the fragment transaction run, so content_blur holds the new fragment before it is
        // read.
        ShadowLooper.idleMainLooper();
        screen.getSupportFragmentManager().findFragmentById(R.id.content_blur).getView().findViewById(R.id.item1).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up again after the looper runs, because the reasons view replaces
        // the first one.
        View reasons = screen.getSupportFragmentManager().findFragmentById(R.id.content_blur).getView();
        ((ViewGroup) reasons.findViewById(R.id.item_ll)).getChildAt(0).performClick();
        // Picks the first reason, then submits with btn1.
        reasons.findViewById(R.id.btn1).performClick();
        // The server must log a "moment/report" entry for the session user, and the row must leave
        // the list.
        assertTrue("reported", ApiAccount.await(() -> !store().entries(account.userId(), "moment/report").isEmpty()));
        assertTrue("dropped", ApiAccount.await(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void momentsTabNotificationsOpenTheNewCommentsScreen() throws Exception {
        // The controller is destroyed in finally even if an assertion fails.
        ActivityController<MainInterfaceActivity> controller = Robolectric.buildActivity(MainInterfaceActivity.class).setup();
        try {
            MainInterfaceActivity main = controller.get();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.camera).performClick();
            ShadowLooper.idleMainLooper();
            View tab = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            // Drains the starts made while opening the main screen, so the next read is the
            // notification's.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // drained
            }
            ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.notification, 0);
            // The toolbar's notification action must start the new comments screen.
            assertEquals(MomentsNewCommentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            controller.destroy();
        }
    }
}
