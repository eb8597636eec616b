package melvafen.mason.com.card.view.likeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import melvafen.mason.com.card.R;

/**
 * The who-liked-me screen: it opens on its loading page, asks for the list and, with no card
 * server to answer, shows the VIP list's failure page with its retry view; retry goes back to
 * loading and asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeMeActivityTest {
    private Runnable hostsBack;

    @Before
    public void setUp() throws Exception {
        hostsBack = melvafen.mason.com.base.TestApi.noServer();
        // the app's common component answers that the signed-in user is VIP
        UserBean user = new UserBean();
        user.setIs_vip(1);
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        CC.getApplication().getApplicationInfo().nativeLibraryDir = CC.getApplication().getCacheDir().getAbsolutePath();
        Fresco.initialize(CC.getApplication());
    }

    private static Fragment shown(LikeMeActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.likeme_nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Fragment waitFor(LikeMeActivity activity, Class<?> type) {
        for (long end = System.currentTimeMillis() + 10000; !type.isInstance(shown(activity)) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        return shown(activity);
    }

    @After
    public void tearDown() {
        hostsBack.run();
    }

    @Test
    public void likeMeListWithoutServerShowsFailPageAndRetries() {
        LikeMeActivity activity = Robolectric.buildActivity(LikeMeActivity.class).setup().get();
        assertEquals(activity.getString(R.string.likeme_title),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        Fragment fail = waitFor(activity, LikemeVipFailFragment.class);
        assertTrue(String.valueOf(fail), fail instanceof LikemeVipFailFragment);
        View retry = fail.getView().findViewById(R.id.netfail_view);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        ShadowLooper.idleMainLooper();
        // Retry goes back to the loading page, which asks again and lands on a new failure page.
        Fragment again = shown(activity);
        for (long end = System.currentTimeMillis() + 10000; (again == fail || !(again instanceof LikemeVipFailFragment)) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50); // the request fails on a background thread
            } catch (InterruptedException ignored) {
            }
            again = shown(activity);
        }
        assertTrue(String.valueOf(again), again instanceof LikemeVipFailFragment && again != fail);
    }
}
