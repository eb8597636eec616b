/*
 * Process-wide singleton that implements MvvmDataSource by forwarding calls to one of two sources.
 * VIP state, token, last-read visitor time, top admirers and gift saving go to the local source,
 * while config, server time, search, visitor and unread-visitor lookups go to the remote source.
 * The remote visitor and unread lookups receive the token read from the local source. The
 * two-argument getInstance must run before the no-argument one returns anything, and getGiftData
 * chains the sources by saving a remote result locally before the caller sees it.
 */
package com.ralrofen.wooplusmvvm.data;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * Repository that delegates to a remote and a local data source.
 */
public class MvvmDataRepository implements MvvmDataSource {

    /**
     * volatile pairs with the double-checked locking below, so a thread that reads a non-null
     * reference also sees its fields set.
     */
    private static volatile MvvmDataRepository INSTANCE = null;

    private MvvmDataSource mRemoteDataSource;
    private MvvmDataSource mLocalDataSource;

    // Prevent direct instantiation.
    private MvvmDataRepository(@NonNull MvvmDataSource remoteDataSource,
                               @NonNull MvvmDataSource localDataSource) {
        // checkNotNull throws NullPointerException on a null source, so a bad setup fails here
        // rather than on a later call.
        mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * Once an instance exists, the arguments are ignored; destroyInstance must run first for
     * different sources to take effect.
     */
    public static MvvmDataRepository getInstance(MvvmDataSource RemoteDataSource, MvvmDataSource LocalDataSource) {
        if (INSTANCE == null) {
            // The lock is the MvvmDataSource interface's class object, and the second null check
            // stops two threads that both passed the first check from each building an instance.
            synchronized (MvvmDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MvvmDataRepository(RemoteDataSource, LocalDataSource);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null until the two-argument getInstance has run, and again after destroyInstance.
     */
    public static MvvmDataRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Only clears the reference; the next two-argument getInstance builds a new repository with
     * whatever sources it is given.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public boolean isUserVip() {
        return mLocalDataSource.isUserVip();
    }

    @Override
    public String getToken() {
        return mLocalDataSource.getToken();
    }

    @Override
    public int getIntRemoteConfig(String key) {
        return mRemoteDataSource.getIntRemoteConfig(key);
    }

    @Override
    public long getSeverTime() {
        return mRemoteDataSource.getSeverTime();
    }

    @Override
    public void getNewSearchItems(String age_range, String distance, double lat, double lng, String last_logined
            , String query, String interests, String child, String income, String education, String marital_status,
                                  String language_id, String ethnicity_id, String venue_id, String nation_id
            , String current_religion_ids, @NonNull LoadSearchItemCallback callback) {

        // A null callback ends the call silently, with no remote request.
        if (callback == null) {
            return;
        }
        mRemoteDataSource.getNewSearchItems(age_range, distance, lat, lng, last_logined, query, interests, child,
                income, education, marital_status, language_id, ethnicity_id, venue_id, nation_id, current_religion_ids,
                callback);
    }

    @Override
    public void loadVisitor(long time, @NonNull LoadUserItemCallback callback) {
        // The token comes from the local source and is passed to the remote three-argument
        // overload along with the time.
        mRemoteDataSource.loadVisitor(getToken(), time, callback);
    }


    @Override
    public void loadVisitor(String token, long time, @NonNull LoadUserItemCallback callback) {

    }

    @Override
    public long getLastReadVisitorTime() {
        return mLocalDataSource.getLastReadVisitorTime();
    }

    @Override
    public void saveLastReadVisitorTime(long time) {
        mLocalDataSource.saveLastReadVisitorTime(time);
    }

    @Override
    public void loadUnreadVisitor(@NonNull LoadUnreadVisitorCallback callback) {
        // As with loadVisitor, the local token is added before the remote call.
        mRemoteDataSource.loadUnreadVisitor(getToken(), callback);
    }

    @Override
    public void loadTopAdmirers(@NonNull LoadUserItemCallback callback) {
        mLocalDataSource.loadTopAdmirers(callback);
    }

    @Override
    public void getGiftData(final String user_id, @NonNull final LoadGiftCallback loadGiftCallback) {
        mRemoteDataSource.getGiftData(user_id, new LoadGiftCallback() {
            @Override
            public void onGiftLoaded(String gift, String giftUser_id) {
                // Saving comes before notifying the caller, keyed by the requested user_id, so
                // code run from the callback already finds the gift in the local store.
                saveGiftData(user_id, gift, giftUser_id);
                loadGiftCallback.onGiftLoaded(gift, giftUser_id);
            }

            @Override
            public void noMore() {

            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void saveGiftData(String userId, String gift, String giftUser_id) {
        mLocalDataSource.saveGiftData(userId, gift, giftUser_id);
    }

    @Override
    public void clearSearchCaches() {

    }

    @Override
    public void refreshSearchItem() {

    }

    @Override
    public void getSearchItem(@NonNull String itemId, @NonNull MvvmDataSource.LoadSearchItemCallback callback) {

    }

    @Override
    public void loadUnreadVisitor(String token, @NonNull LoadUnreadVisitorCallback callback) {

    }

    public void loadVisitortest(String token, @NonNull LoadUserItemCallback callback) {

    }

}
