/*
 * Drives the photo screens under Robolectric against the account's API server. Each test builds a
 * screen and clicks its controls. It then hands back the result that an album picker or the camera
 * would return, and polls with ApiAccount.await until the screen finishes or the server's store
 * changes. A fresh account is signed up before each test and stopped after it. picture() makes the
 * small JPEG that the pickers return, and the camera test first points SelectPhotoManager's static
 * file at this run's cache folder.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.SelectPhotoManager;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The main photo and photo screens: a chosen picture is uploaded to the API server and set. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {
    /**
     * Account of the current test; its server field gives the store that the assertions read.
     */
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        // Runs before each test, so every test starts with a signed-in session of its own.
        account = ApiAccount.signUp("photo-screens@example.org", "Foto");
    }

    @After
    public void stop() {
        // Runs after each test, whether it passed or failed.
        account.stop();
    }

    /**
     * Writes a 64 by 64 all-blue bitmap as a JPEG at quality 90 into a new temp file, removed when
     * the JVM exits; callers pass its absolute path as the "file" extra.
     */
    static File picture() throws Exception {
        File file = File.createTempFile("picture", ".jpg");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Closing the stream in try-with-resources writes out all the JPEG bytes before the path
        // is handed on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void mainPhotoFromTheAlbumIsUploadedAndSet() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        UploadMainPhotoActivity upload = Robolectric.buildActivity(UploadMainPhotoActivity.class).setup().get();
        upload.findViewById(R.id.choose_facebook_photo).performClick();
        // getNextStartedActivityForResult returns the start the click made, and receiveResult
        // below answers that same intent with the picked file.
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(FaceBookAlbumsActivity.class.getName(), album.intent.getComponent().getClassName());
        // the album screen hands back the picked photo's file
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("file", picture().getAbsolutePath()));
        // The upload finishes off the calling thread, so the test polls for the screen to finish
        // instead of asserting at once.
        assertTrue("the screen closes", ApiAccount.await(upload::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        String url = shadowOf(upload).getResultIntent().getStringExtra("avatar_url");
        // The URL returned in avatar_url must equal the server's stored photo URL and the cached
        // session user's URL, so both the server and the local session took the new photo.
        Store.User me = account.server.store().users.get(account.userId());
        assertEquals(url, me.photoUrl());
        assertEquals(url, SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
    }

    @Test
    public void cameraMainPhotoIsClippedThenUploadedAndSet() throws Exception {
        // Grants the camera permission before the click, so the take-a-photo button can go on to
        // the capture intent.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // the manager keeps the file it made at its first use; in this JVM that lies in an earlier test's folders
        java.lang.reflect.Field defaultFile = SelectPhotoManager.class.getDeclaredField("defaultFile");
        // The field is private and static, so it needs setAccessible, and set() gets null as its
        // instance.
        defaultFile.setAccessible(true);
        // After this, getDefaultFile() below returns a path under this test application's external
        // cache.
        defaultFile.set(null, new File(MelvaFenApplication.getInstance().getExternalCacheDir() + "/melvafen", "default.jpg"));
        UploadMainPhotoActivity upload = Robolectric.buildActivity(UploadMainPhotoActivity.class).setup().get();
        upload.findViewById(R.id.take_a_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // the camera writes into the file it was given
        java.nio.file.Files.copy(picture().toPath(), SelectPhotoManager.getDefaultFile().toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result carries an empty Intent because the picture is already in the file that was
        // given.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Waits until the clip view with its next button has been added to the screen.
        assertTrue("the clip shows", ApiAccount.await(() -> upload.findViewById(R.id.next) != null));
        // the picture shows no face: the first Done asks to check it, the second one takes it
        upload.findViewById(R.id.next).performClick();
        // The return value of this wait is not checked; the test goes on to the second click
        // either way.
        ApiAccount.await(() -> upload.getString(R.string.clip_tip_error).equals(((TextView) upload.findViewById(R.id.tip)).getText().toString()));
        upload.findViewById(R.id.next).performClick();
        assertTrue("the screen closes", ApiAccount.await(upload::isFinishing));
        // The URL handed back must match the photo URL the server stored for this user.
        String url = shadowOf(upload).getResultIntent().getStringExtra("avatar_url");
        assertEquals(url, account.server.store().users.get(account.userId()).photoUrl());
    }

    @Test
    public void managePhotosAddsAnAlbumPhotoAndSavesTheList() throws Exception {
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // the user has a main photo (sign-up asks for one); the profile page hands on the profile it loaded
        Store.Photo main = new Store.Photo();
        main.pid = "p-main";
        main.imageId = "i-main";
        main.url = account.server.url() + "files/main.jpg";
        account.server.store().users.get(account.userId()).photos.add(main);
        account.server.store().images.put(main.imageId, main);
        account.server.store().images.put(main.pid, main);
        // Fetches the profile synchronously from ApiAccount.url(13) with the session token as a
        // query parameter, then parses it with fastjson into the bean the screen expects.
        String json = HttpFactroy.sendsync(CompatHttpMethod.GET, ApiAccount.url(13) + "?token="
                + account.session.getSession().getToken(), new CompatRequestParams(new RequestParams()));
        UserProfileItemBean profile = JSON.parseObject(json, UserProfileItemBean.class);
        // The loaded profile goes in as the "user_profile" extra.
        Intent intent = new Intent(MelvaFenApplication.getInstance(), ManagePhotoActivity.class).putExtra("user_profile", profile);
        ManagePhotoActivity manage = Robolectric.buildActivity(ManagePhotoActivity.class, intent).setup().get();
        GridView grid = (GridView) manage.findViewById(R.id.photo_draggrid);
        // the first free cell adds a photo
        grid.performItemClick(null, 0, 0);
        // Picks the item at index 2 of the dialog that the cell click raised; the next assertion
        // shows that it starts the album screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult album = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(FaceBookAlbumsActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(manage).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("file", picture().getAbsolutePath()));
        assertTrue("uploaded", ApiAccount.await(() -> !account.server.store().images.isEmpty()));
        // Submit saves the photo list to the server.
        manage.findViewById(R.id.submit_btn).performClick();
        assertTrue("the screen closes", ApiAccount.await(manage::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        List<Store.Photo> photos = account.server.store().users.get(account.userId()).photos;
        // Two photos: the seeded main photo stays first and the uploaded one follows it.
        assertEquals(2, photos.size());
        assertEquals("p-main", photos.get(0).pid);
    }

    @Test
    public void managePhotosBackWithoutAChangeCloses() throws Exception {
        // Loads the profile the same way as the test above, through the endpoint and the session
        // token.
        String json = HttpFactroy.sendsync(CompatHttpMethod.GET, ApiAccount.url(13) + "?token="
                + account.session.getSession().getToken(), new CompatRequestParams(new RequestParams()));
        Intent intent = new Intent(MelvaFenApplication.getInstance(), ManagePhotoActivity.class)
                .putExtra("user_profile", JSON.parseObject(json, UserProfileItemBean.class));
        ManagePhotoActivity manage = Robolectric.buildActivity(ManagePhotoActivity.class, intent).setup().get();
        // no clip is open, so back asks nothing and closes
        manage.onBackPressed();
        assertTrue(manage.isFinishing());
    }

    @Test
    public void albumsWithoutAFacebookSessionOpenFacebooksLogIn() {
        // as the main photo screen opens it; this device has no Facebook session
        Intent intent = new Intent(MelvaFenApplication.getInstance(), FaceBookAlbumsActivity.class).putExtra("uploadmainphoto", true);
        // The "uploadmainphoto" extra is set as the main photo screen sets it.
        FaceBookAlbumsActivity albums = Robolectric.buildActivity(FaceBookAlbumsActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(albums).getNextStartedActivityForResult();
        // The login is expected as an activity started for a result, checked by its component
        // class name.
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
    }
}
