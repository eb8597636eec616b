/*
 * Carries a remote user's id and pull URLs, copied into an array.
 */
package com.lanvitor.rtc.entity;

import java.util.List;

/**
 * Remote user information
 */
public class LVUser {
    public String userId;
    public String[] pullUrls;

    public LVUser(String userId, List pullUrlList) {
        this.userId = userId;
        // A null list becomes an empty array, so pullUrls is never null. A list holding a
        // non-String element throws ArrayStoreException.
        if (pullUrlList != null) {
            this.pullUrls = (String[]) pullUrlList.toArray(new String[0]);
        } else {
            this.pullUrls = new String[0];
        }
    }
}
