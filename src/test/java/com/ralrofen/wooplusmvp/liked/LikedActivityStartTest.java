package com.ralrofen.wooplusmvp.liked;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The screen opens for a signed-in user and shows its page (LikedFragment) with its views. */
@RunWith(RobolectricTestRunner.class)
public class LikedActivityStartTest {
    @Test
    public void opensWithItsPage() {
        UserBean user = new UserBean();
        user.setUser_id("u1");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("t1");
        session.setCoin(new CoinBean());
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        LikedActivity activity = Robolectric.buildActivity(LikedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(page), page instanceof LikedFragment);
        assertNotNull(page.getView());
        assertTrue(page.getView().isShown());
    }
}
