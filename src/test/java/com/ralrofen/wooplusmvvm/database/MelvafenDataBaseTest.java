/*
 * Tests the Room DAO of the user table, keyed by user id, by running each call on a worker thread.
 * One test walks insert, replace, update and delete, checking what a second insert with the same
 * id leaves and the row counts that update and delete return.
 */
package com.ralrofen.wooplusmvvm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrofen.wooplusmvvm.data.user.UserBean;
import com.ralrofen.wooplusmvvm.data.user.source.local.UserBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MelvafenDataBaseTest {

    /** Room refuses the main thread; the app's own callers query from a worker too. */
    private static <T> T off(Callable<T> call) throws Exception {
        // A fresh single-thread executor per call, shut down in finally so no worker outlives it;
        // get() blocks for the result and rethrows a failure from the worker wrapped in an
        // ExecutionException.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void userRowsAreStoredReplacedUpdatedAndDeletedByUserid() throws Exception {
        final UserBeanDao dao = MelvafenDataBase.getInstance(RuntimeEnvironment.getApplication()).userBeanDao();
        final UserBean user = new UserBean("u1");
        user.setDisplay_name("Ann");
        user.setGender(2);
        final UserBean again = new UserBean("u1");
        again.setDisplay_name("Anna");
        // The second insert with id u1 replaces the whole row: the name becomes Anna and gender is
        // 0 because `again` never set it, and the table still holds one row.
        UserBean stored = off(() -> {
            dao.insertUserBean(user);
            dao.insertUserBean(again);
            return dao.getUserBeanById("u1");
        });
        assertEquals("Anna", stored.getDisplay_name());
        assertEquals(0, stored.getGender());
        assertEquals(1, (int) off(() -> dao.getUserBeans().size()));

        again.setAge("30");
        // Update and delete return the rows changed: 1 for the stored u1, 0 for an id that was
        // never stored.
        assertEquals(1, (int) off(() -> dao.updateUserBean(again)));
        assertEquals("30", off(() -> dao.getUserBeanById("u1")).getAge());
        assertEquals(0, (int) off(() -> dao.updateUserBean(new UserBean("nobody"))));

        assertEquals(0, (int) off(() -> dao.deleteUserBeanById("nobody")));
        assertEquals(1, (int) off(() -> dao.deleteUserBeanById("u1")));
        assertNull(off(() -> dao.getUserBeanById("u1")));
    }
}
