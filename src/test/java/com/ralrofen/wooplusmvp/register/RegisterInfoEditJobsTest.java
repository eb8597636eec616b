/*
 * Checks the about-me editor against a signed-in session on a local API server. The text placed on
 * the session user before the activity is built must show in the edit field. After the field is
 * changed, the cancel button must write the new text back to the session user, set RESULT_OK and
 * finish the screen.
 */
package com.ralrofen.wooplusmvp.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The about-me editor as the sign-up's property list opens it (an Intent for
 * RegisterInfoEditActivity): it shows the session's text and writes the edited one back.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterInfoEditJobsTest {
    private MvpServer server;

    @Before
    public void start() throws Exception {
        server = MvpServer.start();
        server.signIn("mvp-infoedit@example.org", "Ida");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theAboutMeTextIsEditedIntoTheSession() {
        // Set before setup so the editor's first text comes from the session.
        SessionBean.getSessionBean().getSession().getUser().setAboutme("I like hiking");
        RegisterInfoEditActivity activity = Robolectric.buildActivity(RegisterInfoEditActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.edit_text);
        assertEquals("I like hiking", text.getText().toString());

        text.setText("I like hiking and the sea");
        // The cancel button is the saving path here: the assertions below expect the edit to be
        // kept.
        activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals("I like hiking and the sea", SessionBean.getSessionBean().getSession().getUser().getAboutme());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
