/*
 * Exercises SearchViewModel by feeding it a region-screen result through onActivityResult, then
 * reading back getFilterBean and its display fields. setUp installs a session and a UserBean as
 * static singletons before the view model is built from the factory. tearDown unhooks it from
 * VIPManager and clears the session, so every test starts with a non-VIP user unless it sets
 * is_vip itself. Since the test keeps the same UserBean object, setting is_vip after creation is
 * enough for the view model to treat the user as VIP.
 */
package com.ralrofen.wooplusmvvm.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.wooplusmvvm.ViewModelFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search options' rules: VIP-only options of a non-VIP are dropped, and the user types toggle. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {
    private SearchViewModel search;
    private UserBean user;

    @Before
    public void setUp() {
        user = new UserBean();
        user.setUser_id("searchvm-ann");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        // The session and the user are installed before the view model is created on the next
        // lines.
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        search = ViewModelFactory.getInstance(MelvaFenApplication.getInstance()).create(SearchViewModel.class);
    }

    @After
    public void tearDown() {
        // Detaches the view model from VIPManager and drops the static session, so nothing from
        // this test reaches the next setUp.
        VIPManager.removeListener(search);
        SessionBean.setSessionBean(null);
    }

    /** The filter as the region screen hands it back. */
    private void back(int matchGender) {
        FilterBean filter = new FilterBean();
        filter.setMatch_gender(matchGender);
        filter.setMin_age(20);
        filter.setMax_age(30);
        filter.setLocation_type(2);
        filter.setDistance("320");
        filter.setMelvafen_select_type(1);
        // The filter is delivered with REGION_REQUESTCODE and RESULT_OK under the
        // "intent_FilterBean" extra. It carries ages 20 to 30, location type 2, distance "320" and
        // select type 1, so each test can see which of these survive.
        search.onActivityResult(SearchListFragment.REGION_REQUESTCODE, Activity.RESULT_OK,
                new Intent().putExtra("intent_FilterBean", filter));
    }

    @Test
    public void aNonVipsFilterLosesItsVipOptionsUnlessItShowsEveryone() {
        // For a non-VIP with match_gender 1, the location type, distance and select type are reset
        // to 0, "0" and 0. The age range is kept and shown as "20 - 30".
        back(1);
        assertEquals(0, search.getFilterBean().getLocation_type());
        assertEquals("0", search.getFilterBean().getDistance());
        assertEquals(0, search.getFilterBean().getMelvafen_select_type());
        assertEquals("20 - 30", search.ageRangeValue.get());

        // With match_gender 0, the same non-VIP keeps select type 1.
        back(0);
        assertEquals(1, search.getFilterBean().getMelvafen_select_type());
    }

    @Test
    public void userTypesToggleAndEthnicitiesAreKeptAsTheirKeys() {
        // Marks the user as VIP before the result arrives, so back(2) keeps its options.
        user.setIs_vip(1);
        back(2);
        // Active user sets select type 2, and a second click on it clears the type back to 0.
        search.onVipClickActiveUser();
        assertEquals(2, search.getFilterBean().getMelvafen_select_type());
        search.onVipClickActiveUser();
        assertEquals(0, search.getFilterBean().getMelvafen_select_type());

        // ethnicity counts as chosen only once some are picked
        search.onVipClickEthnicity();
        assertEquals(0, search.getFilterBean().getMelvafen_select_type());
        assertEquals(Boolean.TRUE, search.getShowEthnicitySelectView().getValue());
        List<KeyValueBean> ethnicities = JSONBean.getJSONBean().getEthnicity();
        // Ethnicities are picked by their display text in the order 1 then 0. The filter then
        // stores their keys joined by a comma in that same order, and the select type becomes 3.
        search.onMultipleTVItemClick(Arrays.asList(ethnicities.get(1).getText(), ethnicities.get(0).getText()));
        assertEquals(3, search.getFilterBean().getMelvafen_select_type());
        assertEquals(ethnicities.get(1).getKey() + "," + ethnicities.get(0).getKey(), search.getFilterBean().getEthnicity());
        // another type drops the ethnicities
        search.onVipClickHotUser();
        assertEquals(1, search.getFilterBean().getMelvafen_select_type());
        assertEquals("", search.getFilterBean().getEthnicity());
    }

    @Test
    public void aStoredRegionWithoutACountryShowsAnywhere() {
        user.setIs_vip(1);
        FilterBean filter = new FilterBean();
        filter.setLocation_type(1);
        // An empty country with location type 1 is stored in the session filter, which start()
        // then reads.
        filter.setRegion_country("");
        SessionBean.getSessionBean().getSession().setFilter(filter);
        search.start();
        // The region line falls back to the app's Anywhere string.
        assertEquals(MelvaFenApplication.getInstance().getString(com.ralrofen.melvafen.R.string.Anywhere), search.regionValue.get());
    }
}
