package com.ralrofen.wooplusmvp.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Sign-up by e-mail through RegisterActivity's pages: gender, name and age, the avatar page's
 * camera shot cut on the clip page, then e-mail and password; the new user's photo is the clip.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    private MvpServer server;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        SessionBean.setSessionBean(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static <T extends Fragment> T page(RegisterActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void signUpWithAClippedCameraPhoto() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(MelvaFenApplication.getInstance(), RegisterActivity.class).putExtra("intent_register_type", 3)).setup().get();
        ShadowLooper.idleMainLooper();
        View gender = page(register, RegisterGenderFragment.class).getView();
        ((CompoundButton) gender.findViewById(R.id.am_sex1)).setChecked(true);
        ((CompoundButton) gender.findViewById(R.id.look_sex2)).setChecked(true);
        ShadowLooper.idleMainLooper();
        View name = page(register, RegisterNameFragment.class).getView();
        ((TextView) name.findViewById(R.id.name_editText)).setText("Clara");
        name.findViewById(R.id.hitn).performClick();
        DialogInterface.OnClickListener picker = (DialogInterface.OnClickListener) ShadowDialog.getLatestDialog();
        picker.onClick((DialogInterface) picker, DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        assertEquals(2, register.getCurrentPage());

        // the camera wrote its shot to the default file
        try (FileOutputStream out = new FileOutputStream(SelectPhotoManager.getDefaultFile())) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        page(register, RegisterAvatarFragment.class).onActivityResult(SelectPhotoManager.takePhoto, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        RegisterClipFragment clip = page(register, RegisterClipFragment.class);
        clip.getView().findViewById(R.id.next).performClick();
        MvpServer.await("the clip moves on to the e-mail page", () -> register.getCurrentPage() == 3);

        View email = page(register, RegisterEmailFragment.class).getView();
        ((TextView) email.findViewById(R.id.email_editText)).setText("p10-register@example.org");
        ((TextView) email.findViewById(R.id.pass_editText)).setText("secret10");
        MvpServer.await("the clipped photo is uploaded", () -> {
            email.findViewById(R.id.next).performClick();
            return SessionBean.getSessionBean() != null;
        });
        SessionBean session = SessionBean.getSessionBean();
        assertEquals("Clara", session.getSession().getUser().getDisplay_name());
        assertNotNull(session.getSession().getUser().getPhoto_url());
        assertTrue(session.getSession().getUser().getPhoto_url().startsWith(server.api.url() + "files/"));
    }
}
