package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.activity.UserAboutEditActivity;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Editing the profile's answers and the main photo from their screens, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private ApiServer server;
    private Store.User ann;

    @Before
    public void start() throws Exception {
        server = Screens.start();
        SessionBean session = Screens.register("prof-ann@example.org", "secret1", "Ann", true);
        ann = server.store().users.get(session.getSession().getUser().getUser_id());
    }

    @After
    public void stop() throws Exception {
        Screens.stop(server);
    }

    @Test
    public void aboutMeIsSavedFromTheEditScreen() throws Exception {
        // as the about list opens it for the "about me" answer
        Intent intent = new Intent(MelvaFenApplication.getInstance(), UserAboutEditActivity.class)
                .putExtra("intent_info_edit_from", 2).putExtra("intent_info_edit_item", 1)
                .putExtra("user_profile", new UserProfileItemBean());
        UserAboutEditActivity edit = Robolectric.buildActivity(UserAboutEditActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.edit_text)).setText("I like hiking");
        edit.findViewById(R.id.submit_btn).performClick();
        Screens.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("I like hiking", ann.fields.get("about_me"));
    }

    @Test
    public void newMainPhotoIsUploadedAndShown() throws Exception {
        UploadMainPhotoActivity upload = Robolectric.buildActivity(UploadMainPhotoActivity.class).setup().get();
        File file = File.createTempFile("main", ".jpg");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // what its clip page hands on once the photo is cut
        upload.submit(new PhotoObjectsBean(), file, bitmap);
        Screens.await(upload::isFinishing);
        Intent result = shadowOf(upload).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertEquals(2, ann.photos.size());
        assertEquals(ann.photoUrl(), result.getStringExtra("avatar_url"));
        assertEquals(ann.photoUrl(), SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
        assertTrue(ann.photoUrl().startsWith(server.url()));
    }
}
