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
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        // the file provider keeps the folders of the first app it served in this JVM (an earlier test's)
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        account = ApiAccount.signUp("photo-details-jobs@example.org", "Phaedra");
    }

    @After
    public void stop() {
        account.stop();
    }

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
        String json = HttpFactroy.sendsync(CompatHttpMethod.GET, ApiAccount.url(13) + "?token="
                + account.session.getSession().getToken(), new CompatRequestParams(new RequestParams()));
        Intent intent = new Intent(MelvaFenApplication.getInstance(), ManagePhotoActivity.class)
                .putExtra("user_profile", JSON.parseObject(json, UserProfileItemBean.class));
        return Robolectric.buildActivity(ManagePhotoActivity.class, intent).setup().get();
    }

    /** Answers the last permission request as granted, as the system does. */
    private static void grantCamera(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** A camera picture 400 x 300: the left half red, the right half blue. */
    private static void writePicture(java.io.File file) throws Exception {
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
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePicture(SelectPhotoManager.tempFile);
        shadowOf(manage).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip instanceof ClipPictureDialog);
        assertTrue(ApiAccount.await(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null));
        // the picture covers the square; dragged left as far as it goes, the square holds blue
        ImageView picture = clip.findViewById(R.id.src_pic);
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 200));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 200));
        clip.findViewById(R.id.select).performClick();
        assertFalse(clip.isShowing());
        PhotoObjectsBean added = (PhotoObjectsBean) grid.getAdapter().getItem(0);
        Bitmap cut = added.getBitmap();
        assertEquals(cut.getWidth(), cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        assertTrue("uploaded", ApiAccount.await(() -> added.getImage_id() != null));
        assertNotNull(account.server.store().images.get(added.getImage_id()));
    }

    @Test
    public void aTooNarrowPictureIsRefusedAndTheClipCloses() throws Exception {
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ManagePhotoActivity manage = managePhotos();
        ((DragGrid) manage.findViewById(R.id.photo_draggrid)).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(manage).getNextStartedActivityForResult();
        Bitmap narrow = Bitmap.createBitmap(900, 250, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(SelectPhotoManager.tempFile)) {
            narrow.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(manage).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip instanceof ClipPictureDialog);
        assertTrue("closed", ApiAccount.await(() -> !clip.isShowing()));
        assertEquals(null, ((DragAdapter) ((DragGrid) manage.findViewById(R.id.photo_draggrid)).getAdapter()).getItem(0));
    }

    @Test
    public void draggedPhotoMovesInTheGridAndTheNewOrderIsSaved() throws Exception {
        photo("p-main");
        photo("p-one");
        photo("p-two");
        ManagePhotoActivity manage = managePhotos();
        DragGrid grid = manage.findViewById(R.id.photo_draggrid);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // a long press on the first photo lifts it; it is let go over the second one
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        assertEquals(View.INVISIBLE, first.getVisibility());
        float toX = second.getLeft() + second.getWidth() / 2f;
        float toY = second.getTop() + second.getHeight() / 2f;
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("p-two", ((PhotoObjectsBean) grid.getAdapter().getItem(0)).getPid());
        assertTrue(manage.findViewById(R.id.submit_btn).isEnabled());
        manage.findViewById(R.id.submit_btn).performClick();
        assertTrue("saved", ApiAccount.await(manage::isFinishing));
        List<Store.Photo> photos = account.server.store().users.get(account.userId()).photos;
        assertEquals("p-main", photos.get(0).pid);
        assertEquals("p-two", photos.get(1).pid);
        assertEquals("p-one", photos.get(2).pid);
    }
}
