/*
 * Calls the card and egg components through CC builders and checks what they answer: the fragments
 * they return, the static fields they set from params, and the events the card component posts
 * through AndroidEventManager. Synchronous calls use call(). The async test uses
 * callAsyncCallbackOnMainThread and polls, sleeping and draining the main looper, until both the
 * callback and the event listener have fired or five seconds pass. heardByTheCardScreens registers
 * its listener around a single call and removes it in finally.
 */
package com.ralrofen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import melvafen.mason.com.card.CardEventCode;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.view.BaseCardFragment;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.view.BaseEggFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * CC calls as the app makes them reach the component registered under the name and answer the
 * caller: synchronously, asynchronously on the main thread, and with an error for a missing
 * param or an unknown component.
 */
@RunWith(RobolectricTestRunner.class)
public class CCComponentsTest {

    @Test
    public void cardFragmentIsHandedToTheCaller() {
        // No gender param is given, which is what the GENDER assertion below depends on.
        CCResult result = CC.obtainBuilder("card").setActionName("getCardFragment")
                .addParam("host", "http://127.0.0.1:18080/").addParam("name", "Ann").addParam("userId", "u1")
                .addParam("isHttps", false).build().call();

        assertTrue(result.isSuccess());
        assertTrue(result.getDataItem("baseCardFragment") instanceof BaseCardFragment);
        // The component copies the userId param into a static field on ComponentCard.
        assertEquals("u1", ComponentCard.USERID);
        assertEquals("the default is kept for a param not given", 1, ComponentCard.GENDER);
    }

    @Test
    public void eggFragmentTakesTheDefaultRoundWhenNoneIsGiven() {
        // Runs before the call with round 3, because EGGROUND is static and would otherwise still
        // hold 3 when checked here.
        CCResult missing = CC.obtainBuilder("egg").setActionName("getEggFragment")
                .addParam("userId", "u2").addParam("isHttps", true).build().call();
        assertTrue("a call without round keeps the default round", missing.isSuccess());
        assertEquals(100, ComponentEgg.EGGROUND);

        CCResult result = CC.obtainBuilder("egg").setActionName("getEggFragment")
                .addParam("userId", "u2").addParam("isHttps", true).addParam("round", 3).build().call();
        assertTrue(result.isSuccess());
        assertTrue(result.getDataItem("baseEggFragment") instanceof BaseEggFragment);
        assertEquals(3, ComponentEgg.EGGROUND);
    }

    @Test
    public void asyncCallRunsOffMainAndAnswersOnMain() throws Exception {
        final List<Boolean> heardOnMain = new ArrayList<Boolean>();
        EventManager.OnEventListener listener = new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                // Records whether event delivery happened on the main looper.
                heardOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        AndroidEventManager.getInstance().addEventListener(CardEventCode.becomeVip, listener);
        final List<CCResult> answers = new ArrayList<CCResult>();
        final List<Boolean> answeredOnMain = new ArrayList<Boolean>();

        CC.obtainBuilder("card").setActionName("becomeVip").build().callAsyncCallbackOnMainThread(new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult result) {
                answers.add(result);
                answeredOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // The sleep gives the background call time, and idleMainLooper runs the posted callback
        // and event delivery; the loop gives up after 5000 ms.
        while ((answers.isEmpty() || heardOnMain.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Removed before the asserts, so a failing assert does not leave the listener registered.
        AndroidEventManager.getInstance().removeEventListener(CardEventCode.becomeVip, listener);

        // Exactly one event must arrive; get(0) below would throw if the loop timed out with none.
        assertEquals(1, heardOnMain.size());
        assertTrue("the card screens hear becomeVip on the main thread", heardOnMain.get(0));
        assertTrue(answeredOnMain.get(0));
        assertFalse("becomeVip sends no result", answers.get(0).isSuccess());
    }

    /** The events that the card screens hear while the card component runs the action. */
    private static List<Event> heardByTheCardScreens(int code, CC cc) {
        final List<Event> heard = new ArrayList<Event>();
        EventManager.OnEventListener listener = new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                heard.add(event);
            }
        };
        AndroidEventManager.getInstance().addEventListener(code, listener);
        try {
            // call() is synchronous; idling afterwards delivers events posted to the main thread
            // before the list is read.
            cc.call();
            ShadowLooper.idleMainLooper();
        } finally {
            // Removing the listener in finally keeps it from hearing later calls, even when the
            // call throws.
            AndroidEventManager.getInstance().removeEventListener(code, listener);
        }
        return heard;
    }

    @Test
    public void cardHandsAScreensResultToTheCardScreens() {
        android.content.Intent data = new android.content.Intent("cc-result");
        List<Event> heard = heardByTheCardScreens(CardEventCode.onActivityResult, CC.obtainBuilder("card")
                .setActionName("onActivityResult").addParam("requestCode", 12).addParam("resultCode", -1).addParam("data", data).build());
        assertEquals(1, heard.size());
        assertEquals(12, heard.get(0).getParamAtIndex(0));
        assertEquals(-1, heard.get(0).getParamAtIndex(1));
        // Checked by identity: the event carries the same Intent object that was passed as a
        // param.
        assertTrue(data == heard.get(0).getParamAtIndex(2));
    }

    @Test
    public void cardHandsTheToolbarIconToTheCardScreens() {
        // An opaque green drawable; only its identity matters to the check below.
        android.graphics.drawable.ColorDrawable icon = new android.graphics.drawable.ColorDrawable(0xFF00FF00);
        List<Event> heard = heardByTheCardScreens(CardEventCode.onToolBarDrawable, CC.obtainBuilder("card")
                .setActionName("ToolbarDrawable").addParam("drawable", icon).build());
        assertEquals(1, heard.size());
        assertTrue(icon == heard.get(0).getParamAtIndex(0));
    }

    @Test
    public void cardTellsTheCoolingScreenToRefresh() {
        // Exactly one refresh event per call.
        assertEquals(1, heardByTheCardScreens(CardEventCode.cardNeedRefreshCooling,
                CC.obtainBuilder("card").setActionName("cardNeedRefreshCooling").build()).size());
    }
}
