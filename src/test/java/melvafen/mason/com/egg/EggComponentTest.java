/*
 * Reaches the egg component only through a CC call with the action getEggFragment. It hosts the
 * returned BaseEggFragment in a plain AppCompatActivity and checks what its child EggFragment
 * does. setUp calls TestApi.noServer() and tearDown runs the Runnable it returned, so each test
 * runs between the two. The tests follow button clicks to started activities, then the shake
 * listener through hide, pause, resume and show. Last, they follow the history screen from its
 * request to its failure flag.
 */
package melvafen.mason.com.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

import melvafen.mason.com.egg.databinding.FragEggBinding;
import melvafen.mason.com.egg.view.BaseEggFragment;
import melvafen.mason.com.egg.view.EggFragment;
import melvafen.mason.com.egg.view.EggHistoryActivity;
import melvafen.mason.com.egg.view.EggSendActivity;
import melvafen.mason.com.egg.viewmodel.EggHistoryViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

/**
 * The egg component as the app reaches it: CC "egg" hands out the egg screen, whose buttons open
 * the history and the send screens; the history asks the egg server and, with none answering,
 * shows its network-failure state.
 */
@RunWith(RobolectricTestRunner.class)
public class EggComponentTest {
    /**
     * Set in setUp before every test and run once in tearDown.
     */
    private Runnable hostsBack;

    @Before
    public void setUp() throws Exception {
        hostsBack = melvafen.mason.com.base.TestApi.noServer();
        // Points the app's native library directory at its cache directory before
        // Fresco.initialize runs; the other egg test classes open with the same two steps.
        CC.getApplication().getApplicationInfo().nativeLibraryDir = CC.getApplication().getCacheDir().getAbsolutePath();
        Fresco.initialize(CC.getApplication());
    }

    @After
    public void tearDown() {
        hostsBack.run();
    }

    @Test
    public void eggScreenOpensHistoryAndSend() {
        // The params go to the component with the call. The round value 3 shows up in
        // ComponentEgg.EGGROUND right after the call returns.
        CCResult result = CC.obtainBuilder("egg")
                .setActionName("getEggFragment")
                .addParam("host", "http://127.0.0.1:1/")
                .addParam("gender", 1)
                .addParam("name", "Al")
                .addParam("userId", "u2")
                .addParam("isHttps", false)
                .addParam("round", 3)
                .build()
                .call();
        assertTrue(result.isSuccess());
        // The fragment comes back in the result's data under the key baseEggFragment.
        BaseEggFragment fragment = result.getDataItem("baseEggFragment");
        assertNotNull(fragment);
        assertEquals(3, ComponentEgg.EGGROUND);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() creates it, because AppCompat views need
        // an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // commitNow attaches the fragment at once. Idling the main looper then lets it place its
        // child, which is looked up in R.id.frag_content.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        Fragment egg = fragment.getChildFragmentManager().findFragmentById(R.id.frag_content);
        // The message names whatever was found if the child is not an EggFragment.
        assertTrue(String.valueOf(egg), egg instanceof EggFragment);

        // The binding is read back from the child's root view to reach its buttons.
        FragEggBinding binding = android.databinding.DataBindingUtil.getBinding(egg.getView());
        binding.eggHistory.performClick();
        // getNextStartedActivity hands out and drops the oldest started intent, so the second call
        // sees only the send screen.
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(EggHistoryActivity.class.getName(), history.getComponent().getClassName());
        binding.eggAdd.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(EggSendActivity.class.getName(), send.getComponent().getClassName());
    }

    @Test
    public void eggScreenHiddenByItsHostStaysStillAfterAPauseAndResume() {
        CCResult result = CC.obtainBuilder("egg")
                .setActionName("getEggFragment")
                .addParam("host", "http://127.0.0.1:1/")
                .addParam("gender", 1)
                .addParam("name", "Al")
                .addParam("userId", "u3")
                .addParam("isHttps", false)
                .addParam("round", 3)
                .build()
                .call();
        BaseEggFragment fragment = result.getDataItem("baseEggFragment");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The accelerometer is added to the shadow sensor manager before setup(), so it is present
        // when the activity and the fragment start.
        ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        EggFragment egg = (EggFragment) fragment.getChildFragmentManager().findFragmentById(R.id.frag_content);
        // hasListener(egg) shows that the EggFragment itself is the registered listener.
        assertTrue("the shown egg screen listens for shakes", sensors.hasListener(egg));

        // another tab of the host comes to the front
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        // Hiding the host fragment is enough to remove the child's listener.
        assertFalse(sensors.hasListener(egg));
        // the screen goes off and on again
        controller.pause().resume();
        // The pause and resume above replay the lifecycle while the host stays hidden, and resume
        // must not register the listener again.
        assertFalse("the hidden egg screen does not listen for shakes", sensors.hasListener(egg));

        // Showing the host again is what brings the listener back.
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertTrue(sensors.hasListener(egg));
    }

    @Test
    public void historyWithoutServerShowsNetFail() {
        // setup() creates, starts and resumes the history activity.
        EggHistoryActivity activity = Robolectric.buildActivity(EggHistoryActivity.class).setup().get();
        // of(activity) looks in the activity's view model store, so if the activity already made
        // an EggHistoryViewModel this returns that same one.
        EggHistoryViewModel model = ViewModelProviders.of(activity, EggViewModelFactory.getInstance(activity.getApplication()))
                .get(EggHistoryViewModel.class);
        // Waits at most 20 rounds of 100 ms of main-looper time and stops early once netFail is
        // true. Boolean.TRUE.equals also copes with a null value.
        for (int i = 0; i < 20 && !Boolean.TRUE.equals(model.netFail.get()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(Boolean.TRUE, model.netFail.get());
        assertEquals(0, model.eggBeans.size());
    }
}
