package com.ralrofen.wooplusmvvm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.wooplusmvvm.ApiSession;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.com.im.IMKernel;

import io.rong.imkit.RongIM;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's search tab lists the users the API server finds, and again after its options change. */
@RunWith(RobolectricTestRunner.class)
public class SearchListFragmentTest {
    private ApiSession api;
    private V2MainActivity main;

    @Before
    public void start() throws Exception {
        api = new ApiSession();
    }

    @After
    public void stop() {
        api.close();
        VIPManager.removeListener(main);
        VIPManager.removeListener(V2MainActivity.obtainSearchViewModel(main));
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setOnReceiveMessageListener(null);
        for (int code : new int[]{EventCode.Start_Cards, EventCode.showVipViewForUndo, EventCode.openMainDrawer,
                EventCode.Start_Search, EventCode.Show_DialogFragment, EventCode.Dismiss_DialogFragment,
                EventCode.Get_Unread_Count, EventCode.Get_Login_Coin, EventCode.Get_Marketing_Campaign}) {
            AndroidEventManager.getInstance().removeEventListener(code, main);
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The names on the list's rows (two users a row). */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            names.append(((TextView) view.findViewById(R.id.user1_name)).getText()).append(' ');
            if (view.findViewById(R.id.user2_root).getVisibility() == View.VISIBLE) {
                names.append(((TextView) view.findViewById(R.id.user2_name)).getText()).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void usersFoundAreListedAndShowMeNarrowsThem() throws Exception {
        api.user("search-bob", "Bob", 1);
        api.user("search-cat", "Cat", 2);
        api.signIn("search-ann", "Ann", 2);
        IMKernel.getInstance().registerModule(RConversationManager.class);
        main = Robolectric.buildActivity(V2MainActivity.class,
                new Intent(MelvaFenApplication.getInstance(), V2MainActivity.class)).setup().get();
        AndroidEventManager.getInstance().runEvent(EventCode.Start_Search);
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bob Cat", names(list));

        // options: show me men only
        main.findViewById(R.id.preference_handle).performClick();
        main.findViewById(R.id.show_me_root).performClick();
        AlertDialog showMe = (AlertDialog) ShadowDialog.getLatestDialog();
        int men = 0;
        while (!"1".equals(JSONBean.getJSONBean().getSearchGender().get(men).getKey())) {
            men++;
        }
        showMe.getListView().performItemClick(null, men, men);
        main.findViewById(R.id.next).performClick();
        await(() -> "Bob".equals(names(list)));
        assertEquals(1, V2MainActivity.obtainSearchViewModel(main).getFilterBean().getMatch_gender());
    }
}
