package com.ralrofen.melvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import gtq.androideventmanager.AndroidEventManager;

/** The manifest's application starts what the old app needs. */
@RunWith(RobolectricTestRunner.class)
public class MelvaFenApplicationTest {

    @Test
    public void startsAsTheManifestApplicationWithDictionaryAndRunners() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(MelvaFenApplication.getHandler());

        // the dictionary is loaded, interests sorted by power (highest first)
        List<InterestsBean> interests = JSONBean.getJSONBean().getInterests();
        for (int i = 1; i < interests.size(); i++) {
            assertTrue(interests.get(i - 1).getPower() >= interests.get(i).getPower());
        }
        assertEquals("Man", JSONBean.getValueByKey("1", JSONBean.getJSONBean().getGender()));

        // every runner of the build is registered under its event
        for (Object[] entry : MelvaFenApplication.eventRunners()) {
            boolean inBuild;
            try {
                Class.forName((String) entry[1]);
                inBuild = true;
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            assertEquals(entry[1].toString(), inBuild,
                    AndroidEventManager.getInstance().getEventRunner((Integer) entry[0]) != null);
        }
    }

    @Test
    public void tracksOpenScreensAndFinishesThemAll() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), app.currentActivity());
        assertEquals(2, app.getActivityes().size());

        app.finishAllActivity();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        assertTrue(app.getActivityes().isEmpty());
        assertNull(app.currentActivity());
    }

    @Test
    public void serverTimeFollowsTheLastServerTime() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        long server = System.currentTimeMillis() + 3_600_000L;
        app.setSeverTime(server);
        long diff = app.getSever_time() - server;
        assertTrue("diff " + diff, diff >= 0 && diff < 5_000);
    }

    @Test
    public void firstRegisterIsReportedOnce() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        assertTrue(app.checkIsFirstRegister());
        assertFalse(app.checkIsFirstRegister());
    }
}
