package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

/** Missed matches: the users passed on the cards, from the API server. */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("match-screens@example.org", "Mati");
    }

    @After
    public void stop() {
        account.stop();
    }

    @Test
    public void passedUsersAreListed() throws Exception {
        String passed = ApiAccount.signUpOnly("match-passed@example.org", "Pasa").getSession().getUser().getUser_id();
        // a pass on the cards
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", account.session.getSession().getToken());
        params.addBodyParameter("pass[]", passed);
        params.addHeader("Authorization", "bearer " + account.session.getSession().getJwt());
        HttpFactroy.sendsync(CompatHttpMethod.PUT, ApiAccount.url(5), new CompatRequestParams(params));

        MissedMatchesActivity missed = Robolectric.buildActivity(MissedMatchesActivity.class).setup().get();
        ListView list = (ListView) missed.findViewById(R.id.listview);
        // the passed user and the list's footer
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
        assertEquals(passed, ((UserProfileItemBean) list.getAdapter().getItem(0)).getUser_id());
        assertEquals(View.GONE, missed.findViewById(R.id.no_missed_matches).getVisibility());
    }
}
