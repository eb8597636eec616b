package com.ralrofen.wooplusmvp.data;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation to load Datas from the data sources into a cache.
 */
public class DatasRepository implements DataSource<IDObject> {

    private static DatasRepository INSTANCE = null;

    private final DataSource mRemoteDataSource;

    private final DataSource mLocalDataSource;

    /**
     * In-memory cache keyed by getObjectId(). It stays null until the first load or save.
     * LinkedHashMap keeps insertion order, so lists built from values() follow load order.
     */
    Map<String, IDObject> mCachedDatas;

    /**
     * Marks the cache as invalid, to force an update the next time data is requested.
     */
    boolean mCacheIsDirty = false;

    /**
     * Both sources are required; checkNotNull throws NullPointerException on null.
     */
    public DatasRepository(@NonNull DataSource remoteDataSource,
                           @NonNull DataSource localDataSource) {

        this.mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        this.mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Gets datas from cache, local data source or remote data source, whichever is
     * available first.
     * <p>
     * Note: {@link LoadDatasCallback#onDataNotAvailable(FailReason)} is fired if all data sources
     * fail to
     * get the data.
     */
    @Override
    public void getDatas(@NonNull final LoadDatasCallback callback, final Map<String, String> params) {
        Preconditions.checkNotNull(callback);
        // Respond immediately with cache if available and not dirty
        if ((mLocalDataSource == null) && (mCachedDatas != null) && (!mCacheIsDirty)) {
            callback.onDatasLoaded(new ArrayList<>(mCachedDatas.values()), params);
            return;
        }

        if (mCacheIsDirty) {
            // If the cache is dirty we need to fetch new data from the network.
            getDatasFromRemoteDataSource(callback, params);
        } else {
            // Query the local storage if available. If not, query the network.
            mLocalDataSource.getDatas(new LoadDatasCallback() {
                @Override
                public void onDatasLoaded(List datas, Map params) {
                    // The local result replaces the whole cache and clears the dirty flag.
                    refreshCache(datas);
                    // Hand out a copy of the values so callers cannot change the cache through the
                    // list.
                    callback.onDatasLoaded(new ArrayList<>(mCachedDatas.values()), params);
                }

                @Override
                public void onDataNotAvailable(FailReason reason) {
                    // A local failure falls back to the network.
                    getDatasFromRemoteDataSource(callback, params);
                }
            }, params);
        }
    }

    @Override
    public void saveData(@NonNull IDObject task) {
        Preconditions.checkNotNull(task);
        // Writes go to remote, then local, then the cache. A task whose id is already cached
        // replaces that entry but keeps its original position.
        mRemoteDataSource.saveData(task);
        mLocalDataSource.saveData(task);

        if (mCachedDatas == null) {
            mCachedDatas = new LinkedHashMap<>();
        }
        mCachedDatas.put(task.getObjectId(), task);
    }

    /**
     * Only evicts the entry from memory, so the next getData for this id misses the cache and asks
     * the local source. Neither source is told.
     */
    @Override
    public void updateData(@NonNull String dataId) {
        if (mCachedDatas != null) {
            mCachedDatas.remove(dataId);
        }
    }

    /**
     * Gets Data from the cache, then the local data source, then the network.
     * <p>
     * Note: {@link GetDataCallback#onDataNotAvailable(FailReason)} is fired if both data sources fail to
     * get the data.
     */
    @Override
    public void getData(@NonNull final String DataId, @NonNull final GetDataCallback callback, final Map<String, String> params) {
        Preconditions.checkNotNull(DataId);
        Preconditions.checkNotNull(callback);
        IDObject cachedData = getDataWithId(DataId);

        // Respond immediately with cache if available
        if (cachedData != null) {
            callback.onDataLoaded(cachedData, params);
            return;
        }

        // Is the data in the local data source? If not, query the network.
        mLocalDataSource.getData(DataId, new GetDataCallback<IDObject>() {
            @Override
            public void onDataLoaded(IDObject data, Map<String, String> params) {
                // Do in memory cache update to keep the app UI up to date
                if (mCachedDatas == null) {
                    mCachedDatas = new LinkedHashMap<>();
                }
                mCachedDatas.put(data.getObjectId(), data);
                callback.onDataLoaded(data, params);
            }

            @Override
            public void onDataNotAvailable(FailReason reason) {
                // Data found only remotely is cached in memory but not written to the local
                // source.
                mRemoteDataSource.getData(DataId, new GetDataCallback<IDObject>() {
                    @Override
                    public void onDataLoaded(IDObject data, Map<String, String> params) {
                        // Do in memory cache update to keep the app UI up to date
                        if (mCachedDatas == null) {
                            mCachedDatas = new LinkedHashMap<>();
                        }
                        mCachedDatas.put(data.getObjectId(), data);
                        callback.onDataLoaded(data, params);
                    }

                    @Override
                    public void onDataNotAvailable(FailReason reason) {
                        callback.onDataNotAvailable(reason);
                    }
                }, params);
            }
        }, params);
    }

    @Override
    public void refreshDatas() {
        // Only marks the cache; the next getDatas skips the local source and loads from the
        // network.
        mCacheIsDirty = true;
    }

    @Override
    public void deleteAllDatas() {
        mLocalDataSource.deleteAllDatas();
        mRemoteDataSource.deleteAllDatas();

        if (mCachedDatas == null) {
            mCachedDatas = new LinkedHashMap<>();
        }
        // Cleared to an empty map rather than left null.
        mCachedDatas.clear();
    }

    private void getDatasFromRemoteDataSource(@NonNull final LoadDatasCallback callback, final Map<String, String> params) {
        mRemoteDataSource.getDatas(new LoadDatasCallback() {
            @Override
            public void onDatasLoaded(List datas, Map params) {
                // The cache is refreshed first so the callback below reads the new data, then the
                // local source is overwritten with the same list. On failure the dirty flag stays
                // set, so the next getDatas goes to the network again.
                refreshCache(datas);
                refreshLocalDataSource(datas);
                callback.onDatasLoaded(new ArrayList<>(mCachedDatas.values()), params);
            }

            @Override
            public void onDataNotAvailable(FailReason reason) {
                callback.onDataNotAvailable(reason);
            }
        }, params);
    }

    /**
     * Replaces the cache contents with the list. Null entries are skipped, and with duplicate ids
     * the later object wins. An empty list leaves an empty cache and still clears the dirty flag.
     */
    private void refreshCache(List<IDObject> datas) {
        if (mCachedDatas == null) {
            mCachedDatas = new LinkedHashMap<>();
        }
        mCachedDatas.clear();
        for (IDObject data : datas) {
            if (data != null)
                mCachedDatas.put(data.getObjectId(), data);
        }
        mCacheIsDirty = false;
    }

    private void refreshLocalDataSource(List<IDObject> datas) {
        mLocalDataSource.deleteAllDatas();
        for (IDObject data : datas) {
            mLocalDataSource.saveData(data);
        }
    }

    /**
     * Null means a miss, whether there is no cache or the id is absent.
     */
    private IDObject getDataWithId(@NonNull String dataId) {
        Preconditions.checkNotNull(dataId);
        if (mCachedDatas == null || mCachedDatas.isEmpty()) {
            return null;
        } else {
            return mCachedDatas.get(dataId);
        }
    }
}
