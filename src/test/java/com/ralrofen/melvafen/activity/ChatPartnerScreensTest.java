package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Rating a chat partner, as the chat screen opens it: the stars are sent as a review. */
@RunWith(RobolectricTestRunner.class)
public class ChatPartnerScreensTest {
    private ApiAccount account;
    private String partner;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("partner-screens@example.org", "Pari");
        SessionBean other = ApiAccount.signUpOnly("partner-rated@example.org", "Rata");
        partner = other.getSession().getUser().getUser_id();
    }

    @After
    public void stop() {
        account.stop();
    }

    @Test
    public void ratingSendsTheStarsAndCloses() throws Exception {
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(partner);
        profile.setDisplay_name("Rata");
        profile.setGender(2);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), TagActivity.class).putExtra("intent_UserProfileItemBean", profile);
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        tag.findViewById(R.id.star4).performClick();
        // (the tags come from the app's config table, which nothing in this tree fills)
        tag.findViewById(R.id.submit).performClick();
        assertTrue("sent", ApiAccount.await(() -> !account.server.store().entries(account.userId(), "review").isEmpty()));
        List<Store.Entry> reviews = account.server.store().entries(account.userId(), "review");
        assertEquals(partner, reviews.get(0).target);
        assertEquals("|4", reviews.get(0).extra);
        assertTrue(tag.isFinishing());
    }
}
