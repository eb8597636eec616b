package com.ralrofen.wooplusmvvm.main;

import android.content.Intent;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;

import gtq.androideventmanager.AndroidEventManager;
import gtq.com.im.IMKernel;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper of the MVVM screens' tests: V2MainActivity opened as the splash screen opens it for
 * the signed-in user, and closed again with what it leaves hooked in process-wide managers
 * unhooked, so that later test classes don't call into it.
 */
public final class MainScreen {
    private MainScreen() {
    }

    public static ActivityController<V2MainActivity> open() {
        return Robolectric.buildActivity(V2MainActivity.class, new Intent(MelvaFenApplication.getInstance(), V2MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
    }

    @SuppressWarnings("unchecked")
    public static void close(ActivityController<V2MainActivity> controller) throws Exception {
        if (controller == null) {
            return;
        }
        V2MainActivity main = controller.get();
        MainViewModel model = V2MainActivity.obtainViewModel(main);
        Object search = V2MainActivity.obtainSearchViewModel(main);
        Object chat = V2MainActivity.obtainChatViewModel(main);
        String user = SessionBean.getUserId();
        controller.pause().stop().destroy();
        // onDestroy leaves these hooked
        for (int code : new int[]{EventCode.Start_Cards, EventCode.showVipViewForUndo, EventCode.openMainDrawer,
                EventCode.Start_Search, EventCode.Show_DialogFragment, EventCode.Dismiss_DialogFragment}) {
            AndroidEventManager.getInstance().removeEventListener(code, main);
        }
        AndroidEventManager.getInstance().removeEventListener(EventCode.getFestival, model);
        VIPManager.removeListener((VIPManager.UserVIPChangeInterface) search);
        RongYunManager.removeRConversationListener((com.ralrofen.melvafen.rongyun.RConversationListener) chat);
        // the view model's coin listener (added on each start, removed nowhere)
        Field listeners = CoinBean.class.getDeclaredField("changeListeners");
        listeners.setAccessible(true);
        ((List<Runnable>) listeners.get(null)).removeIf(r -> r.getClass().getEnclosingClass() == MainViewModel.class);
        // the IM start hooks the chat manager onto the IM client, and onDestroy's session store signs in the IM kernel
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setOnReceiveMessageListener(null);
        if (user.equals(IMKernel.getLocalUser())) {
            IMKernel.getInstance().logout();
        }
    }
}
