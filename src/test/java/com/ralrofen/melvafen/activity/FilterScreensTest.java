package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The card filter from the main screen's menu: a changed "show me" is saved on the API server. */
@RunWith(RobolectricTestRunner.class)
public class FilterScreensTest {
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("filter-screens@example.org", "Filo");
    }

    @After
    public void stop() {
        account.stop();
    }

    @Test
    public void showMeIsChosenAndUploaded() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MyPreferenceActivity.class).putExtra("intent_mypreference_from_rightmenu", true);
        MyPreferenceActivity preference = Robolectric.buildActivity(MyPreferenceActivity.class, intent).setup().get();
        preference.findViewById(R.id.show_me_root).performClick();
        List<KeyValueBean> genders = JSONBean.getJSONBean().getSearchGender();
        int pick = genders.size() - 1;
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(pick), pick, pick);
        preference.findViewById(R.id.submit_btn).performClick();
        assertTrue(preference.isFinishing());
        Store.User me = account.server.store().users.get(account.userId());
        int gender = Integer.parseInt(genders.get(pick).getKey());
        assertTrue("uploaded", ApiAccount.await(() -> me.matchGender == gender));
        assertEquals(gender, com.ralrofen.melvafen.manager.FilterManager.getFilterBean().getMatch_gender());
    }
}
