package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.activity.SplashActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.lidroid.xutils.DbUtils;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvp.register.RegisterContract;
import com.ralrofen.wooplusmvp.register.RegisterEmailFragment;
import com.ralrofen.wooplusmvp.register.RegisterGenderFragment;
import com.ralrofen.wooplusmvp.register.RegisterNameFragment;

import gtq.com.im.IMKernel;
import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * Test helper: the API server where the app's setting points (HttpFactroy's hosts moved onto it),
 * users made through the register screens, and waiting for the screens' requests.
 */
final class Screens {
    private static String main;
    private static String second;

    private Screens() {
    }

    static ApiServer start() throws Exception {
        // the runners' URL is read once, when AppHttpRunner is loaded: the server listens there (when
        // another run on this machine holds that port for a while, the server waits for it)
        ApiServer server = null;
        for (int i = 0; server == null; i++) {
            try {
                server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
            } catch (java.net.BindException e) {
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        main = HttpFactroy.MAIN_SERVER;
        second = HttpFactroy.SECOND_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
        SessionBean.setSessionBean(null);
        // the program's start: the splash screen marks the app as started and opens log-in
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LoginActivity.class);
        return server;
    }

    static void stop(ApiServer server) throws Exception {
        // the requests the screens and the IM modules still have out are answered before the server goes
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (IMKernel.getLocalUser() != null) {
            IMKernel.getInstance().logout();
        }
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIMClient.getInstance().logout();
        }
        // the chat conversations of this server's users (the chat store outlives the test)
        DbUtils rong = DbUtils.create(MelvaFenApplication.getInstance(), "rong.db");
        for (String user : server.store().users.keySet()) {
            rong.deleteById(RConversationBean.class, user);
        }
        HttpFactroy.MAIN_SERVER = main;
        HttpFactroy.SECOND_SERVER = second;
        SessionBean.setSessionBean(null);
        server.stop();
    }

    /** Makes this user the signed-in one, as the log-in screens store a session. */
    static void signIn(SessionBean session) {
        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), session);
    }

    /** Runs the main looper until the condition holds (the screens' requests answer on other threads). */
    static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the program started an activity of this class since the last look (from any context). */
    static boolean started(Class<?> screen) {
        boolean seen = false;
        Intent intent;
        while ((intent = shadowOf(MelvaFenApplication.getInstance()).getNextStartedActivity()) != null) {
            seen |= intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName());
        }
        return seen;
    }

    static String dialogText() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static View view(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Signs up by e-mail through the register screen's pages (gender, name and age, photo,
     * e-mail and password) and returns the session it installs.
     */
    static SessionBean register(String email, String password, String name, boolean woman) throws Exception {
        SessionBean.setSessionBean(null);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(MelvaFenApplication.getInstance(), RegisterActivity.class).putExtra("intent_register_type", 3)).setup().get();
        ShadowLooper.idleMainLooper();
        ((android.widget.CompoundButton) view(register, RegisterGenderFragment.class, woman ? R.id.am_sex1 : R.id.am_sex2)).setChecked(true);
        ((android.widget.CompoundButton) view(register, RegisterGenderFragment.class, woman ? R.id.look_sex2 : R.id.look_sex1)).setChecked(true);
        ShadowLooper.idleMainLooper();
        ((TextView) view(register, RegisterNameFragment.class, R.id.name_editText)).setText(name);
        view(register, RegisterNameFragment.class, R.id.hitn).performClick();
        DialogInterface.OnClickListener picker = (DialogInterface.OnClickListener) ShadowDialog.getLatestDialog();
        picker.onClick((DialogInterface) picker, DialogInterface.BUTTON_POSITIVE);
        // a date with a name moves on to the photo page
        ShadowLooper.idleMainLooper();
        // the photo the clip page hands on: a file and its bitmap
        RegisterContract.Presenter presenter = ReflectionHelpers.getField(register, "mPresenter");
        File photo = File.createTempFile("face", ".jpg");
        photo.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        boolean[] uploaded = {false};
        presenter.updateRegisterBeanImage(photo, bitmap, () -> uploaded[0] = true, null);
        await(() -> uploaded[0]);
        register.clickNext();
        ((TextView) view(register, RegisterEmailFragment.class, R.id.email_editText)).setText(email);
        ((TextView) view(register, RegisterEmailFragment.class, R.id.pass_editText)).setText(password);
        view(register, RegisterEmailFragment.class, R.id.next).performClick();
        // the register screen hands on to the dispatcher once the filter is stored
        await(() -> started(DispatcherActivity.class));
        return SessionBean.getSessionBean();
    }
}
