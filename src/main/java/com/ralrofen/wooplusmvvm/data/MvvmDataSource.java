/*
 * Contract for search, visitor, top-admirer and gift data, plus simple values such as the VIP
 * flag, token, integer remote config, server time and last-read visitor time. Loads return nothing
 * and hand results to a callback. Every callback type extends LoadForAPICallback, so each loader
 * can also report that data is unavailable or that there is no more. The visitor and
 * unread-visitor lookups each come as a token-less overload and one that takes an explicit token;
 * MvvmDataRepository fills the token in from its local source and forwards to the remote overload.
 */
package com.ralrofen.wooplusmvvm.data;

import android.support.annotation.NonNull;

import com.ralrofen.melvafen.bean.SearchListBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.wooplusmvvm.chat.vistor.UnreadVisitorJSON;

import java.util.List;

/**
 * Main entry point for accessing search, visitor and gift data.
 */
public interface MvvmDataSource {

    /**
     * Base for all load callbacks below, adding the two non-result outcomes that every loader can
     * report.
     */
    interface LoadForAPICallback {

        void onDataNotAvailable();

        void noMore();
    }

    interface GetSearchItemCallback extends LoadForAPICallback {

        void onSearchItemLoaded(UserProfileItemBean task);
    }

    interface LoadGiftCallback extends LoadForAPICallback {

        void onGiftLoaded(String gift, String giftUser_id);
    }

    interface LoadUserItemCallback extends LoadForAPICallback {

        /**
         * Results come as a list of plain Object, so consumers cast each element to the type they
         * expect.
         */
        void onUserItemLoaded(List<Object> tasks);
    }

    interface LoadUnreadVisitorCallback extends LoadForAPICallback {

        void onUserItemLoaded(UnreadVisitorJSON.DataBean bean);
    }

    interface LoadSearchItemCallback extends LoadForAPICallback {

        void onSearchItemLoaded(List<SearchListBean.DataBean.ListBean> tasks);
    }



    void clearSearchCaches();

    void refreshSearchItem();

    /**
     * Takes the list callback type, though the request names a single item.
     */
    void getSearchItem(@NonNull String itemId, @NonNull LoadSearchItemCallback callback);

    boolean isUserVip();

    String getToken();

    int getIntRemoteConfig(String key);

    void loadVisitor(long time, @NonNull LoadUserItemCallback callback);

    void loadVisitor(String token, long time, @NonNull LoadUserItemCallback callback);

    long getLastReadVisitorTime();

    /**
     * Stores the value that getLastReadVisitorTime returns.
     */
    void saveLastReadVisitorTime(long saveLastReadVisitorTime);

    long getSeverTime();

    void loadUnreadVisitor(@NonNull LoadUnreadVisitorCallback callback);

    void loadUnreadVisitor(String token, @NonNull LoadUnreadVisitorCallback callback);

    /**
     * Every filter is passed as a separate argument, mostly as strings, with only the location
     * given as two doubles.
     */
    void getNewSearchItems(String age_range, String distance, double lat, double lng, String last_logined,
                           String query, String interests, String child, String income, String education,
                           String marital_status, String language_id, String ethnicity_id, String venue_id,
                           String nation_id, String current_religion_ids,
                           @NonNull LoadSearchItemCallback callback);

    void loadTopAdmirers(@NonNull LoadUserItemCallback callback);

    void getGiftData(String user_id, @NonNull LoadGiftCallback loadGiftCallback);

    void saveGiftData(String userId, String gift, String giftUser_id);

}
