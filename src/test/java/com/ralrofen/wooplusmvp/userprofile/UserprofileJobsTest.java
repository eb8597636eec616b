/*
 * Opens another user's profile, or the user's own, against a local API server started for the
 * runners, with Bob signed up and Pia signed in. open builds the activity from an intent that
 * carries the source and the user id, and keeps the controller so stop can pause, stop and destroy
 * the last opened screen before the server stops. The tests wait for a visit entry in the server's
 * store, for the own interests title, and for the profile name to load again after recreate.
 */
package com.ralrofen.wooplusmvp.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another user's profile as the chat and the cards open it (V320UserprofileActivity.start(activity,
 * from, userId)): the profile is loaded (Get_User_Profile) and the visit is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class UserprofileJobsTest {
    private MvpServer server;
    private ActivityController<V320UserprofileActivity> controller;
    private String bob;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        bob = server.signUp("mvp-profile-bob@example.org", "Bob", "2").getSession().getUser().getUser_id();
        server.signIn("mvp-profile@example.org", "Pia");
    }

    @After
    public void stop() {
        // Only a test that opened a screen has a controller; tearing it down ends the activity
        // before the server goes away.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private V320UserprofileActivity open(String userId) {
        // Source 1 is the default; the own-profile test passes 3 instead.
        return open(1, userId);
    }

    private V320UserprofileActivity open(int from, String userId) {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), V320UserprofileActivity.class)
                .putExtra("intent_open_userprofile_from", from).putExtra("intent_user_id", userId);
        controller = Robolectric.buildActivity(V320UserprofileActivity.class, intent);
        // setup drives the activity from create through resume.
        return controller.setup().get();
    }

    @Test
    public void anotherUsersProfileIsShownAndTheVisitRecorded() throws Exception {
        V320UserprofileActivity activity = open(bob);
        // Opening the profile must add a visit entry for the signed-in user in the server's store.
        MvpServer.await("the visit is recorded", () -> !server.api.store().entries(SessionBean.getUserId(), "visit").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownProfileShowsTheInterestsTitle() throws Exception {
        V320UserprofileActivity activity = open(3, SessionBean.getUserId());
        // The title is the INTERESTS string followed by an opening bracket, which the count
        // follows.
        String title = activity.getString(com.ralrofen.melvafen.R.string.INTERESTS) + "(";
        MvpServer.await("the own interests are counted", () -> {
            // The view may not exist until the profile loads, so null counts as not yet.
            android.widget.TextView text = activity.findViewById(com.ralrofen.melvafen.R.id.text_interests_both_userpro);
            return text != null && text.getText().toString().startsWith(title);
        });
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProfileOpenedByIdLoadsAgainWhenRecreated() throws Exception {
        open(bob);
        // recreate rebuilds the screen with the same intent, so the user id has to be read from it
        // again for the profile to load.
        V320UserprofileActivity activity = controller.recreate().get();
        MvpServer.awaitWithClock("the recreated screen loads the profile", () -> {
            android.widget.TextView name = activity.findViewById(com.ralrofen.melvafen.R.id.title_name);
            // The name must start with Bob, the display name given at sign-up.
            return name != null && name.getText().toString().startsWith("Bob");
        });
    }
}
