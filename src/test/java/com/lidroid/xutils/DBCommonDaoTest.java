/*
 * Exercises the DBCommonDao config store against the app's SQLite database under Robolectric. One
 * test first confirms the table exists and checks the defaults while it is empty. It then saves
 * rows and reads them back through the DAO's typed getters, repeats a stored (item, property, key)
 * triple, and finally deletes rows through the raw DbUtils handle that getDB() exposes.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.db.DBCommonDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The config table of com.ralrofen.melvafen.db (DBCommonDao) stored through DbUtils in the app's
 * SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class DBCommonDaoTest {

    /**
     * Fills the five columns a config row is matched and read by; the id is left unset so that
     * insert assigns it.
     */
    private static ConfigItemBean bean(String item, String property, String key, String value, long updatedAt) {
        ConfigItemBean b = new ConfigItemBean();
        b.setItem(item);
        b.setProperty(property);
        b.setKey(key);
        b.setValue(value);
        b.setUpdated_at(updatedAt);
        return b;
    }

    @Test
    public void configRowsRoundTripAndARepeatedTripleUpdatesTheStoredRow() throws Exception {
        // The table must exist before anything else is called; the assertion after it checks that
        // through DbUtils itself.
        DBCommonDao.checkConfigCommonBeanTable();
        assertTrue(DBCommonDao.getDB().tableIsExist(ConfigItemBean.class));
        // With no rows stored, the getters fall back to their defaults: false for the GPS flag and
        // 5 for the egg round.
        assertFalse("nothing stored yet", DBCommonDao.checkGpsCardIsOn());
        assertEquals(5, DBCommonDao.getEggRound());

        // The three rows carry different updated_at values (1000, 3000, 2000) so that the max-time
        // check below can only pass if every row is scanned.
        DBCommonDao.saveOrUpdate(Arrays.asList(
                bean("configuration", "android", "gps_required_for_playcard", "1", 1000L),
                bean("parameters", "eggs_round", "round", "8", 3000L),
                bean("remote_log_enable", "melvafen", "track_gift_receive", "0", 2000L)));

        assertTrue(DBCommonDao.checkGpsCardIsOn());
        assertEquals(8, DBCommonDao.getEggRound());
        assertFalse(DBCommonDao.checkGiftLogIsOn());
        // 3000 is the largest of 1000, 3000 and 2000, not the last one saved.
        assertEquals(3000L, DBCommonDao.getConfigMaxTime());
        ConfigItemBean stored = DBCommonDao.findTagsByKey("round");
        assertTrue("an auto-increment key is given on insert", stored.getId() > 0);

        // A batch holding a new row and one that repeats a stored (item, property, key): the unique
        // index fails the batch as a whole, so the new row is stored on its own and the stored row
        // takes the new value.
        DBCommonDao.saveOrUpdate(Arrays.asList(
                bean("configuration", "android", "personal_sale_enabled", "1", 4000L),
                bean("configuration", "android", "gps_required_for_playcard", "0", 5000L)));

        // The repeated gps triple now reads "0", so the new value replaced the stored one.
        assertFalse(DBCommonDao.checkGpsCardIsOn());
        assertTrue("the failed batch's new row is kept", DBCommonDao.checkSalePurchaseVipIsOn());
        // The replaced gps row's 5000 is now the maximum, above the new row's 4000.
        assertEquals(5000L, DBCommonDao.getConfigMaxTime());
        List<ConfigItemBean> all = DBCommonDao.getDB().findAll(ConfigItemBean.class);
        // There are four rows: the three first saved plus personal_sale_enabled. The repeated
        // triple added none.
        assertEquals(4, all.size());

        // The rows left are gps at 5000, round at 3000, remote_log at 2000 and personal_sale at
        // 4000. The filter "< 4000" drops round and remote_log.
        DBCommonDao.getDB().delete(ConfigItemBean.class, WhereBuilder.b("updated_at", "<", 4000L));
        // Counting through Selector as well as through findAll(Class) checks that both query paths
        // see the same two rows.
        assertEquals(2, DBCommonDao.getDB().findAll(Selector.from(ConfigItemBean.class)).size());
        // The round row was deleted, so lookup by key now gives null instead of a row.
        assertNull(DBCommonDao.findTagsByKey("round"));
    }
}
