/*
 * Robolectric tests of the chat screen's message list, the gift animation dialog a gift row opens,
 * the gift store's poke, the VIP drawer, the profile photo viewer and resending a failed message.
 * Messages are written straight into the app's database through DBDao before the chat is opened,
 * so the screen loads them as stored rows. Tests that need a backend use either an in-process XMPP
 * server (chatOnline) or ApiAccount's local API server. The session and user globals, every built
 * activity and any XMPP server are captured per test and put back or shut down in tearDown, so no
 * test leaks state into the next.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.animation.PokeAnimation;
import com.ralrofen.melvafen.animation.gift.GiftAnimationView;
import com.ralrofen.melvafen.animation.gift.GiftParticleView;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.CustomVIPDrawer;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.xmpp.XMPPLoginManager;
import com.ralrofen.melvafen.xmpp.XMPPManager;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localxmpp.LocalXmppServer;

/**
 * The old chat screen's list (texts and gifts, sent and received), the gift animation that a gift row
 * plays, gift sending, the VIP screen and missed matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatGiftVipJobsTest {
    /**
     * Saved in remember and restored in tearDown, because the tests replace the global session and
     * user through SignedIn.install, chatOnline or ApiAccount.signUp.
     */
    private SessionBean before;
    private UserBean userBefore;
    /**
     * Stays null unless chatOnline ran; tearDown uses that to decide whether a chat connection and
     * server need closing.
     */
    private LocalXmppServer xmpp;
    /**
     * Every activity controller built by a test is added here so tearDown can destroy it, even
     * when an assertion fails midway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void remember() {
        before = SessionBean.getSessionBean();
        userBefore = UserBean.getUserBean();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        // The app's chat connection is closed before the server stops, and the port property is
        // cleared so a later test does not find the stopped server's port.
        if (xmpp != null) {
            XMPPManager.closeXMPP();
            xmpp.stop();
            System.clearProperty("melvafen.xmpp.port");
        }
        SessionBean.setSessionBean(before);
        UserBean.setUserBean(userBefore);
    }

    /** Signed in as me, also on the chat server. */
    private void chatOnline(String me) throws Exception {
        // The account's secret "tok" matches the token put on the session below, so the app's
        // login presents credentials this server knows.
        xmpp = new LocalXmppServer("melvafen");
        xmpp.addAccount(me, "tok");
        // The port has to be published before XMPPLoginManager.login runs, since the server
        // listens on a port chosen at start.
        System.setProperty("melvafen.xmpp.port", String.valueOf(xmpp.getPort()));
        UserBean user = new UserBean();
        user.setUser_id(me);
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("tok");
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        // The login completes on other threads; await polls up to 400 times with 25 ms sleeps, so
        // it gives up after roughly 10 seconds.
        XMPPLoginManager.login();
        assertTrue("online", ApiAccount.await(() -> xmpp.isOnline(me)));
    }

    /**
     * A chat partner built only in memory; gender 2 matches the gender ApiAccount uses for its
     * sign-ups.
     */
    private static MessageUserBean partner(String id) {
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID(id);
        partner.setUsername("Gina");
        partner.setGender(2);
        return partner;
    }

    /** A message stored as the chat server's listener and the gift sending store them. */
    private static MessageBean message(MessageUserBean partner, boolean fromMe, String body, long time, String giftSid, boolean opened) {
        MessageBean message = new MessageBean();
        message.setMessageUser(partner);
        message.setFromMe(fromMe);
        message.setBody(body);
        message.setTime(time);
        // Stored as already sent; failedMessageIsResentOnConfirm flips this afterwards to get a
        // failed row.
        message.setSuccess(true);
        // The id is body and time joined by a dash, e.g. "Again-1700000000000", which is later
        // used to look the message up by packet id.
        message.setMsgID(body + "-" + time);
        // For a gift, the gift row is saved first and linked to the message through the shared
        // SID, and the message gets type 2.
        if (giftSid != null) {
            message.setType(2);
            message.setSID(giftSid);
            MessageGiftBean gift = new MessageGiftBean();
            gift.setId("gift-" + giftSid);
            gift.setName("Rose");
            gift.setMessageSID(giftSid);
            gift.setOpened(opened);
            DBDao.saveMessageGift(gift);
        }
        DBDao.saveMessage(message);
        // its announcement goes out now, before any chat is open
        ShadowLooper.idleMainLooper();
        return message;
    }

    /** The chat with the partner, opened as the matched dialog opens it, with its list laid out. */
    private MessageChatActivity openChat(MessageUserBean partner) {
        // The partner id and the partner bean go in as the extras the chat reads.
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MessageChatActivity.class)
                .putExtra("intent_user_id", partner.getUserID()).putExtra("intent_MessageUserBean", partner);
        // setup drives the activity through create, start and resume, and the idle afterwards lets
        // the list load its stored messages.
        ActivityController<MessageChatActivity> controller = Robolectric.buildActivity(MessageChatActivity.class, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Waits as ApiAccount.await does, with the clock running, so that frames (layout, animations) come. */
    private static boolean frames(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each poll also advances the simulated clock by 50 ms, so with await's 400 polls up to 20
        // s of animation time can pass.
        return ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** As frames, the view's parent drawn on each frame as the screen would draw it (its scrolling runs while drawn). */
    private static boolean drawn(View view, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The parent must already be laid out: Bitmap.createBitmap throws for a zero width or
        // height.
        View parent = (View) view.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
        return frames(() -> {
            parent.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /**
     * The index is position plus header count minus the first visible position; with one header
     * and the list at its top, message position 2 is child 3.
     */
    private static View row(ListView list, int position) {
        // position 0 is the list's header (the older page's spinner)
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void chatListShowsSentAndReceivedTextsAndGifts() throws Exception {
        SignedIn.install().setUser_id("chatgift-list-me");
        MessageUserBean partner = partner("chatgift-list-partner");
        // Four messages a minute old, one second apart, so they are listed in the order written.
        long t = System.currentTimeMillis() - 60000;
        message(partner, true, "Hi Gina", t, null, false);
        message(partner, false, "Hi there", t + 1000, null, false);
        message(partner, true, "For you", t + 2000, "sid-list-1", true);
        message(partner, false, "A rose", t + 3000, "sid-list-2", false);
        ListView list = (ListView) openChat(partner).findViewById(R.id.listview);
        // The adapter count includes the header, so it is subtracted to count messages only.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("Hi Gina", ((TextView) row(list, 0).findViewById(R.id.message)).getText().toString());
        assertEquals("Hi there", ((TextView) row(list, 1).findViewById(R.id.message)).getText().toString());
        // my gift, opened by her
        assertEquals("For you", ((TextView) row(list, 2).findViewById(R.id.message)).getText().toString());
        // The gift_received mark shows because this sent gift was saved with opened set to true.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.gift_received).getVisibility());
        // her gift, still closed: no message shown until it is opened
        assertEquals(null, row(list, 3).findViewById(R.id.message));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.message_root).getVisibility());
    }

    @Test
    public void receivedGiftOpensWithItsAnimationAndTellsTheServer() throws Exception {
        chatOnline("chatgift-open-me");
        MessageUserBean partner = partner("chatgift-open-partner");
        message(partner, false, "Open me", System.currentTimeMillis(), "sid-open-1", false);
        ListView list = (ListView) openChat(partner).findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.message_root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the animation as its first child.
        GiftAnimationView animation = (GiftAnimationView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // the box slides in, then the opening GIF takes its place with the stars behind it, the gift
        // hidden until the GIF ends (android.graphics.Movie decodes no GIF on this host, so it ends here)
        assertTrue("box slid", frames(() -> animation.findViewById(R.id.gift_box).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, animation.findViewById(R.id.gift_animation).getVisibility());
        assertTrue(animation.getChildAt(animation.getChildCount() - 1) instanceof GiftParticleView);
        assertEquals("Open me", ((TextView) animation.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.GONE, ((View) animation.findViewById(R.id.icon).getParent()).getVisibility());
        // marked opened once the open request went out to the chat server
        assertTrue(((MessageGiftBean) DBDao.findMessage(partner.getUserID(), 0).get(0).getGift().getFirstFromDb()).isOpened());
        // A tap on the animation closes its dialog.
        animation.performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void giftStoreFromTheChatPokesThePartner() throws Exception {
        // signUp starts the local API server and signs this account in; the partner is a second
        // account created there but never signed in.
        ApiAccount account = ApiAccount.signUp("chatgift-poke@example.org", "Poki");
        try {
            MessageUserBean partner = partner(ApiAccount.signUpOnly("chatgift-poked@example.org", "Gina").getSession().getUser().getUser_id());
            MessageChatActivity chat = openChat(partner);
            chat.findViewById(R.id.gift_btn).performClick();
            // Robolectric records the started intent without launching it, so the test builds
            // GiftActivity from that intent itself.
            ActivityController<GiftActivity> controller = Robolectric.buildActivity(GiftActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
            opened.add(controller);
            GiftActivity gifts = controller.get();
            // the poke panel heads the store's grid once the gifts came
            assertTrue("store", frames(() -> gifts.findViewById(R.id.poke_iv) != null));
            // (the poke's sound: the host's media player plays what it is told is 1 s of sound)
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            gifts.findViewById(R.id.poke_iv).performClick();
            // Tapping the panel shows the poke animation as the latest dialog.
            assertTrue(ShadowDialog.getLatestDialog() instanceof PokeAnimation);
            // The server records each poke with its sender and receiver; the test waits for one
            // from this account to the partner.
            assertTrue("poked", ApiAccount.await(() -> account.server.store().pokes.stream()
                    .anyMatch(p -> account.userId().equals(p.from) && partner.getUserID().equals(p.to))));
            // one poke a day: the header now shows the spent poke
            assertEquals(View.GONE, gifts.findViewById(R.id.poke_rl).getVisibility());
            assertEquals(View.VISIBLE, gifts.findViewById(R.id.dis_poke_rl).getVisibility());
        } finally {
            account.stop();
        }
    }

    @Test
    public void sentGiftReplaysAmongDrawnStars() throws Exception {
        SignedIn.install().setUser_id("chatgift-replay-me");
        MessageUserBean partner = partner("chatgift-replay-partner");
        // A sent gift that is not opened: the row replays it directly, without the box or opening
        // GIF.
        message(partner, true, "Roses", System.currentTimeMillis(), "sid-replay-1", false);
        ListView list = (ListView) openChat(partner).findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.message_root).performClick();
        GiftAnimationView animation = (GiftAnimationView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // shown at once: no box, no GIF
        assertEquals(null, animation.findViewById(R.id.gift_box));
        assertEquals(null, animation.findViewById(R.id.gift_animation));
        assertTrue(animation.findViewById(R.id.icon).isShown());
        // Without box or GIF, the star view is the animation's first child.
        GiftParticleView stars = (GiftParticleView) animation.getChildAt(0);
        // The condition is true on its first poll, so this runs a single 50 ms frame to get the
        // stars started before they are drawn.
        frames(() -> true);
        // the rays behind the gift and the stars in front of it are drawn about the screen's centre
        Bitmap frame = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(frame));
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        // More than a quarter of the pixels must be non-transparent; a 1000 by 2000 frame needs
        // over 500000 coloured pixels.
        assertTrue(java.util.Arrays.stream(pixels).filter(c -> c != 0).count() > pixels.length / 4);
    }

    /** The gift animations' star threads that run now. */
    private static List<Thread> starThreads() {
        List<Thread> threads = new ArrayList<>();
        // Every live thread in the process is scanned, so threads left by earlier tests are
        // returned too.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof GiftParticleView.ParticleThread && thread.isAlive()) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void closedGiftAnimationStopsFeedingStars() throws Exception {
        SignedIn.install().setUser_id("chatgift-close-me");
        MessageUserBean partner = partner("chatgift-close-partner");
        message(partner, true, "Tulips", System.currentTimeMillis(), "sid-close-1", false);
        ListView list = (ListView) openChat(partner).findViewById(R.id.listview);
        // Threads already running before the click are removed below, so only the new dialog's
        // star thread is counted.
        List<Thread> earlier = starThreads();
        row(list, 0).findViewById(R.id.message_root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        frames(() -> true);
        List<Thread> stars = starThreads();
        stars.removeAll(earlier);
        assertEquals(1, stars.size());
        // a tap closes the animation, and its stars' thread ends with it
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(!dialog.isShowing());
        // The thread gets up to 2 seconds to finish before the test checks that it has ended.
        stars.get(0).join(2000);
        assertTrue(!stars.get(0).isAlive());
    }

    @Test
    public void vipDrawerOpensFromItsHeaderAndClosesFromTheBackdrop() throws Exception {
        ApiAccount account = ApiAccount.signUp("chatgift-vip@example.org", "Vipa");
        try {
            // as the pay-VIP dialog opens it
            Intent intent = new Intent(MelvaFenApplication.getInstance(), PurchaseVipActivity.class).putExtra("intent_gift_from_activity", 0);
            ActivityController<PurchaseVipActivity> controller = Robolectric.buildActivity(PurchaseVipActivity.class, intent).setup();
            opened.add(controller);
            PurchaseVipActivity vip = controller.get();
            CustomVIPDrawer drawer = vip.findViewById(R.id.vip_desc);
            View backdrop = vip.findViewById(R.id.bg_transparent);
            // closed once laid out: only its header shows
            assertTrue("closed", frames(() -> drawer.getScrollY() < 0 && !drawer.isShow()));
            // The closed offset is kept so that closing again can be checked against the same
            // position.
            int closed = drawer.getScrollY();
            // The drawer's header sits at its bottom edge, so this is the header's vertical
            // middle; a 600 px drawer with an 80 px header gives 560.
            int headerY = drawer.getHeight() - vip.findViewById(R.id.header).getHeight() / 2;
            long now = android.os.SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart make a tap on the header, which opens
            // the drawer.
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, headerY, 0));
            drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, headerY, 0));
            assertEquals(View.VISIBLE, backdrop.getVisibility());
            // The drawer's scroll advances only while it is drawn, so the polling draws the parent
            // on each frame.
            assertTrue("open", drawn(drawer, () -> drawer.getScrollY() == 0));
            // (its move ends on the frames after that, when its time is up)
            int[] frames = {3};
            drawn(drawer, () -> --frames[0] == 0);
            backdrop.performClick();
            assertEquals(View.GONE, backdrop.getVisibility());
            // The backdrop tap hides the backdrop at once, but the drawer slides back over the
            // following frames.
            assertTrue("closed again", drawn(drawer, () -> drawer.getScrollY() == closed));
        } finally {
            account.stop();
        }
    }

    @Test
    public void profilePhotoOpensTheViewerWithItsGallery() throws Exception {
        ApiAccount account = ApiAccount.signUp("chatgift-gallery@example.org", "Gala");
        try {
            // Two photos are added to the account's stored profile on the server before the
            // profile opens, so it loads both.
            for (String pid : new String[] {"p1", "p2"}) {
                Store.Photo photo = new Store.Photo();
                photo.pid = pid;
                photo.imageId = pid;
                // Port 1 on the local host serves nothing, so the images fail to load while the
                // gallery can still list the photos.
                photo.url = "http://127.0.0.1:1/" + pid + ".jpg";
                account.server.store().users.get(account.userId()).photos.add(photo);
            }
            // the own profile, as the profile tab opens it
            Intent intent = new Intent(MelvaFenApplication.getInstance(), V320UserprofileActivity.class)
                    .putExtra("intent_open_userprofile_from", 3).putExtra("intent_user_id", account.userId());
            ActivityController<V320UserprofileActivity> controller = Robolectric.buildActivity(V320UserprofileActivity.class, intent).setup();
            opened.add(controller);
            V320UserprofileActivity profile = controller.get();
            // The pager is looked up again each poll, and waits for both photo pages and at least
            // one page view.
            assertTrue("photos", frames(() -> {
                ViewPager pager = profile.findViewById(R.id.viewpager_header_userpro);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0;
            }));
            ViewPager pager = profile.findViewById(R.id.viewpager_header_userpro);
            // Tapping the first photo page opens the viewer with its thumbnail gallery.
            pager.getChildAt(0).performClick();
            RecyclerView gallery = profile.findViewById(R.id.bottom_gallery);
            // its two thumbnails between the centring spacers at both ends, the clicked one marked and
            // at the centre (the viewer gets no height in the profile's layout)
            assertTrue("gallery", frames(() -> gallery.isShown() && gallery.getChildCount() == 4));
            View first = gallery.getChildAt(1);
            assertEquals(View.VISIBLE, first.findViewById(R.id.select_view).getVisibility());
            // The first thumbnail's centre equals the gallery's centre: its left edge plus half
            // its width equals half the gallery's width.
            assertEquals(gallery.getWidth() / 2, first.getLeft() + first.getWidth() / 2);
            assertEquals(View.GONE, gallery.getChildAt(2).findViewById(R.id.select_view).getVisibility());
        } finally {
            account.stop();
        }
    }

    @Test
    public void failedMessageIsResentOnConfirm() throws Exception {
        chatOnline("chatgift-resend-me");
        MessageUserBean partner = partner("chatgift-resend-partner");
        // It is saved as sent and then updated as failed, so the row shows the failure mark.
        MessageBean failed = message(partner, true, "Again", System.currentTimeMillis() - 60000, null, false);
        failed.setSuccess(false);
        DBDao.updateMessageBean(failed);
        ListView list = (ListView) openChat(partner).findViewById(R.id.listview);
        View mark = row(list, 0).findViewById(R.id.send_failed);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the chat server's receipt marks it sent
        assertTrue("sent", ApiAccount.await(() -> Boolean.TRUE.equals(DBDao.getMessageBeanByPacketID(failed.getMsgID()).isSuccess())));
    }
}
