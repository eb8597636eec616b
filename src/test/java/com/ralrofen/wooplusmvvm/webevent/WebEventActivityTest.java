package com.ralrofen.wooplusmvvm.webevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvvm.ApiSession;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebEventActivityTest {
    private ApiSession api;
    private final String state = FestivalSignInRunner.festivalState;

    @After
    public void stop() {
        FestivalSignInRunner.festivalState = state;
        api.close();
    }

    /** The API server, its clock on the given day of this year. */
    private static ApiServer serverOn(int month, int day) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.MONTH, month);
        at.set(Calendar.DAY_OF_MONTH, day);
        final long time = at.getTimeInMillis();
        return new ApiServer() {
            @Override
            protected long now() {
                return time;
            }
        };
    }

    @Test
    public void pageOpensWithTheUsersJwtAndItsCloseLinkEndsTheScreen() throws Exception {
        api = new ApiSession();
        SessionBean ann = api.signIn("webevent-ann", "Ann", 2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebEventActivity.Start(host, "vip");
        ActivityController<WebEventActivity> controller = Robolectric.buildActivity(WebEventActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        WebView page = controller.get().findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://promo.example/" + WebEventActivity.Launch_Vip_Url + ann.getSession().getJwt()));
        assertTrue(url, url.contains("&price="));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://promo.example/" + WebEventActivity.Close_CallBack);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void festivalEntryGivesTheStateTheEventScreenOpensWith() throws Exception {
        api = new ApiSession(serverOn(Calendar.FEBRUARY, 10));
        api.signIn("webevent-bob", "Bob", 1);
        FestivalSignInRunner.festivalState = null;
        Event on = AndroidEventManager.getInstance().runEvent(EventCode.getFestival);
        assertTrue(on.isSuccess());
        FestivalJsonBean entry = on.getReturnParamAtIndex(0);
        assertEquals(entry.getData().getLink_to(), FestivalSignInRunner.festivalState);

        // once the state is the event's detail page, the entry is not asked again
        FestivalSignInRunner.festivalState = "detail";
        Event again = AndroidEventManager.getInstance().runEvent(EventCode.getFestival);
        assertTrue(again.isSuccess());
        assertEquals(null, again.getReturnParamAtIndex(0));
    }
}
