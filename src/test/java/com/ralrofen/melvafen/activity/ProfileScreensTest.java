/*
 * Robolectric tests that drive the profile screens against a local API server account. Before each
 * test a fresh account is signed up and given a profile bean, and after each test the account is
 * stopped. Each test builds a screen from an intent that carries that bean, clicks through the
 * views, then checks the result intent the screen finishes with and the user record the server
 * stored. Gift tests put gifts straight into the server's store, and most tests poll with
 * ApiAccount.await because loading and saving finish asynchronously.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The own profile's edit screens, opened as the profile page opens them, saving to the API server, and
 * another user's profile page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Set by signUp for each test and used by every helper; stop() shuts it down so the next test
     * starts from a new account.
     */
    private ApiAccount account;
    /**
     * Sent to each screen under "user_profile"; a test that needs other values, such as interests,
     * sets them before calling edit.
     */
    private UserProfileItemBean profile;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("profile-screens@example.org", "Prof");
        profile = new UserProfileItemBean();
        profile.setUser_id(account.userId());
        profile.setGender(2);
        profile.setAbout_me("Tea and trains");
    }

    @After
    public void stop() {
        account.stop();
    }

    /**
     * Targets the given screen and attaches the shared profile under the key the edit screens read
     * and also return their result in.
     */
    private Intent edit(Class<? extends Activity> screen) {
        return new Intent(MelvaFenApplication.getInstance(), screen).putExtra("user_profile", profile);
    }

    /**
     * Reads the current user straight from the server store, so assertions check what was saved
     * and not only what the screen handed back.
     */
    private Store.User me() {
        return account.server.store().users.get(account.userId());
    }

    /**
     * Saving is asynchronous, so this waits for the screen to finish before reading its result; a
     * timeout fails with the given message, and a result other than RESULT_OK fails too.
     */
    private static Intent resultOf(Activity activity) throws InterruptedException {
        assertTrue("the screen closes", ApiAccount.await(activity::isFinishing));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void aboutListShowsTheAnswersAndOpensTheTappedOne() {
        // setup() runs create, start and resume, so the views are laid out and filled from the
        // intent's profile.
        AboutListActivity about = Robolectric.buildActivity(AboutListActivity.class, edit(AboutListActivity.class)).setup().get();
        assertEquals("Tea and trains", ((TextView) about.findViewById(R.id.about_me_text)).getText().toString());
        about.findViewById(R.id.first_date).performClick();
        ShadowActivity.IntentForResult next = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(UserAboutEditActivity.class.getName(), next.intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail, so this checks that the tapped row passed
        // item 4.
        assertEquals(4, next.intent.getIntExtra("intent_info_edit_item", 0));
    }

    @Test
    public void interestsAreSavedAsTheGivenSelection() throws Exception {
        // Takes the id of the first interest in the first group of the bundled configuration.
        String interest = JSONBean.getJSONBean().getInterests().get(0).getInterests().get(0).getIid();
        profile.setInterests(Collections.singletonList(interest));
        MyInterestsActivity interests = Robolectric.buildActivity(MyInterestsActivity.class, edit(MyInterestsActivity.class)).setup().get();
        interests.findViewById(R.id.submit_btn).performClick();
        resultOf(interests);
        assertEquals(Collections.singletonList(interest), me().interests);
    }

    @Test
    public void personalDetailsSavesThePickedOccupation() throws Exception {
        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, edit(PersonalDetailsActivity.class)).setup().get();
        details.findViewById(R.id.btextview_occupation_myuserpro).performClick();
        // The occupation click opened this picker, so it is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.select_picker_list);
        // Builds and clicks the row at position 1, which is expected to match the configuration
        // occupation at index 1 read on the next line.
        list.getAdapter().getView(1, null, list).performClick();
        String occupation = JSONBean.getJSONBean().getOccupation().get(1).getKey();
        details.findViewById(R.id.submit_btn).performClick();
        UserProfileItemBean back = (UserProfileItemBean) resultOf(details).getSerializableExtra("user_profile");
        assertEquals(occupation, back.getOccupation());
        assertEquals(occupation, me().fields.get("occupation"));
        // Picking a row must also close the picker.
        assertTrue(!picker.isShowing());
    }

    /** A gift (the first of the store) on the server, as a send leaves it. */
    private void storeGift(String id, String from, String to, String words) {
        // Added to the store directly rather than through a send request, with the current time as
        // its timestamp.
        Store.Gift gift = new Store.Gift();
        gift.id = id;
        gift.commodityId = "1";
        gift.from = from;
        gift.to = to;
        gift.words = words;
        gift.at = System.currentTimeMillis();
        account.server.store().gifts.add(gift);
    }

    @Test
    public void myGiftsListsTheGiftsReceived() throws Exception {
        // A second user acts as the sender, so the list must show this user's display name,
        // "Gifty".
        String from = ApiAccount.signUpOnly("profile-gift-sender@example.org", "Gifty").getSession().getUser().getUser_id();
        storeGift("g-profile-1", from, account.userId(), "For you");
        MyGiftsActivity gifts = Robolectric.buildActivity(MyGiftsActivity.class).setup().get();
        ListView list = (ListView) gifts.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2)); // the gift and the footer
        MyGiftBean shown = (MyGiftBean) list.getAdapter().getItem(0);
        assertEquals("For you", shown.getGift_words());
        assertEquals("Gifty", shown.getSender().getDisplay_name());
    }

    @Test
    public void profileOfAUserWithGiftsShowsTheirCount() throws Exception {
        String to = ApiAccount.signUpOnly("profile-gift-receiver@example.org", "Rita").getSession().getUser().getUser_id();
        // Here the signed-up user is the sender and the words are left null, since only the
        // receiver's gift count is checked.
        storeGift("g-profile-2", account.userId(), to, null);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), UserProfileActivity.class).putExtra("intent_user_id", to);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // The title can still be null before the profile loads, and it must read the GIFTS string
        // followed by "(1)" for the single gift.
        assertTrue("the gifts are counted", ApiAccount.await(() -> {
            TextView title = profile.findViewById(R.id.text_gift);
            return title != null && (profile.getString(R.string.GIFTS) + "(1)").equals(title.getText().toString());
        }));
    }

    @Test
    public void infoEditSavesTheEditedText() throws Exception {
        // Item 3 selects the never_do field, as the assertions on the returned bean and the server
        // record show.
        Intent intent = edit(InfoEditActivity.class).putExtra("intent_info_edit_item", 3);
        InfoEditActivity info = Robolectric.buildActivity(InfoEditActivity.class, intent).setup().get();
        ((android.widget.EditText) info.findViewById(R.id.edit_text)).setText("Skip breakfast");
        info.findViewById(R.id.done).performClick();
        UserProfileItemBean back = (UserProfileItemBean) resultOf(info).getSerializableExtra("user_profile");
        assertEquals("Skip breakfast", back.getNever_do());
        assertEquals("Skip breakfast", me().fields.get("never_do"));
    }

    @Test
    public void aboutMeSubmitWithoutANetworkClosesItsLoadingDialog() throws Exception {
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, edit(AboutMeActivity.class)).setup().get();
        ((EditText) about.findViewById(R.id.edit)).setText("Tea, trains and long walks");
        // no network: the request fails without reaching the server
        shadowOf((ConnectivityManager) MelvaFenApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        about.findViewById(R.id.submit_btn).performClick();
        // The submit click opened this dialog, so it is the latest one and must be the loading
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue("the loading dialog closes", ApiAccount.await(() -> !loading.isShowing()));
        // A failed request keeps the screen open, while successful saves finish with RESULT_OK.
        assertFalse(about.isFinishing());
    }
}
