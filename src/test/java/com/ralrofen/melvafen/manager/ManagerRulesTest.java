package com.ralrofen.melvafen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the managers that run on the input given to them. */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {

    @Before
    public void signIn() {
        UserBean user = new UserBean();
        user.setUser_id("me");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        DBDao.close();
    }

    @Test
    public void aPokedUserCanBePokedAgainOnlyAfterTheCooldown() {
        assertTrue(PokeManager.checkCanPoke("u1"));
        PokeManager.addPokes("u1");
        assertFalse(PokeManager.checkCanPoke("u1"));
        // the cooldown ends at 4:00 of the day 20 hours from now
        long until = PokeManager.getPokes("u1");
        assertTrue(until > System.currentTimeMillis());
        assertTrue(until <= System.currentTimeMillis() + 72000000L + 24L * 3600 * 1000);
        assertTrue(PokeManager.checkCanPoke("u2"));
    }

    @Test
    public void thePickerHandsOnTheChosenItemAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<KeyValueBean> items = Arrays.asList(new KeyValueBean("1", "One"), new KeyValueBean("2", "Two"));
        final List<KeyValueBean> chosen = new ArrayList<>();
        Dialog dialog = SelectPickerManager.showDialog(activity, R.string.All_States, items, "2",
                new SelectPickerItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(KeyValueBean keyValue) {
                        chosen.add(keyValue);
                    }
                }, true);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.All_States),
                ((TextView) dialog.findViewById(R.id.select_picker_title)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.select_picker_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals(1, chosen.size());
        assertSame(items.get(0), chosen.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badgeCountsGoToEveryListenerUntilItIsRemoved() {
        final List<Integer> seen = new ArrayList<>();
        RedRemindManager.RedRemindManagerListener l = new RedRemindManager.RedRemindManagerListener() {
            @Override
            public void notifyCount(int count) {
                seen.add(count);
            }
        };
        RedRemindManager.addMomentsListener(l);
        RedRemindManager.addMomentsListener(l);
        RedRemindManager.notifyMomentsListener(3);
        RedRemindManager.notifyRMessageListener(9);
        RedRemindManager.removeMomentsListener(l);
        RedRemindManager.notifyMomentsListener(4);
        assertEquals("[3]", seen.toString());
    }
}
