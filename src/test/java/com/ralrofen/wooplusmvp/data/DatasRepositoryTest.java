/*
 * Unit tests of DatasRepository over two in-memory MapSource fakes, one as the remote and one as
 * the local source. Each fake counts list and item reads and can be set down, while ListResult and
 * ItemResult record whichever callback fires. Together the assertions pin down the rules. A list
 * is read locally unless the local source fails or refreshDatas marked the cache dirty, and a
 * remote list rewrites the local source. Items are served from memory once loaded, and updateData
 * evicts one. A remote failure keeps the cache dirty, and saves and deleteAllDatas reach both
 * sources.
 */
package com.ralrofen.wooplusmvp.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The conversation list's cache (DatasRepository between the remote and the local source): which
 * source answers, what is written back, and what a failure hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class DatasRepositoryTest {

    /** A source that keeps its objects in a map; "up" false makes every read fail. */
    static class MapSource implements DataSource<IDObject> {
        /**
         * Insertion order keeps lists in save order, which the id-list assertions rely on, and
         * saving an existing id replaces it in place.
         */
        final Map<String, IDObject> store = new LinkedHashMap<>();
        boolean up = true;
        /**
         * Counted so the tests can tell which source answered and whether the in-memory cache did.
         */
        int listReads;
        int itemReads;
        /**
         * The name becomes the failure code, so a test can tell which source's failure was handed
         * on.
         */
        final String name;

        MapSource(String name) {
            this.name = name;
        }

        @Override
        public void getDatas(LoadDatasCallback callback, Map<String, String> params) {
            listReads++;
            if (up) {
                // A fresh list is passed, not the live values view.
                callback.onDatasLoaded(new ArrayList<>(store.values()), params);
            } else {
                callback.onDataNotAvailable(new FailReason.Builder().setCode(name).build());
            }
        }

        @Override
        public void saveData(IDObject o) {
            store.put(o.getObjectId(), o);
        }

        @Override
        public void updateData(String id) {
        }

        @Override
        public void getData(String id, GetDataCallback callback, Map<String, String> params) {
            itemReads++;
            // A source that is down treats every id as missing.
            IDObject o = up ? store.get(id) : null;
            if (o != null) {
                callback.onDataLoaded(o, params);
            } else {
                callback.onDataNotAvailable(new FailReason.Builder().setCode(name).build());
            }
        }

        @Override
        public void refreshDatas() {
        }

        @Override
        public void deleteAllDatas() {
            store.clear();
        }
    }

    static class ListResult implements DataSource.LoadDatasCallback<IDObject> {
        /**
         * At most one of the two is set per call, and the other stays null.
         */
        List<IDObject> datas;
        DataSource.FailReason fail;

        @Override
        public void onDatasLoaded(List<IDObject> task, Map<String, String> params) {
            datas = task;
        }

        @Override
        public void onDataNotAvailable(DataSource.FailReason reason) {
            fail = reason;
        }
    }

    static class ItemResult implements DataSource.GetDataCallback<IDObject> {
        IDObject data;
        DataSource.FailReason fail;

        @Override
        public void onDataLoaded(IDObject o, Map<String, String> params) {
            data = o;
        }

        @Override
        public void onDataNotAvailable(DataSource.FailReason reason) {
            fail = reason;
        }
    }

    static IDObject obj(String id) {
        IDObject o = new IDObject();
        o.setObjectId(id);
        return o;
    }

    private final MapSource remote = new MapSource("remote");
    private final MapSource local = new MapSource("local");
    /**
     * JUnit makes a new instance for each test, so every test starts with empty sources, zero
     * counters and a new repository.
     */
    private final DatasRepository repository = new DatasRepository(remote, local);

    private static List<String> ids(List<IDObject> list) {
        List<String> ids = new ArrayList<>();
        for (IDObject o : list) {
            ids.add(o.getObjectId());
        }
        return ids;
    }

    @Test
    public void listComesFromLocalThenItemsFromTheCache() {
        local.saveData(obj("a"));
        local.saveData(obj("b"));
        remote.saveData(obj("r"));

        ListResult list = new ListResult();
        repository.getDatas(list, null);
        // Local order a, b comes back, and the remote's r is never seen because the remote is not
        // asked.
        assertEquals(Arrays.asList("a", "b"), ids(list.datas));
        assertEquals(0, remote.listReads);

        ItemResult item = new ItemResult();
        repository.getData("b", item, null);
        assertSame(local.store.get("b"), item.data);
        // Items delivered by the list load are cached, so this read asks neither source.
        assertEquals("a cached item asks no source", 0, local.itemReads + remote.itemReads);

        // updateData evicts b from the cache, forcing the next read to the local source.
        repository.updateData("b");
        repository.getData("b", new ItemResult(), null);
        assertEquals("an evicted item is asked of the local source again", 1, local.itemReads);
    }

    @Test
    public void localFailureOrRefreshLoadsFromRemoteAndRewritesLocal() {
        local.saveData(obj("old"));
        remote.saveData(obj("x"));
        remote.saveData(obj("y"));
        // With the local source down, the list load falls through to the remote.
        local.up = false;

        ListResult list = new ListResult();
        repository.getDatas(list, null);
        assertEquals(Arrays.asList("x", "y"), ids(list.datas));
        // The local "old" is gone, so the remote list rewrote the local source rather than being
        // added to it.
        assertEquals("the local source holds what the remote sent", Arrays.asList("x", "y"),
                new ArrayList<>(local.store.keySet()));

        local.up = true;
        remote.store.remove("x");
        // refreshDatas marks the cache dirty, so the next load goes straight to the remote and
        // local.listReads stays at the single failed read.
        repository.refreshDatas();
        ListResult refreshed = new ListResult();
        repository.getDatas(refreshed, null);
        assertEquals(Arrays.asList("y"), ids(refreshed.datas));
        assertEquals("a dirty cache skips the local source", 1, local.listReads);
    }

    @Test
    public void remoteFailureAfterRefreshReportsItAndStaysDirty() {
        repository.refreshDatas();
        remote.up = false;
        ListResult list = new ListResult();
        repository.getDatas(list, null);
        // Nothing is delivered, and the remote's own reason is handed on.
        assertNull(list.datas);
        assertEquals("remote", list.fail.getCode());

        remote.up = true;
        repository.getDatas(new ListResult(), null);
        // The remote counts two reads, the failed one and this one, because the failure left the
        // cache dirty.
        assertEquals("the next load goes to the network again", 2, remote.listReads);
        assertEquals(0, local.listReads);
    }

    @Test
    public void itemMissingLocallyIsCachedFromRemoteButNotSavedLocally() {
        remote.saveData(obj("z"));
        ItemResult item = new ItemResult();
        repository.getData("z", item, null);
        assertSame(remote.store.get("z"), item.data);
        // An item fetched from the remote is cached in memory but not written locally.
        assertTrue(local.store.isEmpty());

        repository.getData("z", new ItemResult(), null);
        assertEquals("the second read is served from memory", 1, remote.itemReads);

        ItemResult missing = new ItemResult();
        // "none" is missing in both sources, and the reason handed on comes from the remote, the
        // last one asked.
        repository.getData("none", missing, null);
        assertNull(missing.data);
        assertEquals("remote", missing.fail.getCode());
    }

    @Test
    public void savedDataGoesToBothSourcesAndDeleteAllClearsSourcesAndCache() {
        local.saveData(obj("a"));
        local.saveData(obj("b"));
        // Loads a and b into the cache before the saves.
        repository.getDatas(new ListResult(), null);

        IDObject newB = obj("b");
        repository.saveData(newB);
        repository.saveData(obj("c"));
        // saveData writes the same new instance to both sources, replacing the older b.
        assertSame(newB, remote.store.get("b"));
        assertSame(newB, local.store.get("b"));

        repository.deleteAllDatas();
        assertTrue(remote.store.isEmpty() && local.store.isEmpty());
        ItemResult item = new ItemResult();
        repository.getData("b", item, null);
        // Both sources and the cache are empty after deleteAllDatas, so no data is delivered.
        assertNull("a cleared cache holds nothing", item.data);
    }
}
