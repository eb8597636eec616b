package com.ralrofen.wooplusmvp.campaign.newyear.postwish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * The wish post screen's share step: "next" saves the wish card and opens the copy-and-share dialog;
 * its button copies the dialog's words and shares the card to Instagram, which is not installed here: the user
 * is told so and the wish stays unposted (it is posted only once shared).
 */
@RunWith(RobolectricTestRunner.class)
public class PostWishShareTest {
    private MvpServer server;
    private ActivityController<PostWishActivity> controller;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        server.signIn("mvp-postwish@example.org", "Pia");
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theSavedCardIsSharedOnlyWithInstagram() throws Exception {
        controller = Robolectric.buildActivity(PostWishActivity.class, new Intent(MelvaFenApplication.getInstance(), PostWishActivity.class));
        PostWishActivity post = controller.setup().get();
        ((EditText) post.findViewById(R.id.edit_text)).setText("Peace for all");
        post.findViewById(R.id.next).performClick();
        Fragment[] copy = new Fragment[1];
        MvpServer.awaitWithClock("the share dialog opens with the saved card", () -> {
            copy[0] = post.getSupportFragmentManager().findFragmentById(R.id.content_blur);
            return copy[0] instanceof CopyFragment && copy[0].getView() != null;
        });

        copy[0].getView().findViewById(R.id.btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        // the words the dialog shows go to the clipboard, to paste on Instagram
        assertEquals(((android.widget.TextView) copy[0].getView().findViewById(R.id.msg)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        MvpServer.awaitWithClock("the user is told Instagram is missing", () -> post.getString(R.string.no_ins_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.api.store().entries(SessionBean.getUserId(), "wish").isEmpty());
    }
}
