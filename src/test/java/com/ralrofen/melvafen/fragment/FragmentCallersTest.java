/*
 * Runs the older screens against the API server that ApiAccount signs users up on. Each test
 * creates accounts, writes pokes, VIP expiry or moments straight into the server's store, opens a
 * screen through Robolectric, and clicks through its fragments and dialogs. It then checks the
 * views or the store. Clicks start asynchronous requests, so results are polled with
 * ApiAccount.await, and the main looper is idled by hand to run posted work and fragment
 * transactions. The last screen opened, the optional V2 main screen and the account are all torn
 * down in closeScreens after every test.
 */
package com.ralrofen.melvafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.activity.MainInterfaceActivity;
import com.ralrofen.melvafen.activity.MomentsSubmitActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.cards.CardsView;
import com.ralrofen.melvafen.cards.SearchListView;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.wooplusmvp.cards.CardsLocationFragment;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.poke.PokeActivity;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.util.concurrent.TimeUnit;

/** The old screens' fragments open from the screens that host them, and their buttons do what the code says. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCallersTest {
    /**
     * Set by every test through signUp. It is the signed-in user whose id and server store the
     * tests check against.
     */
    private ApiAccount account;
    /**
     * Holds only the last screen opened through open(), so that one screen is what closeScreens
     * destroys.
     */
    private ActivityController<?> controller;
    /** The app's main screen, which the cards presume up (they hook their undo button into it). */
    private ActivityController<V2MainActivity> mainScreen;

    @After
    public void closeScreens() throws Exception {
        // Null when a test opened no screen through open(), or when it already destroyed its
        // screen and cleared this field. The moments-closed test does this, so its screen is not
        // destroyed twice.
        if (controller != null) {
            controller.destroy();
        }
        MainScreen.close(mainScreen);
        if (account != null) {
            account.stop();
        }
    }

    /** Opens the screen as a plain start does, closed again after the test. */
    private <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, as a normal launch does.
        ActivityController<T> opened = Robolectric.buildActivity(screen).setup();
        controller = opened;
        return opened.get();
    }

    /** The signed-in user is poked by poker on the server, as the poke request stores it. */
    private Store.Poke pokedBy(String poker, String message) {
        Store.Poke poke = new Store.Poke();
        // The poke gets a fresh store id, is addressed to the signed-in user and is timestamped in
        // milliseconds. Adding it straight to the store's list means the next poke load returns it
        // without any send request. The returned object lets a test read or flip its deleted flag.
        poke.id = account.server.store().nextId();
        poke.from = poker;
        poke.to = account.userId();
        poke.message = message;
        poke.at = System.currentTimeMillis();
        account.server.store().pokes.add(poke);
        return poke;
    }

    @Test
    public void pokesScreenShowsItsGuideThenTheLockedPokesAndOffersVipOnATap() throws Exception {
        account = ApiAccount.signUp("fragment-callers-poked@example.org", "Pola");
        // signUpOnly creates a second user without changing the signed-in session. Only that
        // user's id is kept, to act as the poker.
        String poker = ApiAccount.signUpOnly("fragment-callers-poker@example.org", "Pete").getSession().getUser().getUser_id();
        pokedBy(poker, "Hi");

        PokeActivity screen = open(PokeActivity.class);
        // Runs the work the screen posted on start, so the guide dialog exists before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof CustomTipsDialog);
        assertEquals(screen.getString(R.string.Poke_guide_content),
                ((TextView) guide.findViewById(R.id.content)).getText().toString());
        // The guide is dismissed through its done button before the gallery is examined.
        guide.findViewById(R.id.done).performClick();

        Gallery gallery = screen.findViewById(R.id.gallery);
        // The pokes arrive through an asynchronous load, so the adapter count is polled until the
        // one seeded poke shows up.
        assertTrue("pokes", ApiAccount.await(() -> gallery.getAdapter().getCount() == 1));
        // not a VIP: the pokers stay hidden behind the lock
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_tips).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.message).getVisibility());
        // Calling getView with no view to reuse inflates a fresh row for position 0, so its
        // children can be checked directly. The name text is filled in but kept INVISIBLE while
        // the user is not a VIP.
        View row = gallery.getAdapter().getView(0, null, gallery);
        assertEquals("Pete", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.name).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.poke_lock_icon).getVisibility());

        // The tap on a locked poke is meant to attach PayVipFragment. Idling lets that fragment
        // transaction commit before the fragment list is scanned, and |= passes if any attached
        // fragment is one.
        gallery.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        boolean offered = false;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            offered |= fragment instanceof PayVipFragment;
        }
        assertTrue("VIP offer", offered);
    }

    @Test
    public void pokesScreenLetsAVipDeleteAPokeOnConfirm() throws Exception {
        account = ApiAccount.signUp("fragment-callers-vip-poked@example.org", "Vera");
        String poker = ApiAccount.signUpOnly("fragment-callers-vip-poker@example.org", "Vic").getSession().getUser().getUser_id();
        Store.Poke poke = pokedBy(poker, "Hey");
        // The VIP state is set on both sides. The server's user record gets an expiry one day
        // (86400 seconds) past the current time in seconds, and the client's cached UserBean gets
        // is_vip 1.
        account.server.store().users.get(account.userId()).vipExpire = System.currentTimeMillis() / 1000 + 86400;
        UserBean.getUserBean().setIs_vip(1);

        PokeActivity screen = open(PokeActivity.class);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick(); // the guide
        Gallery gallery = screen.findViewById(R.id.gallery);
        assertTrue("pokes", ApiAccount.await(() -> gallery.getAdapter().getCount() == 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.message).getVisibility());
        View row = gallery.getAdapter().getView(0, null, gallery);
        assertEquals(View.VISIBLE, row.findViewById(R.id.name).getVisibility());
        // The row's close button opens a CustomSmallDialog, and its positive button must be
        // labelled with the Delete string.
        row.findViewById(R.id.poke_close).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomSmallDialog);
        assertEquals(screen.getString(R.string.Delete), ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click sends the delete request. The test waits until the store marks the
        // poke deleted, then idles so the list update posted after the response runs before the
        // count is checked.
        assertTrue("deleted", ApiAccount.await(() -> poke.deleted));
        ShadowLooper.idleMainLooper();
        assertEquals(0, gallery.getAdapter().getCount());
    }

    @Test
    public void pokesScreenReloadedWithNoPokesLeftShowsNoneOfTheOldOnes() throws Exception {
        account = ApiAccount.signUp("fragment-callers-reload-poked@example.org", "Rita");
        String poker = ApiAccount.signUpOnly("fragment-callers-reload-poker@example.org", "Rob").getSession().getUser().getUser_id();
        Store.Poke poke = pokedBy(poker, "Yo");

        PokeActivity screen = open(PokeActivity.class);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick(); // the guide
        Gallery gallery = screen.findViewById(R.id.gallery);
        assertTrue("pokes", ApiAccount.await(() -> gallery.getAdapter().getCount() == 1));
        // The poke is marked deleted directly in the store, with no delete request, so the next
        // load returns no pokes.
        poke.deleted = true;
        // as a re-shown screen reloads
        ((PokeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content)).loadData();
        assertTrue("emptied", ApiAccount.await(() -> gallery.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.poke_none_tips).getVisibility());
    }

    @Test
    public void mainScreensCardsAskForLocationAndTheCampaignPopupWaitsThenOpensTheCampaignAndCloses() throws Exception {
        account = ApiAccount.signUp("fragment-callers-campaign@example.org", "Cara");
        // Opened first, because the cards hook their undo button into this screen.
        mainScreen = MainScreen.open();
        MainInterfaceActivity main = open(MainInterfaceActivity.class);
        ShadowLooper.idleMainLooper();
        // the cards tab finds the location off and asks to turn it on
        View blur = main.findViewById(R.id.dialog_blur_view);
        assertTrue("location asked", ApiAccount.await(() -> blur.getVisibility() == View.VISIBLE));
        // content_blur holds whichever overlay fragment is current, and at this point that is the
        // location prompt.
        Fragment location = main.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        assertTrue(location instanceof CardsLocationFragment);

        // as the main screen's campaign helper does once the campaign's picture has loaded:
        // the popup waits while the location prompt is open
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        main.showDelayDialogFragment(new PopupCampaignFragment("campaign-1", picture));
        ShadowLooper.idleMainLooper();
        // Queuing the popup must not replace the prompt, so after idling the same location
        // fragment still fills content_blur.
        assertSame(location, main.getSupportFragmentManager().findFragmentById(R.id.content_blur));
        // btn2 closes the prompt. Advancing the looper one second then lets the queued popup come
        // forward.
        location.getView().findViewById(R.id.btn2).performClick();
        assertTrue("location closed", ApiAccount.await(() -> blur.getVisibility() == View.GONE));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("popup", ApiAccount.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_blur) instanceof PopupCampaignFragment));
        Fragment popup = main.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        assertTrue("shown", ApiAccount.await(() -> blur.getVisibility() == View.VISIBLE));

        // a user whose main photo was turned down (status 5) is asked for one before the
        // campaign (the screens that the main screen opened on its start, such as the daily
        // coins, are passed over)
        UserBean.getUserBean().setStatus(5);
        // Each getNextStartedActivity call removes one recorded intent. Emptying the queue means
        // the next read is the activity started by the popup click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drained
        }
        popup.getView().findViewById(R.id.popup_click).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UploadMainPhotoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The tap on the popup also closes it, so the blur view goes away.
        assertTrue("closed on tap", ApiAccount.await(() -> blur.getVisibility() == View.GONE));

        // Showing the same campaign id again opens the popup again; having shown it once does not
        // block it.
        main.showDelayDialogFragment(new PopupCampaignFragment("campaign-1", picture));
        assertTrue("shown again", ApiAccount.await(() -> blur.getVisibility() == View.VISIBLE));
        Fragment again = main.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        again.getView().findViewById(R.id.close_btn).performClick();
        assertTrue("closed", ApiAccount.await(() -> blur.getVisibility() == View.GONE));
        // The close button starts no activity. The queue was empty after the earlier read, so any
        // new start would show up here.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void mainScreensCardsAskForTheLocationPermissionThenALikeReachesTheServer() throws Exception {
        account = ApiAccount.signUp("fragment-callers-cards@example.org", "Carla");
        String other = ApiAccount.signUpOnly("fragment-callers-cards-other@example.org", "Carl").getSession().getUser().getUser_id();
        InitCommonPreferences.setShowedCardsLikeBtnTips();
        mainScreen = MainScreen.open();
        MainInterfaceActivity main = open(MainInterfaceActivity.class);
        ShadowLooper.idleMainLooper();
        View blur = main.findViewById(R.id.dialog_blur_view);
        assertTrue("location asked", ApiAccount.await(() -> blur.getVisibility() == View.VISIBLE));
        Fragment location = main.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        // the user has turned the network location on; turning it on here asks for the permission
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.getView().findViewById(R.id.btn1).performClick();
        // The shadow records the screen's last permission request. Its first permission must be
        // fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver the permission result on its own, so the grant is recorded
        // first and the callback is then called by hand with the screen's own request code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the cards load, and the like button sends the like
        assertTrue("cards", ApiAccount.await(() -> {
            // Each poll advances the looper by 500 ms so loads and animations make progress. The
            // like button may not be inflated yet, hence the null check before isShown.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return main.findViewById(R.id.like_btn) != null && main.findViewById(R.id.like_btn).isShown();
        }));
        main.findViewById(R.id.like_btn).performClick();
        assertTrue("liked", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // likeOf is non-null once the server has stored a like from the signed-in user to the
            // other user.
            return account.server.store().likeOf(account.userId(), other) != null;
        }));
    }

    @Test
    public void mainScreensCardsAndSearchListStayWhenLeftAgainWhileTheyFade() throws Exception {
        account = ApiAccount.signUp("fragment-callers-search-back@example.org", "Sela");
        mainScreen = MainScreen.open();
        MainInterfaceActivity main = open(MainInterfaceActivity.class);
        ShadowLooper.idleMainLooper();
        CardsFragment fragment = null;
        // Finds the cards fragment among the attached fragments; if there is none, fragment stays
        // null and the next line fails the test.
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (shown instanceof CardsFragment) {
                fragment = (CardsFragment) shown;
            }
        }
        ViewGroup root = fragment.getView().findViewById(R.id.root);
        View cards = null;
        // Finds the CardsView among the root's children, so its parent can be compared after the
        // switches.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CardsView) {
                cards = root.getChildAt(i);
            }
        }
        // Drawing the root onto this offscreen canvas plays one frame, so the next switch happens
        // while the previous fade is still running.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // to the search list, and back to the cards on the next frame, while the cards still fade out
        fragment.switchViewToSearchListWithAnimation();
        root.draw(canvas);
        fragment.switchViewToCardsWithAnimation();
        ShadowLooper.idleMainLooper();
        // Switching back mid-fade must leave the cards view attached to the same root.
        assertSame(root, cards.getParent());
        // to the search list and back again, and to the search list once more while it fades out
        fragment.switchViewToSearchListWithAnimation();
        root.draw(canvas);
        fragment.switchViewToCardsWithAnimation();
        root.draw(canvas);
        fragment.switchViewToSearchListWithAnimation();
        ShadowLooper.idleMainLooper();
        View search = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SearchListView) {
                search = root.getChildAt(i);
            }
        }
        // After three switches that overlap the fades, the search list must still be a child of
        // the root.
        assertTrue(search != null);
    }

    /** The main screen opened on its moments tab once the tab lists the other user's moment; returns that moment's row. */
    private static int momentsTabListing(MainInterfaceActivity main, String content) throws Exception {
        // The camera button opens the moments tab, and it must be the fragment in content_frame.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.camera).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MomentsFragment);
        ListView list = main.findViewById(R.id.listview);
        // A one-element array lets the polling lambda hand back the row index it found.
        int[] row = {-1};
        assertTrue("moment listed", ApiAccount.await(() -> {
            // The adapter may not be attached yet on early polls, so it is null-checked on every
            // pass. The search matches the first MomentsItemBean whose content equals the text
            // given.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MomentsItemBean && content.equals(((MomentsItemBean) item).getContent())) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        }));
        // If no row matched, await returns false and the assertion above throws, so the value
        // returned here is always a found index.
        return row[0];
    }

    /** Posts a moment as another user (requests carry the signed-in session's key). */
    private static void postAs(SessionBean other, ApiAccount account, String content) {
        RequestParams params = new RequestParams();
        // The other user's token goes in the body. The session is also switched to that user for
        // the request and then set back to the signed-in account.
        params.addBodyParameter("token", other.getSession().getToken());
        params.addBodyParameter("content", content);
        SessionBean.setSessionBean(other);
        HttpFactroy.sendsync(CompatHttpMethod.POST, ApiAccount.url(21), new CompatRequestParams(params));
        SessionBean.setSessionBean(account.session);
    }

    @Test
    public void momentsTabCommentOnAMomentReachesTheServer() throws Exception {
        account = ApiAccount.signUp("fragment-callers-comment@example.org", "Cleo");
        SessionBean other = ApiAccount.signUpOnly("fragment-callers-comment-other@example.org", "Otto");
        // Posted before the screen opens, so the tab's first load already includes this moment.
        postAs(other, account, "Evening walk");
        MainInterfaceActivity main = open(MainInterfaceActivity.class);
        // the main screen's moments tab lists the moments of others
        int position = momentsTabListing(main, "Evening walk");
        assertTrue(position >= 0);
        ListView list = main.findViewById(R.id.listview);
        // A fresh row is inflated for the listed moment, and its comment button opens the comment
        // input on the main screen.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.dynamic_item_comment_button).performClick();
        ((TextView) main.findViewById(R.id.send_text_edittext)).setText("Lovely light");
        main.findViewById(R.id.send_comment_button).performClick();
        // Takes the first moment in the store, the one the other user posted, and waits for the
        // reply to land on it.
        Store.Moment moment = account.server.store().moments.values().iterator().next();
        assertTrue("replied", ApiAccount.await(() -> moment.replies.size() == 1));
        assertEquals("Lovely light", moment.replies.get(0).content);
        // The reply must carry the typed text and the signed-in user as its author.
        assertEquals(account.userId(), moment.replies.get(0).author);
    }

    @Test
    public void momentsTabPostsAPhotoFromTheAlbumAndListsIt() throws Exception {
        account = ApiAccount.signUp("fragment-callers-post@example.org", "Paula");
        SessionBean other = ApiAccount.signUpOnly("fragment-callers-post-other@example.org", "Ole");
        postAs(other, account, "Already there");
        MainInterfaceActivity main = open(MainInterfaceActivity.class);
        momentsTabListing(main, "Already there");
        // Empties the recorded for-result starts, so the next read is the album pick.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // drained
        }
        // the file provider keeps the folders of the first app it served in this JVM (an earlier test's)
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a static map, so clearing it through reflection makes FileProvider rebuild
        // its paths from this test's app.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        main.findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // the gallery hands back the picked picture
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        ShadowActivity.IntentForResult submitIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MomentsSubmitActivity.class.getName(), submitIntent.intent.getComponent().getClassName());

        // Built from the intent the main screen sent, so the submit screen gets whatever extras
        // the main screen put in it.
        MomentsSubmitActivity submit = Robolectric.buildActivity(MomentsSubmitActivity.class, submitIntent.intent).setup().get();
        ((TextView) submit.findViewById(R.id.edit)).setText("Picnic in the park");
        submit.findViewById(R.id.submit_btn).performClick();
        // The submit screen finishes once its post is done. Its result code and intent are then
        // handed back to the main screen by hand.
        assertTrue("posted", ApiAccount.await(submit::isFinishing));
        shadowOf(main).receiveResult(submitIntent.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        ListView list = main.findViewById(R.id.listview);
        MomentsItemBean first = null;
        // Takes the first moment item in the list, which must be the new post, so new posts are
        // listed ahead of the older moment.
        for (int i = 0; first == null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MomentsItemBean) {
                first = (MomentsItemBean) list.getAdapter().getItem(i);
            }
        }
        assertEquals("Picnic in the park", first.getContent());
        Store.Moment posted = null;
        for (Store.Moment moment : account.server.store().moments.values()) {
            // Keeps the last moment authored by the signed-in user. That user posted only this
            // one, so it is the new post, and it must carry the one photo.
            posted = account.userId().equals(moment.author) ? moment : posted;
        }
        assertEquals("Picnic in the park", posted.content);
        assertEquals(1, posted.photos.size());
    }

    @Test
    public void momentsTabClosedWithItsScreenNoLongerRefreshesOnVipOrUnreadChanges() throws Exception {
        account = ApiAccount.signUp("fragment-callers-closed@example.org", "Nina");
        SessionBean other = ApiAccount.signUpOnly("fragment-callers-closed-other@example.org", "Ned");
        postAs(other, account, "Morning run");
        MainInterfaceActivity main = open(MainInterfaceActivity.class);
        momentsTabListing(main, "Morning run");
        SwipeRefreshView refresh = main.findViewById(R.id.pull_to_refresh_view);
        MainViewModel model = V2MainActivity.obtainViewModel(main);
        // Waits for the first refresh to finish, so the later isRefreshing check measures only
        // what the notices cause.
        assertTrue("loaded", ApiAccount.await(() -> !refresh.isRefreshing()));
        // A notice with a count of 0 sets the baseline: the toolbar's unread flag must be false.
        RedRemindManager.notifyMomentsListener(0);
        assertEquals(Boolean.FALSE, model.toolbarMenuUnread.get());

        // Full teardown of the screen. The field is cleared so closeScreens does not destroy it a
        // second time.
        controller.pause().stop().destroy();
        controller = null;
        // the user becomes a VIP and new moment notices come in after the screen has closed
        UserBean.getUserBean().setIs_vip(1);
        // The VIP and unread notices come after destruction. The view and model references kept
        // from before must show no new refresh and no unread flag.
        VIPManager.notifyListener();
        RedRemindManager.notifyMomentsListener(3);
        assertFalse(refresh.isRefreshing());
        assertEquals(Boolean.FALSE, model.toolbarMenuUnread.get());
    }
}
