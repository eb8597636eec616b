/*
 * Walks e-mail sign-up through RegisterActivity's fragment pages against a local API server,
 * starting each test with no session and clearing the stored region afterwards. page finds the
 * added fragment of a given type. toTheAvatarPage fills in the gender, name and age pages and
 * checks that the pager stands at page 2. toTheEmailPage goes on by writing a JPEG to the default
 * photo file, handing the avatar page a camera result and pressing next on the clip page until
 * page 3. The tests then finish sign-up, follow the sign-in link into log-in, or run the location
 * page.
 */
package com.ralrofen.wooplusmvp.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.activity.LoginWithEmailActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.wooplusmvp.MvpServer;

import melvafen.mason.com.base.bean.RegionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Sign-up by e-mail through RegisterActivity's pages: gender, name and age, the avatar page's
 * camera shot cut on the clip page, then e-mail and password; the new user's photo is the clip. The
 * location page laid over the avatar page finds the country and moves on to the e-mail page.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    private MvpServer server;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        // No session at the start, so a successful sign-up shows up later as the session becoming
        // non-null.
        SessionBean.setSessionBean(null);
    }

    @After
    public void stop() {
        // The location test stores a region; clearing it keeps that region out of later tests.
        RegionPreferences.clear();
        server.stop();
    }

    /**
     * Only a fragment that is still added counts; if none of the given type is found, the test
     * fails with that type's name.
     */
    private static <T extends Fragment> T page(RegisterActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Opens e-mail sign-up and fills its gender, name and age pages, which lead to the avatar page. */
    private static RegisterActivity toTheAvatarPage(String displayName) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(MelvaFenApplication.getInstance(), RegisterActivity.class).putExtra("intent_register_type", 3)).setup().get();
        // Idling lets the first page be added before it is looked up.
        ShadowLooper.idleMainLooper();
        View gender = page(register, RegisterGenderFragment.class).getView();
        ((CompoundButton) gender.findViewById(R.id.am_sex1)).setChecked(true);
        ((CompoundButton) gender.findViewById(R.id.look_sex2)).setChecked(true);
        ShadowLooper.idleMainLooper();
        View name = page(register, RegisterNameFragment.class).getView();
        ((TextView) name.findViewById(R.id.name_editText)).setText(displayName);
        name.findViewById(R.id.hitn).performClick();
        // The age picker opened by the hint is the latest dialog and is also its own click
        // listener; the positive button accepts the age.
        DialogInterface.OnClickListener picker = (DialogInterface.OnClickListener) ShadowDialog.getLatestDialog();
        picker.onClick((DialogInterface) picker, DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        // A current page of 2 confirms that the gender, name and age pages have moved on to the
        // avatar page.
        assertEquals(2, register.getCurrentPage());
        return register;
    }

    /** Goes on from the avatar page with a camera shot cut on the clip page, to the e-mail page. */
    private static RegisterActivity toTheEmailPage(String displayName) throws Exception {
        RegisterActivity register = toTheAvatarPage(displayName);
        // the camera wrote its shot to the default file
        try (FileOutputStream out = new FileOutputStream(SelectPhotoManager.getDefaultFile())) {
            // A 600x800 bitmap compressed at quality 80 gives the clip page a real image to cut.
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Calling onActivityResult with takePhoto and RESULT_OK makes the avatar page handle the
        // result as if the camera had returned.
        page(register, RegisterAvatarFragment.class).onActivityResult(SelectPhotoManager.takePhoto, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        RegisterClipFragment clip = page(register, RegisterClipFragment.class);
        clip.getView().findViewById(R.id.next).performClick();
        // The clip's next step finishes asynchronously, so the page index is polled until it reads
        // 3.
        MvpServer.await("the clip moves on to the e-mail page", () -> register.getCurrentPage() == 3);
        return register;
    }

    @Test
    public void signUpWithAClippedCameraPhoto() throws Exception {
        RegisterActivity register = toTheEmailPage("Clara");

        View email = page(register, RegisterEmailFragment.class).getView();
        ((TextView) email.findViewById(R.id.email_editText)).setText("mvp-register@example.org");
        ((TextView) email.findViewById(R.id.pass_editText)).setText("secret10");
        // next is pressed on every poll, because early presses may come before the clipped photo
        // is uploaded; the loop ends once a session exists.
        MvpServer.await("the clipped photo is uploaded", () -> {
            email.findViewById(R.id.next).performClick();
            return SessionBean.getSessionBean() != null;
        });
        SessionBean session = SessionBean.getSessionBean();
        assertEquals("Clara", session.getSession().getUser().getDisplay_name());
        assertNotNull(session.getSession().getUser().getPhoto_url());
        // The photo URL must point under this server's files path, which shows the clip was
        // uploaded here.
        assertTrue(session.getSession().getUser().getPhoto_url().startsWith(server.api.url() + "files/"));
    }

    @Test
    public void signInLinkOpensLogInWithTheTypedEmail() throws Exception {
        RegisterActivity register = toTheEmailPage("Sina");
        View email = page(register, RegisterEmailFragment.class).getView();
        ((TextView) email.findViewById(R.id.email_editText)).setText("mvp-has-account@example.org");
        email.findViewById(R.id.sign_in).performClick();
        // The intent recorded by the sign-in link is replayed into a real activity to check that
        // both fields receive the typed e-mail.
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginWithEmailActivity.class.getName(), intent.getComponent().getClassName());
        LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class, intent).setup().get();
        assertEquals("mvp-has-account@example.org", ((TextView) login.findViewById(R.id.email_editText)).getText().toString());
        assertEquals("mvp-has-account@example.org", ((TextView) login.findViewById(R.id.email_gart_text)).getText().toString());
    }

    @Test
    public void theLocationPageFindsTheCountryAndMovesOn() throws Exception {
        // the register screen lays the location page over the avatar page when a VPN hides the device's country
        RegisterActivity register = toTheAvatarPage("Lina");
        // showLocation is called directly to lay the location page over the avatar page.
        register.showLocation();
        ShadowLooper.idleMainLooper();
        RegisterLocationFragment location = page(register, RegisterLocationFragment.class);
        View progress = location.getView().findViewById(R.id.progressBar);

        // location is on and permitted; the device knows its region
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled, fine location is granted and a region with code NZ is stored, so the
        // page can find a country.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegionBean region = new RegionBean();
        region.setCountryCode("NZ");
        RegionPreferences.store(region);
        // a tap on the page (ButterKnife's binding of content_view) acts as "next"
        location.getView().findViewById(R.id.content_view).performClick();
        // The progress bar shows at once on the tap, before any looper time passes.
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Two seconds of looper time let the lookup finish: the country is set, the location page
        // is removed and the pager moves to page 3.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("NZ", LocationCustomManager.getCountry_iso());
        assertFalse(location.isAdded());
        assertEquals(3, register.getCurrentPage());
    }
}
