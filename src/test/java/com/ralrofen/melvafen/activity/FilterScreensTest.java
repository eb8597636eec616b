/*
 * Robolectric tests for the card filter screens. The first signs up an account, picks the last
 * "show me" option in MyPreferenceActivity's dialog and submits. It then checks that the choice
 * reaches both the server's user record and the local FilterManager. The second walks
 * RegionActivity to CountryActivity to StateActivity by hand. It reads each started intent with
 * shadowOf, then passes each screen's result intent back up the chain. Finally it checks that the
 * FilterBean returned by the region screen holds the chosen country code and state name.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.CountryBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.location.LocationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The card filter from the main screen's menu: a changed "show me" is saved on the API server; a region is picked. */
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
        // The last option in the search gender list; with three entries, pick is 2, and the dialog
        // row and list index are the same number.
        int pick = genders.size() - 1;
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt(pick) passes the laid-out row view at that position, along with the position
        // and id.
        choices.performItemClick(choices.getChildAt(pick), pick, pick);
        preference.findViewById(R.id.submit_btn).performClick();
        assertTrue(preference.isFinishing());
        // The server-side record is read once; the wait below re-reads matchGender on this same
        // object until the upload has changed it.
        Store.User me = account.server.store().users.get(account.userId());
        // Option keys are numeric strings, parsed here so they compare with the int field.
        int gender = Integer.parseInt(genders.get(pick).getKey());
        assertTrue("uploaded", ApiAccount.await(() -> me.matchGender == gender));
        assertEquals(gender, com.ralrofen.melvafen.manager.FilterManager.getFilterBean().getMatch_gender());
    }

    @Test
    public void regionPickedThroughCountryAndStateComesBackInTheFilter() {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), RegionActivity.class).putExtra("intent_FilterBean", new FilterBean());
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, intent).setup().get();
        region.findViewById(R.id.select_country_btn).performClick();
        Intent toCountry = shadowOf(region).getNextStartedActivityForResult().intent;
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, toCountry).setup().get();
        List<CountryBean> countries = new LocationDao().queryAllCountry();
        int pick = 0;
        // Walks countries from index 0 until one has at least three states; if none does,
        // countries.get runs past the end and the test fails with an exception.
        while (new LocationDao().queryStatesByCountryCode(countries.get(pick).getCode()).size() < 3) {
            pick++;
        }
        ListView countryList = (ListView) country.findViewById(R.id.list);
        countryList.performItemClick(null, pick + 1, pick + 1); // row 0 is "Anywhere"
        Intent toState = shadowOf(country).getNextStartedActivityForResult().intent;
        // Choosing a country starts StateActivity for a result rather than returning at once.
        assertEquals(StateActivity.class.getName(), toState.getComponent().getClassName());
        StateActivity state = Robolectric.buildActivity(StateActivity.class, toState).setup().get();
        ListView stateList = (ListView) state.findViewById(R.id.list);
        // Row 2 of the state list is the second state, index 1, as the last assertion checks; the
        // list has one leading row, as the country list does.
        stateList.performItemClick(null, 2, 2);
        // Robolectric does not deliver results between these screens, so the test hands them on
        // innermost first. The country screen gets the state's result, and only then is its own
        // result read and given to the region screen.
        shadowOf(country).receiveResult(toState, Activity.RESULT_OK, shadowOf(state).getResultIntent());
        shadowOf(region).receiveResult(toCountry, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        // Receiving the country result is enough for the region screen to finish, and its result
        // intent carries the filled FilterBean.
        assertTrue(region.isFinishing());
        FilterBean picked = (FilterBean) shadowOf(region).getResultIntent().getSerializableExtra("intent_FilterBean");
        assertEquals(countries.get(pick).getCode(), picked.getRegion_country());
        assertEquals(new LocationDao().queryStatesByCountryCode(countries.get(pick).getCode()).get(1).getName(), picked.getRegion_state());
    }
}
