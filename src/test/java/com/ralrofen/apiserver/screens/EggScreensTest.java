package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.ViewModelProviders;

import com.billy.cc.core.component.CC;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import melvafen.mason.com.egg.EggActivity;
import melvafen.mason.com.egg.data.local.EggLocalDataRepository;
import melvafen.mason.com.egg.view.EggSendActivity;
import melvafen.mason.com.egg.viewmodel.EggSendViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

/** A voice egg made on the egg-send screen by one user and opened on the egg screen by the other. */
@RunWith(RobolectricTestRunner.class)
public class EggScreensTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Screens.start();
    }

    @After
    public void stop() throws Exception {
        Screens.stop(server);
    }

    /** What the main screen's egg page hands the egg component for the signed-in user. */
    private static void eggPage(SessionBean user) {
        CC.obtainBuilder("egg").setActionName("getEggFragment").addParam("host", AppHttpRunner.URL).addParam("isHttps", false)
                .addParam("round", 0).addParam("name", user.getSession().getUser().getDisplay_name())
                .addParam("userId", user.getSession().getUser().getUser_id()).addParam("gender", user.getSession().getUser().getGender())
                .build().call();
    }

    @Test
    public void sendAndOpenAVoiceEgg() throws Exception {
        SessionBean ann = Screens.register("egg-ann@example.org", "secret1", "Ann", true);
        SessionBean bob = Screens.register("egg-bob@example.org", "secret2", "Bob", false);
        eggPage(bob);
        EggSendActivity send = Robolectric.buildActivity(EggSendActivity.class).setup().get();
        EggSendViewModel sender = ViewModelProviders.of(send, EggViewModelFactory.getInstance(MelvaFenApplication.getInstance())).get(EggSendViewModel.class);
        sender.selectQusetion(0);
        sender.startRecord();
        try (FileOutputStream mic = new FileOutputStream(EggLocalDataRepository.SEND_VOICE_PATH)) {
            mic.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3}); // what the microphone recorded
        }
        sender.stopRecord();
        sender.sendVoiceEgg();
        Store.Egg egg = Screens.await(() -> server.store().eggs.values().stream().findFirst().orElse(null));
        assertEquals(bob.getSession().getUser().getUser_id(), egg.owner);

        Screens.signIn(ann);
        eggPage(ann);
        EggActivity open = Robolectric.buildActivity(EggActivity.class).setup().get();
        EggViewModel opener = ViewModelProviders.of(open, EggViewModelFactory.getInstance(MelvaFenApplication.getInstance())).get(EggViewModel.class);
        opener.loadEgg();
        Screens.await(() -> "Bob".equals(opener.userName.get()));
        assertEquals(bob.getSession().getUser().getUser_id(), opener.userId.get());
        // the question Bob answered is shown to her
        assertEquals(sender.selectMaleQuestion.get().getDescribe(), opener.voiceQuestion.get());
    }
}
