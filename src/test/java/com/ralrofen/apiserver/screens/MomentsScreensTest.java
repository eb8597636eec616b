/*
 * Posts a moment from the submit screen as Ann, then has Bob like and comment on it from the
 * details screen. The test checks the server's moment record at each step. The photo is a
 * generated JPEG file passed by path, as the moments page hands one on.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.MomentsDetailsActivity;
import com.ralrofen.melvafen.activity.MomentsSubmitActivity;
import com.ralrofen.melvafen.bean.SessionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A moment posted from its screen, then liked and commented on by another user from the details screen. */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {
    /**
     * Its store holds the posted moment, with the likes and replies that the screens send in.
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

    @Test
    public void postLikeAndComment() throws Exception {
        // Ann registers last, so her session is installed when the submit screen posts.
        SessionBean bob = Screens.register("mom-bob@example.org", "secret2", "Bob", false);
        SessionBean ann = Screens.register("mom-ann@example.org", "secret1", "Ann", true);

        // Ann posts a photo moment (the moments page hands the picked photo's path on)
        File photo = File.createTempFile("moment", ".jpg");
        // deleteOnExit removes the temporary photo file when the JVM exits.
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400x400 bitmap compressed at quality 80 gives a real JPEG for the upload.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        MomentsSubmitActivity submit = Robolectric.buildActivity(MomentsSubmitActivity.class,
                new Intent(MelvaFenApplication.getInstance(), MomentsSubmitActivity.class).putExtra("file", photo.getPath())).setup().get();
        ((TextView) submit.findViewById(R.id.edit)).setText("Sunny day at the lake");
        submit.findViewById(R.id.submit_btn).performClick();
        // The submit screen finishes itself once the post succeeds, so finishing marks the end of
        // the upload.
        Screens.await(submit::isFinishing);
        // 1000 is the result code the submit screen sets for a posted moment.
        assertEquals(1000, shadowOf(submit).getResultCode());
        // Only one moment exists on the server, so the first value is Ann's.
        Store.Moment moment = server.store().moments.values().iterator().next();
        assertEquals("Sunny day at the lake", moment.content);
        assertEquals(1, moment.photos.size());

        // Bob opens it from a notice, likes it and comments
        Screens.signIn(bob);
        MomentsDetailsActivity details = Robolectric.buildActivity(MomentsDetailsActivity.class,
                new Intent(MelvaFenApplication.getInstance(), MomentsDetailsActivity.class).putExtra("intent_moment_id", moment.mid)).setup().get();
        // the like button shows before the moment's answer is in: wait for the moment itself
        final java.lang.reflect.Field loaded = MomentsDetailsActivity.class.getDeclaredField("mMomentsItemBean");
        // The field is private, so reflection must open it before the wait can read it.
        loaded.setAccessible(true);
        Screens.await(() -> details.findViewById(R.id.like).isShown() && loaded.get(details) != null);
        details.findViewById(R.id.like).performClick();
        ((TextView) details.findViewById(R.id.edittext_content)).setText("Looks great");
        details.findViewById(R.id.send_btn).performClick();
        // Both requests go out on other threads, so the wait lasts until the server holds one like
        // and one reply.
        Screens.await(() -> moment.likes.size() == 1 && moment.replies.size() == 1);
        assertTrue(moment.likes.containsKey(bob.getSession().getUser().getUser_id()));
        assertEquals("Looks great", moment.replies.get(0).content);
        // The moment's author is still Ann, so Bob's actions attached to her post and did not make
        // a new one.
        assertEquals(ann.getSession().getUser().getUser_id(), moment.author);
    }
}
