/*
 * Runs LikeMeActivity against a local API server. Bob, as the current session, likes Ann through
 * "forCard". Ann is then marked VIP and made the current user, with her card stores reset. The
 * screen must show Bob as its one card, and deleting that card must empty the list and leave the
 * server's like hidden. The view model comes from the activity's own provider, so the test sees
 * the same card list the screen shows.
 */
package melvafen.mason.com.card.view.likeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import com.billy.cc.core.component.CC;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.bean.SessionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melvafen.mason.com.base.TestApi;
import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.data.local.CardDataBase;
import melvafen.mason.com.card.data.remote.RemoteCardDataRepository;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

/**
 * Who liked me, from the API server stand-in through the remote repository and "forCard": a VIP
 * sees the user who liked them and deletes that like.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeMeServerTest {
    private TestApi api;
    /**
     * Captured before any test changes USERID, so tearDown can restore it.
     */
    private final String userId = ComponentCard.USERID;

    @Before
    public void setUp() throws Exception {
        CC.getApplication().getApplicationInfo().nativeLibraryDir = CC.getApplication().getCacheDir().getAbsolutePath();
        Fresco.initialize(CC.getApplication());
        api = new TestApi();
    }

    @After
    public void tearDown() {
        ComponentCard.USERID = userId;
        CardDataBase.destroyData();
        api.stop();
    }

    private static void waitFor(BooleanSupplier done) {
        // Waits up to 10 seconds, idling 100 ms of main-looper time and sleeping 20 ms per pass,
        // then asserts the condition.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void vipSeesWhoLikedThemAndDeletesTheLike() {
        SessionBean ann = api.signUp("ann.likeme@example.org", "Ann", 2);
        SessionBean bob = api.signUp("bob.likeme@example.org", "Bob", 1);
        SessionBean.setSessionBean(bob);
        // Bob is the current session here, so the server records the like as Bob's.
        CC.obtainBuilder("forCard").setActionName("moveCards").addParam("likeorpass", true)
                .addParam("data", TestApi.id(ann)).build().call();
        // The VIP flag is set on Ann's user before her session becomes current, so the screen
        // treats her as VIP.
        ann.getSession().getUser().setIs_vip(1);
        SessionBean.setSessionBean(ann);
        ComponentCard.USERID = TestApi.id(ann);
        // The per-user stores are reset only after USERID is Ann's.
        CardDataBase.destroyData();
        RemoteCardDataRepository.getInstance(CC.getApplication(), new AppExecutors()).destroyData();
        CardViewModelFactory.destroyData();

        ActivityController<LikeMeActivity> controller = Robolectric.buildActivity(LikeMeActivity.class);
        LikeMeActivity activity = controller.setup().get();
        // The screen is ready once the nav host's primary fragment is the VIP list.
        waitFor(() -> {
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.likeme_nav_host);
            return host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof LikemeVipFragment;
        });
        // The provider returns the model already held by the activity, not a new one.
        LikemeViewModel model = ViewModelProviders.of(activity, CardViewModelFactory.getInstance(CC.getApplication()))
                .get(LikemeViewModel.class);
        assertEquals(1, model.cards.size());
        assertEquals(TestApi.id(bob), model.cards.get(0).getUser_id());
        // the delete looks the card up where the screen's load stores it, after showing it
        waitFor(() -> CompletableFuture.supplyAsync(() -> CardDataBase.getInstance(CC.getApplication()).cardDao()
                .findCardForId(TestApi.id(bob))).join() != null);

        // Deletes the card at index 0, which is Bob's.
        model.deleteCard(0);
        waitFor(() -> model.cards.isEmpty());
        // The server holds only Bob's like, so the first stored like is the one deleted.
        Store.Like like = api.server.store().likes.get(0);
        assertTrue("the server hides the deleted like", like.hidden);
        // Closing the screen clears its view model, and with it the repositories it made for this user.
        controller.pause().stop().destroy();
    }
}
