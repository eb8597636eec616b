package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP and coin offers: plans and packs from the API server; a purchase ends unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class OfferScreensTest {
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("offer-screens@example.org", "Offa");
    }

    @After
    public void stop() {
        account.stop();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void vipWithoutAStoreAccountShowsWhyAndStaysUnpaid() throws Exception {
        PurchaseVipActivity vip = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        // the plans come from the API server; the store (no Play account here) can't be set up
        String missed = vip.getString(R.string.google_account_missed);
        assertTrue("error shown", ApiAccount.await(() -> shows(vip.findViewById(R.id.request), missed)));
        assertEquals(0, ((ViewGroup) vip.findViewById(R.id.subscriptions_container)).getChildCount());
        assertFalse(UserBean.getUserBean().isVIP());
        assertEquals(0, account.server.store().users.get(account.userId()).vipExpire);
    }
}
