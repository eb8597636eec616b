/*
 * Drives the profile-editing screens against the API server. It covers managing photos (camera and
 * album picks through the clip dialog, dragging, deleting and discarding), the main-photo screens
 * and the Facebook albums screen. It also covers the about and personal-details editors, the
 * region picker and the rating tag screen. Each test signs up one account. photo() seeds photos
 * straight into the server's store, and managePhotos() loads the profile over the API and opens
 * the screen with it. Results are checked in the grid's adapter and, after submit, in the store.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.DragAdapter;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.clipview.ClipPictureDialog;
import com.ralrofen.melvafen.customview.DragGrid;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.SelectPhotoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.io.FileOutputStream;
import java.util.List;

/** The old app's photo screens (manage photos, its clip dialog and drag grid, the camera permission). */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailsJobsTest {
    /**
     * Account signed up before each test and stopped after it; every store lookup below goes
     * through its user id.
     */
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        // Cleared before signing up, so the provider builds its folders again for this test's
        // application.
        forgetFileProviderFolders();
        account = ApiAccount.signUp("photo-details-jobs@example.org", "Phaedra");
    }

    @After
    public void stop() throws Exception {
        account.stop();
        // Cleared again after the test, so the next test in the same JVM does not start with this
        // test's folders.
        forgetFileProviderFolders();
    }

    /** The file provider keeps the folders of the first app it served in this JVM (another test's). */
    private static void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field, so it is read by reflection with a null instance.
        // Emptying the map makes the provider rebuild it on its next use.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Seeds one photo for the account. Photos are appended in call order, so the first one seeded
     * is index 0 of the saved list. Each photo is registered in images under both its image id and
     * its pid, so a lookup by either finds it. Seeding must happen before managePhotos, which
     * fetches the profile the screen is given.
     */
    private Store.Photo photo(String pid) {
        Store.Photo photo = new Store.Photo();
        photo.pid = pid;
        photo.imageId = "i-" + pid;
        photo.url = account.server.url() + "files/" + pid + ".jpg";
        account.server.store().users.get(account.userId()).photos.add(photo);
        account.server.store().images.put(photo.imageId, photo);
        account.server.store().images.put(pid, photo);
        return photo;
    }

    /** Opens manage photos as the profile page does, with the profile it loaded. */
    private ManagePhotoActivity managePhotos() {
        // Fetched synchronously with the token in the query string. The parsed profile, including
        // any seeded photos, goes into the user_profile extra.
        String json = HttpFactroy.sendsync(CompatHttpMethod.GET, ApiAccount.url(13) + "?token="
                + account.session.getSession().getToken(), new CompatRequestParams(new RequestParams()));
        Intent intent = new Intent(MelvaFenApplication.getInstance(), ManagePhotoActivity.class)
                .putExtra("user_profile", JSON.parseObject(json, UserProfileItemBean.class));
        return Robolectric.buildActivity(ManagePhotoActivity.class, intent).setup().get();
    }

    /** Answers the last permission request as granted, as the system does. */
    private static void grantCamera(Activity activity) {
        // Takes the activity's last permission request and fails unless its first permission is
        // the camera.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Granted in the shadow application first, so any permission check the screen makes inside
        // the callback sees it as granted.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** A camera picture 400 x 300: the left half red, the right half blue. */
    private static void writePicture(java.io.File file) throws Exception {
        // Red fill, then columns x 200 to 399 painted blue, giving 200 px of each colour. PNG
        // keeps the pixels exact for the colour check made later.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Builds a touch event with down time and event time both set to now and meta state 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void gridCameraPhotoAfterThePermissionIsClippedWhereDraggedAndUploaded() throws Exception {
        ManagePhotoActivity manage = managePhotos();
        DragGrid grid = manage.findViewById(R.id.photo_draggrid);
        // the add cell asks for the camera first and, granted, offers its menu
        grid.performItemClick(null, 0, 0);
        grantCamera(manage);
        // Item 0 of the menu starts the camera capture, which the next lines check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture is simulated by writing the picture into the manager's temp file before the
        // result is delivered.
        writePicture(SelectPhotoManager.tempFile);
        // RESULT_OK with an empty intent; the screen then opens the clip dialog, which the next
        // lines check.
        shadowOf(manage).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip instanceof ClipPictureDialog);
        // The test waits for the drawable before touching the picture.
        assertTrue(ApiAccount.await(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null));
        // the picture covers the square; dragged left as far as it goes, the square holds blue
        ImageView picture = clip.findViewById(R.id.src_pic);
        // Down at x 300 and up at x 0: a single 300 px leftward drag at the same height, y 200.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 200));
        // select cuts the square out of the picture where it was left, and closes the dialog.
        clip.findViewById(R.id.select).performClick();
        assertFalse(clip.isShowing());
        // The new photo lands in cell 0, the cell that was tapped.
        PhotoObjectsBean added = (PhotoObjectsBean) grid.getAdapter().getItem(0);
        Bitmap cut = added.getBitmap();
        // The cut is square, and its centre pixel is blue, not red.
        assertEquals(cut.getWidth(), cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        // The upload sets the image id on the grid item, and the store must then hold an image
        // under that id.
        assertTrue("uploaded", ApiAccount.await(() -> added.getImage_id() != null));
        assertNotNull(account.server.store().images.get(added.getImage_id()));
    }

    @Test
    public void photoReplacedFromTheAlbumTakesItsCellAndIsSavedInItsPlace() throws Exception {
        photo("p-main");
        photo("p-one");
        photo("p-two");
        // Granted up front, so tapping the cell opens the menu at once with no permission request
        // in between.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ManagePhotoActivity manage = managePhotos();
        DragGrid grid = manage.findViewById(R.id.photo_draggrid);
        grid.performItemClick(null, 0, 0);
        // Item 1 of the menu opens the album pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Bitmap picked = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        // The album's answer carries the bitmap itself in the data extra.
        shadowOf(manage).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip instanceof ClipPictureDialog);
        assertTrue(ApiAccount.await(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null));
        // select is tapped without any drag, so the picture is cut where it was first placed.
        clip.findViewById(R.id.select).performClick();
        PhotoObjectsBean replaced = (PhotoObjectsBean) grid.getAdapter().getItem(0);
        assertTrue("uploaded", ApiAccount.await(() -> replaced.getImage_id() != null));
        // The main photo is not in the grid: p-one was in cell 0 and was replaced, while p-two
        // keeps cell 1.
        assertEquals("p-two", ((PhotoObjectsBean) grid.getAdapter().getItem(1)).getPid());
        manage.findViewById(R.id.submit_btn).performClick();
        // Submit saves and then finishes the screen; isFinishing is awaited because the save goes
        // through the server first.
        assertTrue("saved", ApiAccount.await(manage::isFinishing));
        List<Store.Photo> photos = account.server.store().users.get(account.userId()).photos;
        // Still three photos: the main photo at 0, the new image in p-one's place at 1, and p-two
        // unchanged at 2.
        assertEquals(3, photos.size());
        assertEquals(replaced.getImage_id(), photos.get(1).imageId);
        assertEquals("p-two", photos.get(2).pid);
    }

    @Test
    public void aTooNarrowPictureIsRefusedAndTheClipCloses() throws Exception {
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ManagePhotoActivity manage = managePhotos();
        ((DragGrid) manage.findViewById(R.id.photo_draggrid)).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(manage).getNextStartedActivityForResult();
        // A wide, short picture of 900 x 250, which the clip refuses.
        Bitmap narrow = Bitmap.createBitmap(900, 250, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(SelectPhotoManager.tempFile)) {
            narrow.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is written to the temp file before the result is delivered, as in the camera
        // test above.
        shadowOf(manage).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip instanceof ClipPictureDialog);
        assertTrue("closed", ApiAccount.await(() -> !clip.isShowing()));
        // The refusal leaves cell 0 empty (null), so no photo was added.
        assertEquals(null, ((DragAdapter) ((DragGrid) manage.findViewById(R.id.photo_draggrid)).getAdapter()).getItem(0));
    }

    @Test
    public void draggedPhotoMovesInTheGridAndTheNewOrderIsSaved() throws Exception {
        photo("p-main");
        photo("p-one");
        photo("p-two");
        ManagePhotoActivity manage = managePhotos();
        DragGrid grid = manage.findViewById(R.id.photo_draggrid);
        // Runs the pending layout so the grid's children have positions to aim the touches at.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // Centre of the first cell; the touch goes down there before the long press lifts the
        // cell.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // a long press on the first photo lifts it; it is let go over the second one
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // The long-click listener is called directly instead of waiting for a timed long press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        assertEquals(View.INVISIBLE, first.getVisibility());
        // Centre of the second cell, where the lifted photo is moved and let go.
        float toX = second.getLeft() + second.getWidth() / 2f;
        float toY = second.getTop() + second.getHeight() / 2f;
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
        assertEquals(View.VISIBLE, first.getVisibility());
        // Dropped on the second cell, the two photos swap: p-two now sits in cell 0.
        assertEquals("p-two", ((PhotoObjectsBean) grid.getAdapter().getItem(0)).getPid());
        // The new order counts as a change, so submit becomes enabled.
        assertTrue(manage.findViewById(R.id.submit_btn).isEnabled());
        manage.findViewById(R.id.submit_btn).performClick();
        assertTrue("saved", ApiAccount.await(manage::isFinishing));
        List<Store.Photo> photos = account.server.store().users.get(account.userId()).photos;
        // Saved order: the main photo keeps index 0, and the grid's new order, p-two then p-one,
        // follows it.
        assertEquals("p-main", photos.get(0).pid);
        assertEquals("p-two", photos.get(1).pid);
        assertEquals("p-one", photos.get(2).pid);
    }

    @Test
    public void mainPhotoAfterThePermissionIsPickedClippedAndSavedFirst() throws Exception {
        photo("p-old");
        ManagePhotoActivity manage = managePhotos();
        // mp_iv is the main photo. Like a grid cell, it asks for the camera before its menu shows.
        manage.findViewById(R.id.mp_iv).performClick();
        grantCamera(manage);
        // Item 1 of the menu again opens the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // an album that hands back the picture itself
        Bitmap picked = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        shadowOf(manage).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        // The main photo's clip shows inside the screen, in content_view, rather than as a dialog.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.content_view).getVisibility());
        assertTrue("the clip shows", ApiAccount.await(() -> manage.findViewById(R.id.next) != null));
        // the picture shows no face: the first Done asks to check it, the second one takes it
        manage.findViewById(R.id.next).performClick();
        // This wait's result is not asserted; it only lets the tip change to the error text before
        // the second tap.
        ApiAccount.await(() -> manage.getString(R.string.clip_tip_error).equals(((android.widget.TextView) manage.findViewById(R.id.tip)).getText().toString()));
        manage.findViewById(R.id.next).performClick();
        // content_view is hidden again once the clipped picture has been uploaded.
        assertTrue("uploaded", ApiAccount.await(() -> manage.findViewById(R.id.content_view).getVisibility() == View.GONE));
        manage.findViewById(R.id.submit_btn).performClick();
        assertTrue("saved", ApiAccount.await(manage::isFinishing));
        List<Store.Photo> photos = account.server.store().users.get(account.userId()).photos;
        // The new main photo replaces p-old as the only photo.
        assertEquals(1, photos.size());
        assertTrue(!"p-old".equals(photos.get(0).pid));
        // The session's user takes the new photo's url as its photo url.
        assertEquals(photos.get(0).url, com.ralrofen.melvafen.bean.SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
    }

    @Test
    public void mainPhotoScreenAsksForTheCameraThenOpensTheAlbum() throws Exception {
        // the manager keeps the file it made at its first use; in this JVM that lies in an earlier test's folders
        java.lang.reflect.Field defaultFile = SelectPhotoManager.class.getDeclaredField("defaultFile");
        // The field is static, so it is set by reflection with a null instance, to a file in this
        // test's external cache folder.
        defaultFile.setAccessible(true);
        defaultFile.set(null, new java.io.File(MelvaFenApplication.getInstance().getExternalCacheDir() + "/melvafen", "default.jpg"));
        // The upload screen needs no intent extras and is built on its own.
        UploadMainPhotoActivity upload = Robolectric.buildActivity(UploadMainPhotoActivity.class).setup().get();
        upload.findViewById(R.id.choose_a_photo).performClick();
        grantCamera(upload);
        // The first intent started for a result may be the permission request itself.
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        // Each permission-request intent is dropped until a different one comes, which must be the
        // album pick.
        while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(album.intent.getAction())) {
            album = shadowOf(upload).getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album pick must use request code 11.
        assertEquals(11, album.requestCode);
    }

    @Test
    public void facebookAlbumsStayEmptyWhenTheLogInIsCancelledAndCancelCloses() {
        // as the manage photos menu opens it; this device has no Facebook session
        FaceBookAlbumsActivity albums = Robolectric.buildActivity(FaceBookAlbumsActivity.class).setup().get();
        // On creation the screen starts a login for a result; that intent is taken here so it can
        // be answered.
        ShadowActivity.IntentForResult login = shadowOf(albums).getNextStartedActivityForResult();
        // Cancelled login: no albums are added, and the screen stays open.
        shadowOf(albums).receiveResult(login.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, ((android.view.ViewGroup) albums.findViewById(R.id.album_container_ll)).getChildCount());
        assertFalse(albums.isFinishing());
        albums.findViewById(R.id.cancel_btn).performClick();
        assertTrue(albums.isFinishing());
    }

    private void deleteFirstGridPhoto(ManagePhotoActivity manage) {
        // Deletes the photo in grid cell 0. The camera is granted first so the tap opens the menu
        // at once. Menu item 3 asks for confirmation, the dialog's positive button confirms it,
        // and the looper then runs so the grid updates.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ((DragGrid) manage.findViewById(R.id.photo_draggrid)).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletedPhotoLeavesTheGridAndTheSavedList() throws Exception {
        photo("p-main");
        photo("p-one");
        photo("p-two");
        ManagePhotoActivity manage = managePhotos();
        deleteFirstGridPhoto(manage);
        DragGrid grid = manage.findViewById(R.id.photo_draggrid);
        // p-one is gone: p-two moves up to cell 0 and cell 1 is empty.
        assertEquals("p-two", ((PhotoObjectsBean) grid.getAdapter().getItem(0)).getPid());
        assertEquals(null, grid.getAdapter().getItem(1));
        // Submit saves the list without the deleted photo.
        manage.findViewById(R.id.submit_btn).performClick();
        assertTrue("saved", ApiAccount.await(manage::isFinishing));
        List<Store.Photo> photos = account.server.store().users.get(account.userId()).photos;
        // Two photos remain, the main photo and p-two.
        assertEquals(2, photos.size());
        assertEquals("p-two", photos.get(1).pid);
    }

    @Test
    public void managePhotosBackAfterAChangeAsksAndDiscardsIt() throws Exception {
        photo("p-main");
        photo("p-one");
        ManagePhotoActivity manage = managePhotos();
        deleteFirstGridPhoto(manage);
        // Back with an unsaved change shows a confirm dialog instead of finishing the screen.
        manage.onBackPressed();
        assertFalse(manage.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued work of the dialog's click so the screen can finish.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(manage.isFinishing());
        // Discarding sends nothing, so the server still holds both seeded photos.
        assertEquals(2, account.server.store().users.get(account.userId()).photos.size());
    }

    @Test
    public void photoLetGoOverTheAddCellGoesBackToItsPlace() throws Exception {
        photo("p-main");
        photo("p-one");
        ManagePhotoActivity manage = managePhotos();
        DragGrid grid = manage.findViewById(R.id.photo_draggrid);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View first = grid.getChildAt(0);
        View add = grid.getChildAt(1);
        // Down near the first cell's top-left corner, long-pressed, then let go near the add
        // cell's corner with no move in between.
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5));
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, add.getLeft() + 5, add.getTop() + 5));
        assertEquals(View.VISIBLE, first.getVisibility());
        // The photo goes back to its place: p-one is still in cell 0.
        assertEquals("p-one", ((PhotoObjectsBean) grid.getAdapter().getItem(0)).getPid());
        // Nothing moved, so submit stays disabled.
        assertFalse(manage.findViewById(R.id.submit_btn).isEnabled());
        // the add cell itself does not lift
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, add, 1, 1));
    }

    /** The about edit screen for one answer, as the about list opens it. */
    private UserAboutEditActivity aboutEdit(int item) {
        // The two extras choose what the screen edits. As the tests check, item 2 shows the
        // my-life title and item 4 the first-date title. The profile comes from profile().
        Intent intent = new Intent(MelvaFenApplication.getInstance(), UserAboutEditActivity.class)
                .putExtra("intent_info_edit_from", 2).putExtra("intent_info_edit_item", item).putExtra("user_profile", profile());
        return Robolectric.buildActivity(UserAboutEditActivity.class, intent).setup().get();
    }

    @Test
    public void aboutEditBackAfterTypingAsksAndDiscardsWithoutSaving() throws Exception {
        UserAboutEditActivity edit = aboutEdit(2);
        // Item 2 must show the my-life title.
        assertEquals(edit.getString(R.string.edit_mylife_title), ((android.widget.TextView) edit.findViewById(R.id.edit_title)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.edit_text)).setText("Gardening");
        // Cancel with typed text asks for confirmation instead of finishing.
        edit.findViewById(R.id.cancel_btn).performClick();
        assertFalse(edit.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued work so the screen finishes after the confirm.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        // Nothing reached the server: my_life stays unset.
        assertEquals(null, account.server.store().users.get(account.userId()).fields.get("my_life"));
    }

    private UserProfileItemBean profile() {
        // Minimal profile with the account's id and gender 2. The details test shows this gender
        // gets the women's body lists.
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(account.userId());
        profile.setGender(2);
        return profile;
    }

    @Test
    public void personalDetailsBackAfterAPickedHeightAsksAndDiscardsWithoutSaving() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), PersonalDetailsActivity.class).putExtra("user_profile", profile());
        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        // The height row opens a picker dialog whose list is read from that dialog.
        details.findViewById(R.id.btextview_heigt_myuserpro).performClick();
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_picker_list);
        // Row 2 of the height picker is picked, which counts as a change and enables submit.
        list.getAdapter().getView(2, null, list).performClick();
        assertTrue(details.findViewById(R.id.submit_btn).isEnabled());
        // Back goes through onKeyDown, which with an unsaved pick shows the discard dialog.
        details.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(details.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());
        // The picked height never reached the server.
        assertEquals(null, account.server.store().users.get(account.userId()).fields.get("height"));
    }

    @Test
    public void everyPersonalDetailsRowsPickIsSavedTogether() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), PersonalDetailsActivity.class).putExtra("user_profile", profile());
        PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        // rows and fields line up by index: each row's pick must be saved under the field at the
        // same position, for example rows[6], the class row, under annual_income.
        int[] rows = {R.id.btextview_body_type_myuserpro, R.id.btextview_body_shape_myuserpro, R.id.btextview_heigt_myuserpro,
                R.id.btextview_ethnicity_myuserpro, R.id.btextview_religion_myuserpro, R.id.btextview_children_myuserpro,
                R.id.btextview_class_myuserpro, R.id.btextview_smoking_myuserpro, R.id.btextview_drinking_myuserpro};
        String[] fields = {"body_type", "body_size", "height", "ethnicity", "religion", "children", "annual_income", "smoking", "drinking"};
        String[] picked = new String[rows.length];
        // Every row opens its own picker, so the latest dialog is always the one just opened.
        for (int i = 0; i < rows.length; i++) {
            details.findViewById(rows[i]).performClick();
            android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_picker_list);
            // Row 1 of each picker is the one chosen; its key is kept to compare with the stored
            // value.
            picked[i] = ((com.ralrofen.melvafen.bean.KeyValueBean) list.getAdapter().getItem(1)).getKey();
            list.getAdapter().getView(1, null, list).performClick();
        }
        // a woman's body type and shape come from the women's lists
        assertEquals(com.ralrofen.melvafen.bean.JSONBean.getJSONBean().getBody_type().getItem2().get(1).getKey(), picked[0]);
        // One submit saves all nine picks together.
        details.findViewById(R.id.submit_btn).performClick();
        assertTrue("saved", ApiAccount.await(details::isFinishing));
        Store.User me = account.server.store().users.get(account.userId());
        for (int i = 0; i < rows.length; i++) {
            // The field name is the failure message, so a failure names the row that did not save.
            assertEquals(fields[i], picked[i], me.fields.get(fields[i]));
        }
    }

    @Test
    public void aboutListsFirstDateAnswerIsSavedFromItsEditScreen() throws Exception {
        // as the about list opens it for the first date answer
        UserAboutEditActivity edit = aboutEdit(4);
        assertEquals(edit.getString(R.string.edit_firstdate_title), ((android.widget.TextView) edit.findViewById(R.id.edit_title)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.edit_text)).setText("A picnic");
        edit.findViewById(R.id.submit_btn).performClick();
        assertTrue("saved", ApiAccount.await(edit::isFinishing));
        UserProfileItemBean back = (UserProfileItemBean) shadowOf(edit).getResultIntent().getSerializableExtra("user_profile");
        assertEquals("A picnic", back.getFirst_date());
        assertEquals("A picnic", account.server.store().users.get(account.userId()).fields.get("first_date"));
    }

    private static melvafen.mason.com.base.bean.RegionBean located() {
        // Located region with only the country code and state name set.
        melvafen.mason.com.base.bean.RegionBean region = new melvafen.mason.com.base.bean.RegionBean();
        region.setCountryCode("CA");
        region.setStateName("Ontario");
        return region;
    }

    private static void locationOn() {
        // GPS is enabled in the shadow location manager and fine location is granted, so location
        // counts as on.
        shadowOf((android.location.LocationManager) MelvaFenApplication.getInstance().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void regionShowsTheLocatedRegionWhoseRowPicksIt() {
        locationOn();
        // Stored before the screen is built, so the located region is already there when the
        // screen shows the current region.
        com.ralrofen.melvafen.sharedpreferences.RegionPreferences.store(located());
        // as the search filter opens it, with no region chosen yet
        Intent intent = new Intent(MelvaFenApplication.getInstance(), RegionActivity.class).putExtra("intent_FilterBean", new com.ralrofen.melvafen.bean.FilterBean());
        // The filter is empty, so no region is chosen yet.
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
        // The country's name comes from the app's location data, so the expected texts follow it:
        // "Ontario," followed by that name.
        String country = new com.ralrofen.melvafen.location.LocationDao().queryCountryByCode("CA").getName();
        assertEquals("Ontario," + country, ((android.widget.TextView) region.findViewById(R.id.current_region)).getText().toString());
        assertEquals(country, ((android.widget.TextView) region.findViewById(R.id.country_name)).getText().toString());
        assertTrue(((android.widget.ListView) region.findViewById(R.id.list)).getAdapter().getCount() > 1);
        // Tapping the current-region row finishes the screen at once and returns the filter with
        // CA and Ontario.
        region.findViewById(R.id.current_region_root).performClick();
        assertTrue(region.isFinishing());
        com.ralrofen.melvafen.bean.FilterBean picked = (com.ralrofen.melvafen.bean.FilterBean) shadowOf(region).getResultIntent().getSerializableExtra("intent_FilterBean");
        assertEquals("CA", picked.getRegion_country());
        assertEquals("Ontario", picked.getRegion_state());
    }

    @Test
    public void regionOfAnAnywhereFilterListsAnywhereOnlyAndPicksIt() {
        com.ralrofen.melvafen.bean.FilterBean filter = new com.ralrofen.melvafen.bean.FilterBean();
        // With country "0" the screen treats the filter as anywhere: it shows the Anywhere string
        // and lists only that one row.
        filter.setRegion_country("0");
        Intent intent = new Intent(MelvaFenApplication.getInstance(), RegionActivity.class).putExtra("intent_FilterBean", filter);
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
        String anywhere = region.getString(R.string.Anywhere);
        assertEquals(anywhere, ((android.widget.TextView) region.findViewById(R.id.country_name)).getText().toString());
        android.widget.ListView list = region.findViewById(R.id.list);
        // A single row: anywhere alone.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(region.isFinishing());
        com.ralrofen.melvafen.bean.FilterBean picked = (com.ralrofen.melvafen.bean.FilterBean) shadowOf(region).getResultIntent().getSerializableExtra("intent_FilterBean");
        assertEquals("0", picked.getRegion_country());
        assertEquals(anywhere, picked.getRegion_state());
        // Picking anywhere also sets type 1 and the Anywhere string as the state.
        assertEquals(1, picked.getType());
    }

    @Test
    public void regionWithLocationOffOpensItsSettingsAndPicksTheRegionFoundOnReturn() {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), RegionActivity.class).putExtra("intent_FilterBean", new com.ralrofen.melvafen.bean.FilterBean());
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
        // With location off, the current-region row asks to turn location on.
        assertEquals(region.getString(R.string.Tap_turn_on_location), ((android.widget.TextView) region.findViewById(R.id.current_region)).getText().toString());
        // Its tap opens a dialog whose positive button starts the location settings for a result.
        region.findViewById(R.id.current_region_root).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The started intent must open the location source settings.
        ShadowActivity.IntentForResult settings = shadowOf(region).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Location is turned on and a region stored before the settings screen answers.
        locationOn();
        com.ralrofen.melvafen.sharedpreferences.RegionPreferences.store(located());
        // Even a cancelled result with no data makes the screen pick the region it now finds.
        shadowOf(region).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(region.isFinishing());
        com.ralrofen.melvafen.bean.FilterBean picked = (com.ralrofen.melvafen.bean.FilterBean) shadowOf(region).getResultIntent().getSerializableExtra("intent_FilterBean");
        assertEquals("CA", picked.getRegion_country());
        assertEquals("Ontario", picked.getRegion_state());
    }

    @Test
    public void lowRatingShowsTheNegativeTagsAndSendsThePickedTagWithTheWrittenWords() throws Exception {
        // The rated partner, signed up only; the review goes to this user.
        String partner = ApiAccount.signUpOnly("photo-details-partner@example.org", "Pax").getSession().getUser().getUser_id();
        // the tags as the app's configuration holds them
        com.ralrofen.melvafen.bean.ConfigItemBean late = new com.ralrofen.melvafen.bean.ConfigItemBean();
        late.setItem("tag_negative");
        late.setProperty("tag");
        late.setKey("tag-late");
        late.setValue("Came late");
        // One negative tag is saved into the app's configuration table and deleted by its key in
        // finally, so later tests never see it.
        com.ralrofen.melvafen.db.DBCommonDao.saveOrUpdate(java.util.Collections.singletonList(late));
        try {
            UserProfileItemBean profile = profile();
            profile.setUser_id(partner);
            Intent intent = new Intent(MelvaFenApplication.getInstance(), TagActivity.class).putExtra("intent_UserProfileItemBean", profile);
            TagActivity tag = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
            // star2, a low rating, brings up the negative tags, so tag1 shows the seeded tag.
            tag.findViewById(R.id.star2).performClick();
            android.widget.TextView first = tag.findViewById(R.id.tag1);
            assertEquals("Came late", first.getText().toString());
            first.performClick();
            assertTrue(first.isSelected());
            // Tapping the text opens an inline dialog; its submit copies the words back and hides
            // the dialog.
            tag.findViewById(R.id.edit_text).performClick();
            assertEquals(View.VISIBLE, tag.findViewById(R.id.dialog_root).getVisibility());
            ((android.widget.EditText) tag.findViewById(R.id.dialog_edit)).setText("Twenty minutes");
            tag.findViewById(R.id.dialog_submit).performClick();
            assertEquals(View.GONE, tag.findViewById(R.id.dialog_root).getVisibility());
            assertEquals("Twenty minutes", ((android.widget.TextView) tag.findViewById(R.id.edit_text)).getText().toString());
            // Submit sends the review with the marked tag and the written words.
            tag.findViewById(R.id.submit).performClick();
            assertTrue("sent", ApiAccount.await(() -> !account.server.store().entries(account.userId(), "review").isEmpty()));
            Store.Entry review = account.server.store().entries(account.userId(), "review").get(0);
            // extra joins the tag key and the rating: tag-late with 2 stars gives "tag-late|2".
            assertEquals("tag-late|2", review.extra);
            assertEquals("Twenty minutes", review.content);
        } finally {
            // Deleted by key, so only the seeded row is removed.
            com.ralrofen.melvafen.db.DBCommonDao.getDB().delete(com.ralrofen.melvafen.bean.ConfigItemBean.class,
                    com.lidroid.xutils.db.sqlite.WhereBuilder.b("key", "=", "tag-late"));
        }
    }
}
