/*
 * Robolectric tests of the new-year wish screens against an in-process MvpServer. The setup signs
 * up Bob, uploads a generated JPEG as his avatar and posts his wish. It then signs in as Wim, so
 * the wishes browsed afterwards are another user's, and stores a campaign entry the browse screen
 * reads. One test posts Wim's wish through the PostWish event and browses the list. Two others
 * resume the screen and check that the reload starts from the first page and does not duplicate
 * rows. The teardown destroys the screen only if a test built one.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.wooplusmvp.MvpServer;

import gtq.androideventmanager.AndroidEventManager;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The new-year wishes as the campaign opens them (WishBrowseActivity.start, extra begin time):
 * others' wishes are browsed; a wish is posted (PostWish, as the post screen sends it once shared).
 */
@RunWith(RobolectricTestRunner.class)
public class WishJobsTest {
    private MvpServer server;
    /**
     * Stays null until a test builds the screen, which stop() checks.
     */
    private ActivityController<WishBrowseActivity> controller;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        // Bob's token is kept because his later calls are sent after the session moves to Wim.
        String bobToken = server.signUp("mvp-wish-bob@example.org", "Bob", "2").getSession().getToken();
        // Bob's main photo, uploaded and set as the profile's photo screens do
        File photo = File.createTempFile("bob", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 100x100 bitmap compressed at quality 80 gives the upload real JPEG bytes.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        RequestParams upload = new RequestParams();
        upload.addBodyParameter("image", photo, "image/jpeg");
        // sendsync posts the multipart form to the server's image endpoint and returns the body as
        // text, whose image.image_id becomes Bob's avatar.
        String image = HttpFactroy.sendsync(CompatHttpMethod.POST, server.api.url() + "image", new CompatRequestParams(upload));
        server.send(CompatHttpMethod.POST, "user/avatar", bobToken, "image_id", JSON.parseObject(image).getJSONObject("image").getString("image_id"));
        server.send(CompatHttpMethod.POST, "wish", bobToken, "content", "A trip to the sea");
        // Signed in last, Wim is the current session, so PostWish writes Wim's wish and Bob's
        // counts as another's.
        server.signIn("mvp-wish@example.org", "Wim");
        // what CampaignHelper.setData keeps of the running campaigns before it opens the wishes
        MarketingCampaignBeanList.MarketingCampaignBean wishes = new MarketingCampaignBeanList.MarketingCampaignBean();
        wishes.setId("ny2018wish");
        wishes.setUrl(WishBrowseActivity.Wish_Url);
        // Begin 1 matches the "bengin_time" extra of 1L that each test passes.
        wishes.setBegin(1L);
        MarketingCampaignBeanList campaigns = new MarketingCampaignBeanList();
        campaigns.setMarketing_campaign(Collections.singletonList(wishes));
        // Stored before any test opens the screen.
        MarketingCampaignPreference.store(MelvaFenApplication.getInstance(), campaigns);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void othersWishesAreBrowsedAndOwnWishIsPosted() throws Exception {
        // The result is checked at once and the entry is read on the next line, so the post has
        // reached the server by the time runEvent returns.
        assertTrue(AndroidEventManager.getInstance().runEvent(EventCode.PostWish, "Learn to dance").isSuccess());
        // The entries are those of the current user, Wim, and the newly posted wish comes first.
        assertEquals("Learn to dance", server.api.store().entries(SessionBean.getUserId(), "wish").get(0).content);

        Intent intent = new Intent(MelvaFenApplication.getInstance(), WishBrowseActivity.class).putExtra("bengin_time", 1L);
        controller = Robolectric.buildActivity(WishBrowseActivity.class, intent);
        WishBrowseActivity activity = controller.setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the server's wishes are shown once their writer's main photo loads; the app's own wishes
        // (id "melvafen", wish.json) join them only after the server answered
        MvpServer.await("the browsed wishes are shown", () -> {
            WishBrowseAdapter adapter = (WishBrowseAdapter) list.getAdapter();
            boolean own = false;
            boolean bobs = false;
            // Position 0 is skipped, and the null guard covers polls made before the adapter is
            // set.
            for (int i = 1; adapter != null && i < adapter.getItemCount(); i++) {
                // Both flags accumulate with |= over all positions, so the wait ends only when
                // both kinds of wish are present.
                own |= adapter.getItem(i) != null && "melvafen".equals(adapter.getItem(i).getId());
                bobs |= adapter.getItem(i) != null && "A trip to the sea".equals(adapter.getItem(i).getContent());
            }
            return own && bobs;
        });
    }

    @Test
    public void aResumedScreenBrowsesTheWishesFromTheirFirstPageAgain() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), WishBrowseActivity.class).putExtra("bengin_time", 1L);
        controller = Robolectric.buildActivity(WishBrowseActivity.class, intent);
        // The presenter is read directly so its page state can be checked.
        WishBrowsePresenter presenter = controller.setup().get().wishBrowsePresenter;
        MvpServer.await("the others' wishes arrive", () -> presenter.mOtherWishBeans != null);
        // The first answer is kept so the reload can be detected by a change of reference.
        WishListBean first = presenter.mOtherWishBeans;
        // Bob's wish and the app's four fill one page
        assertEquals(1, presenter.max_page);
        // With max_page 1 there is no next page to load.
        assertFalse(presenter.loadNextOtherWish());

        // Pausing and resuming makes the presenter fetch the wishes again.
        controller.pause().resume();
        MvpServer.await("the others' wishes arrive again", () -> presenter.mOtherWishBeans != first);
        // The reload resets paging to the first page, so there is still no next one.
        assertFalse("no page is left after the reloaded first one", presenter.loadNextOtherWish());
    }

    @Test
    public void aResumedScreenShowsEachWishOnce() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), WishBrowseActivity.class).putExtra("bengin_time", 1L);
        controller = Robolectric.buildActivity(WishBrowseActivity.class, intent);
        WishBrowseActivity activity = controller.setup().get();
        WishBrowsePresenter presenter = activity.wishBrowsePresenter;
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Bob's wish and the app's four
        MvpServer.await("the others' wishes are shown", () -> ((WishBrowseAdapter) list.getAdapter()).getValueCount() == 5);
        WishListBean first = presenter.mOtherWishBeans;

        controller.pause().resume();
        MvpServer.await("the others' wishes arrive again", () -> presenter.mOtherWishBeans != first);
        WishBrowseAdapter adapter = (WishBrowseAdapter) list.getAdapter();
        // The wait ends once a row with a user id, other than the app's own, is contained in the
        // reloaded list.
        MvpServer.await("Bob's reloaded wish is shown", () -> {
            for (int i = 1; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getUser_id() != null && !"melvafen".equals(adapter.getItem(i).getId())
                        && presenter.mOtherWishBeans.getWishes().contains(adapter.getItem(i))) {
                    return true;
                }
            }
            return false;
        });
        // Still five after the reload, so the reloaded wishes replaced the shown ones instead of
        // being added to them.
        assertEquals(5, adapter.getValueCount());
    }
}
