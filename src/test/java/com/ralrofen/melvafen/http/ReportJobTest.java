/*
 * Reports a user from their profile against an ApiServer on AppHttpRunner.URL's port, with
 * MAIN_SERVER pointed at it and accounts written straight into its store. report() logs in through
 * factory kind 45, stores the session, and opens V320UserprofileActivity on the target's profile.
 * It then clicks from ReportUserFragment to ReportMoreItemFragment's first reason and on to
 * confirm, and waits until the server holds a user/report entry. One test checks that entry, and
 * the other recreates the activity and checks that the NormalDialogFragment confirmation keeps its
 * texts. stopServer() destroys the activity, logs the chat kernel out if its user is one of the
 * "report-" accounts, and restores the statics.
 */
package com.ralrofen.melvafen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvp.dialogfragment.NormalDialogFragment;
import com.ralrofen.wooplusmvp.report.ReportMoreItemFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.List;

import gtq.com.im.IMKernel;

/**
 * Reporting a user from their profile: the profile menu's report opens ReportUserFragment (type 2),
 * whose first item lists the dictionary's profile reasons; choosing one and confirming sends the
 * report to the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    private ApiServer server;
    private String mainServer;
    /**
     * Kept in a field so that stopServer() can destroy the activity and the recreate test can
     * rebuild it.
     */
    private ActivityController<V320UserprofileActivity> controller;

    @Before
    public void startServer() throws Exception {
        // The server takes the port from AppHttpRunner.URL instead of a free one, so code that
        // uses that URL reaches it too.
        server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
        mainServer = HttpFactroy.MAIN_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Only chat users whose ids start with "report-", which are the ones this class creates,
        // are logged out.
        if (IMKernel.getLocalUser() != null && IMKernel.getLocalUser().startsWith("report-")) {
            IMKernel.getInstance().logout();
        }
        HttpFactroy.MAIN_SERVER = mainServer;
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
        server.stop();
    }

    /**
     * The stored password is sent unchanged at log-in, so it must equal what the server compares;
     * createdAt is in milliseconds.
     */
    private Store.User account(String id) {
        Store.User user = new Store.User();
        user.id = id;
        user.email = id + "@example.org";
        user.password = "md5";
        user.createdAt = System.currentTimeMillis();
        user.fields.put("display_name", id);
        user.fields.put("gender", "2");
        server.store().users.put(id, user);
        return user;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 10 ms sleeps, and asserts once
     * more at the end with what as the message.
     */
    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void aReasonChosenOnTheProfileReportReachesTheServer() throws Exception {
        Store.User me = account("report-me");
        Store.User bob = account("report-bob");
        report(me, bob);
        List<Store.Entry> sent = server.store().entries(me.id, "user/report");
        // The first report entry from me targets bob, and its content starts with "1 " after the
        // first reason row was chosen.
        assertEquals(bob.id, sent.get(0).target);
        assertTrue(sent.get(0).content.startsWith("1 "));
    }

    @Test
    public void theReportsConfirmationKeepsItsTextsWhenTheProfileIsRecreated() throws Exception {
        Store.User me = account("report-me");
        Store.User bob = account("report-bob");
        V320UserprofileActivity profile = report(me, bob);
        // The confirmation replaces the reasons list in content_blur once the server has answered.
        await("confirmed", () -> profile.getSupportFragmentManager().findFragmentById(R.id.content_blur) instanceof NormalDialogFragment);

        // as a rotation does: the confirmation comes back through its empty constructor
        V320UserprofileActivity again = controller.recreate().get();
        // Idling lets the restored fragment create its view before it is read.
        ShadowLooper.idleMainLooper();
        View confirmation = again.getSupportFragmentManager().findFragmentById(R.id.content_blur).getView();
        // The title view's id comes from the gtq.com.im resources, while the other ids come from
        // the app's R.
        assertEquals(again.getString(R.string.report_ok_title), ((TextView) confirmation.findViewById(gtq.com.im.R.id.title)).getText().toString());
        assertEquals(again.getString(R.string.report_ok_msg), ((TextView) confirmation.findViewById(R.id.msg)).getText().toString());
        assertEquals(again.getString(R.string.OK), ((TextView) confirmation.findViewById(R.id.btn)).getText().toString());
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.iv).getVisibility());
    }

    /** Signs me in, opens bob's profile and reports him for the first profile reason; returns the profile once the server has the report. */
    private V320UserprofileActivity report(Store.User me, Store.User bob) throws Exception {
        // A one-element array lets the anonymous callback hand the login body back to this method.
        final String[] body = {null};
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", me.email);
        params.addBodyParameter("password", me.password);
        // The overload without a method is used for the login (kind 45).
        HttpFactroy.HttpRequestFactroy(45, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        });
        await("signed in", () -> body[0] != null);
        // The session is stored before the profile opens, so the profile's requests and the report
        // carry it.
        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), JSON.parseObject(body[0], SessionBean.class));

        Intent intent = new Intent(MelvaFenApplication.getInstance(), V320UserprofileActivity.class)
                .putExtra("intent_open_userprofile_from", 1).putExtra("intent_user_id", bob.id);
        controller = Robolectric.buildActivity(V320UserprofileActivity.class, intent);
        V320UserprofileActivity profile = controller.setup().get();
        // Type 2 opens the profile reasons, and showDialogFragment puts the fragment in
        // content_blur, where the lookups below find it.
        profile.showDialogFragment(new ReportUserFragment(bob.id, 2));
        ShadowLooper.idleMainLooper();

        Fragment report = profile.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        // item1 swaps the report menu for the reasons list in the same container.
        report.getView().findViewById(R.id.item1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment reasons = profile.getSupportFragmentManager().findFragmentById(R.id.content_blur);
        assertTrue(reasons instanceof ReportMoreItemFragment);
        ViewGroup list = (ViewGroup) reasons.getView().findViewById(R.id.item_ll);
        list.getChildAt(0).performClick();
        // The confirm button beside the list (a reason row holds views under the same ids).
        ViewGroup dialog = (ViewGroup) list.getParent();
        for (int i = 0; i < dialog.getChildCount(); i++) {
            // Only direct children of the dialog are searched, and each child with the btn1 id is
            // clicked.
            if (dialog.getChildAt(i).getId() == R.id.btn1) {
                dialog.getChildAt(i).performClick();
            }
        }

        // The report is sent asynchronously, so the test waits until the store holds an entry
        // before returning.
        await("report received", () -> !server.store().entries(me.id, "user/report").isEmpty());
        return profile;
    }
}
