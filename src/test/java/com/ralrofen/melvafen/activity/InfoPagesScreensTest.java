/*
 * Robolectric tests for the app's read-only and hand-off screens, each run against a freshly
 * signed-up ApiAccount. Pictures are made locally as small solid-colour JPEGs and placed in the
 * API server's file store, so image screens load them over HTTP from that server. Each test builds
 * an explicit intent with to(), sets the extras the calling screen would pass, and starts the
 * activity with Robolectric. It then drives taps, pulls or touch events and checks visible text,
 * started intents or result codes. Asynchronous loads are checked by polling with
 * ApiAccount.await.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.BuildConfig;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.FacebookPhotosBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.LargeImageLoadingView;
import com.ralrofen.melvafen.customview.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The information pages: peer reviews, the ethnicity picker, inviting friends and sharing, a moment's
 * photos, the app's own profile, about / terms / privacy, and a Facebook album's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesScreensTest {
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("info-pages@example.org", "Infa");
    }

    @After
    public void stop() {
        account.stop();
    }

    /**
     * Explicit intent for the given screen, built on the application context so no activity is
     * needed.
     */
    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(MelvaFenApplication.getInstance(), screen);
    }

    /**
     * Flattens a view tree to one string: a TextView gives its text, a ViewGroup gives each
     * child's text followed by '|', and any other view adds nothing. A row with TextViews "A" and
     * "B" gives "A|B|"; tests only search it with contains.
     */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(textsOf(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    /** A picture the API server serves under files/, as a photo host does. */
    private String servedPicture(String id) {
        // Default size is 8 by 8 pixels, enough for a decodable image.
        return servedPicture(id, 8);
    }

    /**
     * Builds a size-by-size bitmap filled blue, compresses it to JPEG at quality 90, and stores
     * the bytes under id in the server's files. It returns the server URL followed by "files/" and
     * the id. Each test uses its own ids.
     */
    private String servedPicture(String id, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Store.File file = new Store.File();
        file.contentType = "image/jpeg";
        file.bytes = out.toByteArray();
        account.server.store().files.put(id, file);
        return account.server.url() + "files/" + id;
    }

    // peer reviews

    @Test
    public void tagDetailListsTheReviewsOfTheUser() throws Exception {
        SessionBean other = ApiAccount.signUpOnly("info-pages-reviewer@example.org", "Revi");
        // The review is written straight into the store, by the second user about this account,
        // with the current time.
        Store.Entry review = account.server.store().addEntry(other.getSession().getUser().getUser_id(), "review",
                account.userId(), "Kind and funny", System.currentTimeMillis());
        // Tag keys before the bar and a five-star rating after it, the same form the rating screen
        // sends.
        review.extra = "1,2|5";
        // as the profile page opens it
        Intent intent = to(TagDetailActivity.class).putExtra("intent_user_id", account.userId());
        TagDetailActivity detail = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.list);
        // the header of tags, the one review, then the load-more footer
        assertTrue("loaded", ApiAccount.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals(View.GONE, detail.findViewById(R.id.request).getVisibility());
        // getView(1) builds the row for the single review outside the layout, and textsOf searches
        // all its text.
        assertTrue(textsOf(list.getAdapter().getView(1, null, list)).contains("Kind and funny"));
        // the server has no further page
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).getVisibility());
        // a pull loads the list again, with the review written since
        Store.Entry later = account.server.store().addEntry(other.getSession().getUser().getUser_id(), "review",
                account.userId(), "Great listener", System.currentTimeMillis());
        later.extra = "3|4";
        ((PullToRefreshView) detail.findViewById(R.id.pull_to_refresh_view)).pullToRefresh();
        // After the pull, the count is four: the header, both reviews and the footer.
        assertTrue("reloaded", ApiAccount.await(() -> list.getAdapter().getCount() == 4));
        // The newer review is at position 2, after the first one.
        assertTrue(textsOf(list.getAdapter().getView(2, null, list)).contains("Great listener"));
        detail.findViewById(R.id.back_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    // the ethnicity picker

    @Test
    public void ethnicityPickerReturnsTheTappedEthnicities() {
        FilterBean filter = new FilterBean();
        // An empty ethnicity string means nothing is chosen; with it, the submit button starts
        // disabled.
        filter.setEthnicity("");
        // as the preferences screen opens it
        Intent intent = to(SelectItemActivity.class).putExtra("intent_FilterBean", filter);
        SelectItemActivity picker = Robolectric.buildActivity(SelectItemActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertFalse(picker.findViewById(R.id.submit_btn).isEnabled());
        // Row 1 is the first ethnicity, index 0, as the result check confirms, so row 0 is not an
        // ethnicity.
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.submit_btn).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        FilterBean chosen = (FilterBean) shadowOf(picker).getResultIntent().getSerializableExtra("intent_FilterBean");
        assertEquals(JSONBean.getJSONBean().getEthnicity().get(0).getKey(), chosen.getEthnicity());
    }

    @Test
    public void ethnicityPickerTakesBackATappedChoiceTakesEveryOneAsAllAndCancelKeepsTheFilter() {
        String first = JSONBean.getJSONBean().getEthnicity().get(0).getKey();
        String second = JSONBean.getJSONBean().getEthnicity().get(1).getKey();
        FilterBean filter = new FilterBean();
        // Starts with the first two ethnicities chosen; tapping row 1 takes the first back,
        // leaving only the second.
        filter.setEthnicity(first + "," + second);
        Intent intent = to(SelectItemActivity.class).putExtra("intent_FilterBean", filter);
        SelectItemActivity picker = Robolectric.buildActivity(SelectItemActivity.class, intent).setup().get();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 1, 1);
        picker.findViewById(R.id.submit_btn).performClick();
        FilterBean chosen = (FilterBean) shadowOf(picker).getResultIntent().getSerializableExtra("intent_FilterBean");
        assertEquals(second, chosen.getEthnicity());

        // choosing every ethnicity is the same as choosing all (none)
        FilterBean two = new FilterBean();
        two.setEthnicity(first + "," + second);
        SelectItemActivity every = Robolectric.buildActivity(SelectItemActivity.class, to(SelectItemActivity.class).putExtra("intent_FilterBean", two)).setup().get();
        ListView list = (ListView) every.findViewById(R.id.list);
        // Rows 1 and 2 are already chosen, so tapping every row from 3 to the end selects them
        // all. A full selection comes back as the empty string, the same as none.
        for (int row = 3; row < list.getCount(); row++) {
            list.performItemClick(null, row, row);
        }
        every.findViewById(R.id.submit_btn).performClick();
        assertEquals("", ((FilterBean) shadowOf(every).getResultIntent().getSerializableExtra("intent_FilterBean")).getEthnicity());

        // Reuses the first intent, whose filter still holds both keys; cancel must finish with
        // RESULT_CANCELED.
        SelectItemActivity again = Robolectric.buildActivity(SelectItemActivity.class, intent).setup().get();
        again.findViewById(R.id.cancel_btn).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    // inviting friends

    @Test
    public void inviteByTextSendsThePromotionCodeAndFacebookOpensTheShare() {
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class, to(InviteFriendsActivity.class)).setup().get();
        // the signed-up user is a woman
        assertEquals(invite.getString(R.string.Invite_friend_title_woman), ((TextView) invite.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.invite_woman_img).getVisibility());
        // Idling the main looper lets layout run, so the buttons have a real height.
        ShadowLooper.idleMainLooper();
        assertTrue("the buttons show", invite.findViewById(R.id.invite_text_btn).getHeight() > 0
                && invite.findViewById(R.id.invite_facebook_btn).getHeight() > 0 && invite.findViewById(R.id.back_btn).getHeight() > 0);
        invite.findViewById(R.id.invite_text_btn).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: with no number leaves the recipient to the user; the body ends with "P" plus the
        // user id as the promotion code.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("P" + account.userId()));

        invite.findViewById(R.id.invite_facebook_btn).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // A share source of 1 is what the invite path passes to ShareActivity.
        assertEquals(1, share.getIntExtra("intent_share_from", 0));
    }

    @Test
    public void shareHandsTheInviteToTheShareSheetAndCloses() {
        Intent intent = to(ShareActivity.class).putExtra("intent_share_from", 1);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The chooser is started during setup, with no tap, and the screen finishes right after.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("P" + account.userId()));
        assertTrue(share.isFinishing());
    }

    // a moment's photos

    @Test
    public void imagePagerOpensOnTheTappedPhotoAndCountsThePagesAndATapCloses() throws Exception {
        // Three pictures from the API server. The indicator shows position plus one over the
        // count, so index 1 shows "2/3".
        String[] urls = {servedPicture("m1.jpg"), servedPicture("m2.jpg"), servedPicture("m3.jpg")};
        // as a moment's row opens it
        Intent intent = to(ImagePagerActivity.class).putExtra("image_urls", urls).putExtra("image_index", 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(1, pages.getCurrentItem());
        TextView indicator = (TextView) pager.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        // Changing the page updates the indicator at once, with no looper idling.
        pages.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
        // the photo loads from its host, and a tap on it closes the screen
        LargeImageLoadingView photo = (LargeImageLoadingView) pages.findViewById(R.id.moments_largeimageloadingview);
        // Loaded means the small placeholder is hidden and the large view has a drawable.
        assertTrue("loaded", ApiAccount.await(() -> photo.getmSmallImageView().getVisibility() == View.GONE
                && photo.getmLargeImageView().getDrawable() != null));
        View large = photo.getmLargeImageView();
        long now = SystemClock.uptimeMillis();
        // A synthetic down and up at the image's centre, 50 ms apart, make one tap.
        large.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, large.getWidth() / 2f, large.getHeight() / 2f, 0));
        large.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, large.getWidth() / 2f, large.getHeight() / 2f, 0));
        // Idling the looper for a second runs any delayed handling of the tap before finishing is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pager.isFinishing());
    }

    // the app's own profile

    @Test
    public void systemProfileShowsTheTeamAndGoesBack() {
        SystemProfileActivity profile = Robolectric.buildActivity(SystemProfileActivity.class, to(SystemProfileActivity.class)).setup().get();
        assertEquals(profile.getString(R.string.system_profile_name), ((TextView) profile.findViewById(R.id.system_name)).getText().toString());
        profile.findViewById(R.id.back_btn).performClick();
        assertTrue(profile.isFinishing());
    }

    // about, terms and privacy

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndPrivacy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, to(AboutActivity.class)).setup().get();
        // Version text is the Version string, a space, and BuildConfig.VERSION_NAME.
        assertEquals(about.getString(R.string.Version) + " " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.terms_view).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        about.findViewById(R.id.privacy_view).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        TermsActivity termsPage = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        // Terms and privacy share one layout with a document_text view, each filled from its own
        // string resource.
        assertEquals(termsPage.getString(R.string.terms_of_service_text), ((TextView) termsPage.findViewById(R.id.document_text)).getText().toString());
        PrivacyActivity privacyPage = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals(privacyPage.getString(R.string.privacy_policy_text), ((TextView) privacyPage.findViewById(R.id.document_text)).getText().toString());
        privacyPage.findViewById(R.id.back_btn).performClick();
        assertTrue(privacyPage.isFinishing());
    }

    // a Facebook album's photos

    private Intent album(boolean mainPhoto, String... urls) {
        // Builds one DataBean per URL, each using that URL as both id and source. Two URLs give
        // two grid cells, and mainPhoto goes under "uploadmainphoto".
        FacebookPhotosBean bean = new FacebookPhotosBean();
        FacebookPhotosBean.PhotosBean photos = new FacebookPhotosBean.PhotosBean();
        java.util.List<FacebookPhotosBean.PhotosBean.DataBean> data = new java.util.ArrayList<>();
        for (String url : urls) {
            FacebookPhotosBean.PhotosBean.DataBean photo = new FacebookPhotosBean.PhotosBean.DataBean();
            photo.setId(url);
            photo.setSource(url);
            data.add(photo);
        }
        photos.setData(data);
        bean.setPhotos(photos);
        // as the album screen opens it
        return to(FaceBookPhotosActivity.class).putExtra("FacebookPhotos", bean).putExtra("uploadmainphoto", mainPhoto);
    }

    @Test
    public void facebookPhotoTappedIsFetchedAndItsFileReturned() throws Exception {
        // The photo's source is the API server, so fetching it needs no Facebook session.
        String url = servedPicture("fb1.jpg");
        // this device has no Facebook session: the album's photos are fetched all the same
        assertNull(AccessToken.getCurrentAccessToken());
        // another photo, as the photo manager asks for it
        FaceBookPhotosActivity photos = Robolectric.buildActivity(FaceBookPhotosActivity.class, album(false, url, servedPicture("fb2.jpg"))).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the first cell fetches that photo, writes it to a file and finishes with the
        // file path in the "file" extra.
        grid.performItemClick(null, 0, 0);
        assertTrue("the screen closes", ApiAccount.await(photos::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        File file = new File(shadowOf(photos).getResultIntent().getStringExtra("file"));
        // The returned file must be non-empty and decode as a bitmap.
        assertTrue(file.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    @Test
    public void facebookMainPhotoIsClippedBeforeItsFileReturns() throws Exception {
        // A 400 pixel picture with mainPhoto true shows a clip view instead of returning at once.
        FaceBookPhotosActivity photos = Robolectric.buildActivity(FaceBookPhotosActivity.class, album(true, servedPicture("fb4.jpg", 400))).setup().get();
        ((GridView) photos.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // The next button exists only once the clip view is inflated, so the wait polls
        // findViewById.
        assertTrue("the clip shows", ApiAccount.await(() -> photos.findViewById(R.id.next) != null));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.content_view).getVisibility());
        TextView tip = (TextView) photos.findViewById(R.id.tip);
        // the photo shows no face: the first Done asks to check it, the second one takes it
        photos.findViewById(R.id.next).performClick();
        // After the first Done, the tip text changes to the clip_tip_error string and the screen
        // stays open.
        assertTrue("asked again", ApiAccount.await(() -> photos.getString(R.string.clip_tip_error).equals(tip.getText().toString())));
        assertFalse(photos.isFinishing());
        photos.findViewById(R.id.next).performClick();
        assertTrue("the screen closes", ApiAccount.await(photos::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(shadowOf(photos).getResultIntent().getStringExtra("file")));
    }

    @Test
    public void facebookPhotosCancelClosesWithoutAPhoto() {
        FaceBookPhotosActivity photos = Robolectric.buildActivity(FaceBookPhotosActivity.class, album(false, servedPicture("fb3.jpg"))).setup().get();
        photos.findViewById(R.id.cancel_btn).performClick();
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photos).getResultCode());
        // Cancel finishes without setting a result intent, so the caller gets RESULT_CANCELED and
        // no file path.
        assertNull(shadowOf(photos).getResultIntent());
    }
}
