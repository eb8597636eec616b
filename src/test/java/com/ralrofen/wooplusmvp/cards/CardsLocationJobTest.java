/*
 * A Robolectric test of the card tab's location prompt on the main screen against an in-process
 * MvpServer. The setup signs up a user and stores that session, so the main screen opens signed
 * in. The test waits for CardsLocationFragment in the content_blur container and turns both
 * location providers off. It taps the prompt's button, checks that the location settings were
 * started for a result and that the prompt stays. It then grants the fine-location permission,
 * delivers the result back and waits for the prompt to go.
 */
package com.ralrofen.wooplusmvp.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvp.MvpServer;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The cards' location prompt as the main screen's card tab shows it while location is off: "turn on"
 * opens the system's location settings, and on the way back (permission granted) the prompt closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsLocationJobTest {
    private MvpServer server;
    private ActivityController<V2MainActivity> screen;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        // The session is stored in the preferences before MainScreen.open(), which starts from it.
        SessionPreferences.storeSession(RuntimeEnvironment.getApplication(), server.signUp("mvp-loc@example.org", "Lou", "2"));
    }

    @After
    public void stop() throws Exception {
        MainScreen.close(screen);
        server.stop();
    }

    @Test
    public void turnOnOpensTheLocationSettingsAndTheReturnClosesThePrompt() throws Exception {
        screen = MainScreen.open();
        V2MainActivity main = screen.get();
        // The one-element array lets the polling lambda hand out the fragment it found.
        Fragment[] prompt = new Fragment[1];
        MvpServer.awaitWithClock("the location prompt is shown", () -> {
            prompt[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_blur);
            return prompt[0] instanceof CardsLocationFragment && prompt[0].isAdded() && prompt[0].getView() != null;
        });
        // neither location provider is on
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off before the tap, so the click handler sees location as off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        prompt[0].getView().findViewById(R.id.btn1).performClick();
        // The intent comes from the request started for a result, so its result can be delivered
        // back later.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(settings);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The prompt stays while the user is away in the settings.
        assertTrue(prompt[0].isAdded());

        // back from the settings with the location permission held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // receiveResult routes RESULT_OK back to the activity for the request that carried this
        // intent.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        MvpServer.awaitWithClock("the prompt closes", () -> !prompt[0].isAdded());
    }
}
