/*
 * Covers sign-up through the register pages and log-in through the e-mail sign-in screen against
 * the local API server. Screens.register makes the accounts. logIn fills the two fields and taps
 * the button without waiting, and each test then awaits its own result: a session, a dialog, or a
 * started screen.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.activity.LoginWithEmailActivity;
import com.ralrofen.melvafen.activity.MyPreferenceActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-up through the register screen's pages and log-in through the e-mail sign-in screen, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginScreensTest {
    /**
     * Each test gets a fresh server, so its user store begins with no users.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Screens.start();
    }

    @After
    public void stop() throws Exception {
        Screens.stop(server);
    }

    /**
     * Returns right after the tap; the request answers later, so callers must wait for the
     * outcome.
     */
    private static LoginWithEmailActivity logIn(String email, String password) {
        LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email_editText)).setText(email);
        ((TextView) login.findViewById(R.id.pass_editText)).setText(password);
        login.findViewById(R.id.btn).performClick();
        return login;
    }

    @Test
    public void signUpThroughTheRegisterPages() throws Exception {
        // A woman's sign-up; the register helper picks her own and sought gender to match.
        SessionBean session = Screens.register("reg-ann@example.org", "secret1", "Ann", true);
        assertNotNull(session.getSession().getJwt());
        assertEquals("Ann", session.getSession().getUser().getDisplay_name());
        // The woman choice is stored as gender 2.
        assertEquals(2, session.getSession().getUser().getGender());
        // the photo of the photo page is the profile's photo
        assertTrue(session.getSession().getUser().getPhoto_url().startsWith(server.url() + "files/"));
        // her "looking for" (men) is her filter on the server and in the stored cards filter, with the age picker's range
        assertEquals(1, server.store().users.get(session.getSession().getUser().getUser_id()).matchGender);
        FilterBean filter = CardsFilterPreferences.fetch(MelvaFenApplication.getInstance());
        // The filter's three values are joined as "gender min-max", which gives "1 18-99".
        assertEquals("1 18-99", filter.getMatch_gender() + " " + filter.getMin_age() + "-" + filter.getMax_age());
        MyPreferenceActivity preferences = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        // The preference screen reads the stored filter, so "looking for" comes back as the
        // Only_Men string.
        assertEquals(preferences.getString(R.string.Only_Men), ((TextView) preferences.findViewById(R.id.show_me_value)).getText().toString());
    }

    @Test
    public void logInWithEmailInstallsTheSession() throws Exception {
        String id = Screens.register("reg-bob@example.org", "secret2", "Bob", false).getSession().getUser().getUser_id();
        // Registration installed Bob's session. Clearing it means any session seen afterwards must
        // come from the log-in.
        SessionBean.setSessionBean(null);
        LoginWithEmailActivity login = logIn("reg-bob@example.org", "secret2");
        // await returns the session once the log-in request has stored one, and its id must be
        // Bob's.
        assertEquals(id, Screens.await(() -> SessionBean.getSessionBean()).getSession().getUser().getUser_id());
        // After a successful log-in the screen moves on to the dispatcher.
        assertEquals(DispatcherActivity.class.getName(), Screens.next(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Screens.register("reg-cy@example.org", "secret3", "Cy", false);
        SessionBean.setSessionBean(null);
        logIn("reg-cy@example.org", "wrong-pass");
        // The dialog shows the server's own message text, and the session stays unset.
        assertEquals("The password is wrong", Screens.await(Screens::dialogText));
        assertNull(SessionBean.getSessionBean());
    }

    @Test
    public void unknownEmailLeadsToSignUp() throws Exception {
        // No account has this e-mail, because start registers nobody.
        LoginWithEmailActivity login = logIn("nobody@example.org", "secret4");
        Screens.await(() -> login.isFinishing());
        // The sign-in screen closes and hands on to the register screen.
        assertTrue(Screens.started(RegisterActivity.class));
    }

    @Test
    public void emptyEmailIsAskedForWithoutARequest() throws Exception {
        LoginWithEmailActivity login = logIn("", "secret5");
        // dialogText is read without await, so the empty-email check must answer before any
        // request is made.
        assertEquals(login.getString(R.string.Register_error_no_email), Screens.dialogText());
        // No user was created on the server.
        assertEquals(0, server.store().users.size());
    }
}
