/*
 * Answers the MvvmDataSource calls from on-device state: session data, shared preferences and the
 * conversation store. Search and visitor queries answer at once with onDataNotAvailable. Top
 * admirers and gift saving run on the disk IO executor held by the single shared instance. The
 * admirer list is built from temporary conversations and keeps only gift-only conversations that
 * are neither VIP nor deleted.
 */
package com.ralrofen.wooplusmvvm.data.user.source.local;

import android.support.annotation.NonNull;

import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvvm.data.MvvmDataSource;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.AppExecutors;

public class LocalRepository implements MvvmDataSource {

    /**
     * This field is volatile so the double-checked lock in getInstance never hands another thread
     * a partly built object.
     */
    private static volatile LocalRepository INSTANCE = null;

    private AppExecutors mAppExecutors;

    private LocalRepository(@NonNull AppExecutors appExecutors) {
        mAppExecutors = appExecutors;
    }

    /**
     * Only the first call's executors are kept. Later calls return the existing instance and
     * ignore their argument until clearInstance resets it.
     */
    public static LocalRepository getInstance(@NonNull AppExecutors appExecutors) {
        if (INSTANCE == null) {
            synchronized (LocalRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalRepository(appExecutors);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * This is a package-private reset, so the next getInstance builds a fresh instance with
     * whatever executors it receives.
     */
    static void clearInstance() {
        INSTANCE = null;
    }

    @Override
    public void refreshSearchItem() {
        //no cache

    }

    @Override
    public void clearSearchCaches() {

    }

    @Override
    public boolean isUserVip() {
        return SessionBean.userIsVip();
    }

    @Override
    public void getNewSearchItems(String page, String prefer_gender, double latitude, double longitude, String country_iso, String country_limit, String purchase_limited_membership, String match_gender, String min_age, String max_age, String location_type, String region_country, String region_state, String distance, String select, String ethnicity, @NonNull LoadSearchItemCallback callback) {
        // Searching has no local source, so the callback is told straight away, on the caller's
        // thread, that no data exists.
        callback.onDataNotAvailable();
    }

    @Override
    public void getSearchItem(@NonNull String item_id, @NonNull LoadSearchItemCallback callback) {
        callback.onDataNotAvailable();
    }

    @Override
    public String getToken() {
        return SessionBean.getSessionBean().getSession().getToken();
    }

    @Override
    public void loadVisitor(long has_more, @NonNull LoadUserItemCallback callback) {
        callback.onDataNotAvailable();
    }


    @Override
    public void loadVisitor(String user_id, long has_more, @NonNull LoadUserItemCallback loadUserItemCallback) {
        loadUserItemCallback.onDataNotAvailable();
    }

    @Override
    public void saveLastReadVisitorTime(long last_read_time) {
        // The key is prefixed with the current user id, so each account on the device keeps its
        // own time; for user id 42 the key is "42_lastReadVisitorTime".
        PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "_lastReadVisitorTime", last_read_time);
    }

    @Override
    public long getLastReadVisitorTime() {
        // Reads the same per-user key that saveLastReadVisitorTime writes, and gives 0 when
        // nothing was saved.
        return PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), SessionBean.getUserId()+"_lastReadVisitorTime",0l);
    }

    @Override
    public void loadUnreadVisitor(@NonNull LoadUnreadVisitorCallback callback) {
    }

    @Override
    public void loadUnreadVisitor(String user_id, @NonNull LoadUnreadVisitorCallback callback) {
    }

    @Override
    public void loadTopAdmirers(@NonNull LoadUserItemCallback callback) {
        // The work runs on the disk IO thread, so onUserItemLoaded and onDataNotAvailable are both
        // called from that thread, not from the caller's.
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Waits once, for 500 ms, if the conversation manager is not ready. If it is still
                // missing, the callback reports no data.
                if (RConversationManager.getInstance() == null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                RConversationManager manager = RConversationManager.getInstance();
                if (manager == null) {
                    callback.onDataNotAvailable();
                    return;
                }
                List<RConversationBean> beans = manager.getTempConversation();
                List<Object> objects = new ArrayList<>();
                for (RConversationBean bean : beans) {
                    if (!filterForGift(bean))
                        objects.add(bean);
                }
                callback.onUserItemLoaded(objects);
            }
        });

    }

    @Override
    public void saveGiftData(String sender_id, String url, String content) {
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The lookup, the two field changes and the save run in this order on the disk IO
                // thread. The stored conversation for sender_id keeps its other fields and gains
                // the gift url and text.
                RConversationBean bean = RDBDao.findRConversationBean(sender_id);
                bean.setGift_url(url);
                bean.setGift_content(content);
                RConversationManager.getInstance().saveOrUpdata(bean);
            }
        });
    }


    /**
     * A result of true means "leave out of top admirers". With isOnlyGift true, isVIP false and
     * isConversationDelete false, all three terms are false and the bean is kept. Flipping any one
     * of those flags gives true and excludes it.
     */
    public boolean filterForGift(RConversationBean bean) {
        return (!bean.isOnlyGift() || bean.isVIP() || bean.isConversationDelete());
    }

    @Override
    public void getGiftData(String profile_id, @NonNull LoadGiftCallback callback) {

    }

    @Override
    public int getIntRemoteConfig(String config) {
        return 0;
    }

    @Override
    public long getSeverTime() {
        return 0;
    }
}
