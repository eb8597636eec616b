/*
 * Runs the egg component against a TestApi server that setUp starts and tearDown stops. setUp
 * signs up two users and sends a voice egg from the first through EggRemoteDataRepository, then
 * waits for it to succeed. It then makes the second user both the session and ComponentEgg.USERID,
 * so each test starts as the receiver with one egg stored. waitFor idles the main looper until a
 * condition holds or ten seconds pass. The tests check the stored egg and shaking it open, a
 * download the server cannot serve, and the history list and its clearing.
 */
package melvafen.mason.com.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.bean.SessionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melvafen.mason.com.base.TestApi;
import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.data.EggDataSource;
import melvafen.mason.com.egg.data.remote.EggRemoteDataRepository;
import melvafen.mason.com.egg.databinding.FragEggBinding;
import melvafen.mason.com.egg.databinding.FragEggopenBinding;
import melvafen.mason.com.egg.view.BaseEggFragment;
import melvafen.mason.com.egg.view.EggHistoryActivity;
import melvafen.mason.com.egg.view.EggOpenFragment;
import melvafen.mason.com.egg.viewmodel.EggHistoryViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

/**
 * Eggs against the API server stand-in: a voice egg one user sends (speech-to-text, then the
 * upload) is shaken open by another on the egg screen; the history screen lists it with no more
 * to load and clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class EggServerTest {
    /**
     * A new one is built for each test in setUp; the tests inspect its server's store directly.
     */
    private TestApi api;
    /**
     * Session of the sender, whose egg setUp creates.
     */
    private SessionBean bob;
    /**
     * Session of the receiver, active from the end of setUp.
     */
    private SessionBean ann;

    @Before
    public void setUp() throws Exception {
        CC.getApplication().getApplicationInfo().nativeLibraryDir = CC.getApplication().getCacheDir().getAbsolutePath();
        Fresco.initialize(CC.getApplication());
        api = new TestApi();
        bob = api.signUp("bob.egg@example.org", "Bob", 1);
        ann = api.signUp("ann.egg@example.org", "Ann", 2);
        // The sender must be the session while sending, so that the stored egg is owned by the
        // sender.
        SessionBean.setSessionBean(bob);
        // A small file in the cache directory is the voice uploaded with the egg.
        File voice = new File(CC.getApplication().getCacheDir(), "bob.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n voice of bob".getBytes("UTF-8"));
        }
        final List<Boolean> sent = new ArrayList<>();
        // The question m_q2 is what the first test later finds on the stored egg.
        EggRemoteDataRepository.getInstance().sendVoiceEgg(7, "m_q2", voice.getPath(), callback(sent));
        // The send completes off the calling thread, so the test waits until the callback has
        // added a result, and that first result must be success.
        waitFor(() -> !sent.isEmpty());
        assertEquals(Boolean.TRUE, sent.get(0));
        // From here on the receiver is both the session and the component's user id for every
        // later call.
        SessionBean.setSessionBean(ann);
        ComponentEgg.USERID = TestApi.id(ann);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Turns the two outcomes of a post into entries in results, true for success and false for
     * failure, so a waiting test sees either one.
     */
    private static PostCallBack callback(final List<Boolean> results) {
        return new PostCallBack() {
            @Override
            public void onSuccess() {
                results.add(true);
            }

            @Override
            public void onFail(String error) {
                results.add(false);
            }
        };
    }

    /**
     * Polls done for up to 10000 ms. Each round idles the main looper for 100 ms so posted
     * callbacks run, then sleeps 20 ms to give background threads time. The final assert fails the
     * test if the deadline passed before done became true.
     */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void shakenEggOpensTheVoiceEggAnotherUserSent() {
        // The first stored egg is read as the one setUp sent, and its owner and question are
        // checked against that send.
        Store.Egg sent = api.server.store().eggs.values().iterator().next();
        assertEquals(TestApi.id(bob), sent.owner);
        assertEquals("m_q2", sent.question);

        // The egg screen is asked for with the receiver's id and gender 2.
        BaseEggFragment fragment = CC.obtainBuilder("egg").setActionName("getEggFragment")
                .addParam("gender", 2).addParam("name", "Ann").addParam("userId", TestApi.id(ann))
                .addParam("isHttps", false).addParam("round", 3).build().call().getDataItem("baseEggFragment");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        Fragment egg = fragment.getChildFragmentManager().findFragmentById(R.id.frag_content);
        FragEggBinding eggBinding = DataBindingUtil.getBinding(egg.getView());
        // Clicking the animation view shakes the egg. The child fragment turns into an
        // EggOpenFragment once the answer arrives, which is what the wait checks for.
        eggBinding.eggLottieview.performClick();
        waitFor(() -> fragment.getChildFragmentManager().findFragmentById(R.id.frag_content) instanceof EggOpenFragment);

        // The EggViewModel from the activity's store holds what the opened egg carried: the
        // sender's display name and the text of question m_q2.
        EggViewModel model = ViewModelProviders.of(activity, EggViewModelFactory.getInstance(activity.getApplication())).get(EggViewModel.class);
        assertEquals("Bob", model.userName.get());
        assertEquals("Describe your perfect weekend.", model.voiceQuestion.get());
        Fragment open = fragment.getChildFragmentManager().findFragmentById(R.id.frag_content);
        // Idled so pending work from the fragment switch runs before the open screen's binding is
        // read.
        ShadowLooper.idleMainLooper();
        FragEggopenBinding openBinding = DataBindingUtil.getBinding(open.getView());
        // A second click, on the open screen's animation, reveals the egg. After 300 ms of looper
        // time it shows as a voice egg with its voice view visible.
        openBinding.eggLottieview.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Integer.valueOf(EggViewModel.SHOWTYPE_VOICE), model.showStatus.get());
        assertEquals(View.VISIBLE, openBinding.voiceCl.getVisibility());
    }

    @Test
    public void voiceTheServerNoLongerHasFailsTheDownload() {
        final List<String> failed = new ArrayList<>();
        // The URL names a file the server does not have, so the repository must call onFail;
        // waitFor fails the test if no error arrives in time.
        EggRemoteDataRepository.getInstance().loadEggVoice(api.server.url() + "files/gone", new EggDataSource.EggVoiceDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFail(String error) {
                failed.add(error);
            }
        });
        waitFor(() -> !failed.isEmpty());
    }

    @Test
    public void historyListsTheOpenedEggWithNoMoreAndIsCleared() {
        final List<EggJSONBean> opened = new ArrayList<>();
        // The receiver opens the egg here, and that open is the one entry the history screen then
        // lists.
        EggRemoteDataRepository.getInstance().loadEgg(new EggDataSource.LoadEggCallBack() {
            @Override
            public void onSuccess(EggJSONBean bean) {
                opened.add(bean);
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(() -> !opened.isEmpty());

        EggHistoryActivity activity = Robolectric.buildActivity(EggHistoryActivity.class).setup().get();
        EggHistoryViewModel model = ViewModelProviders.of(activity, EggViewModelFactory.getInstance(activity.getApplication()))
                .get(EggHistoryViewModel.class);
        // The history activity loads on its own once set up. It shows one entry from the sender,
        // and hasMore is false.
        waitFor(() -> model.eggBeans.size() == 1);
        assertEquals("Bob", model.eggBeans.get(0).getData().getUser().getDisplay_name());
        assertFalse(model.hasMore.get());

        // The more button opens a caution dialog, and its positive button confirms the clearing.
        activity.findViewById(R.id.more_btn).performClick();
        android.app.AlertDialog caution = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        caution.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // emptyData is already true after one idle, while the server's cleared flag is waited for
        // separately.
        assertTrue("the screen shows its empty view", model.emptyData.get());
        // The receiver's open history in the server's store; its first entry turns cleared once
        // the clear request has been handled.
        final List<Store.EggOpen> history = api.server.store().eggHistory.get(TestApi.id(ann));
        waitFor(() -> history.get(0).cleared);
    }
}
