/*
 * Keeps the signed-in session in a static slot and answers questions about the current user from
 * it. Each static helper goes through currentUser, which yields null when no bean is installed or
 * it has no session, and each helper then falls back to a neutral value ("", 0, false or true)
 * instead of throwing. The helpers report real data only after setSessionBean has run. The nested
 * Session holds the tokens, chat settings, user, coin and filter beans.
 */
package com.ralrofen.melvafen.bean;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class SessionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Session session;
    private boolean logOut;

    /**
     * Process-wide current session, null until setSessionBean runs and replaced as a whole by it;
     * access is not synchronized.
     */
    private static SessionBean sessionBean;

    public static SessionBean getSessionBean() {
        return sessionBean;
    }

    public static void setSessionBean(SessionBean bean) {
        sessionBean = bean;
    }

    /**
     * Single null guard for all static helpers: a missing bean and a bean without a session both
     * give null.
     */
    private static UserBean currentUser() {
        if (sessionBean == null || sessionBean.getSession() == null) {
            return null;
        }
        return sessionBean.getSession().getUser();
    }

    public static boolean userIsVip() {
        UserBean user = currentUser();
        return user != null && user.isVIP();
    }

    public static String getUserId() {
        UserBean user = currentUser();
        // No user gives "", but a loaded user whose user_id is null still returns null.
        return user == null ? "" : user.getUser_id();
    }

    public static String getUserName() {
        UserBean user = currentUser();
        return user == null ? "" : user.getDisplay_name();
    }

    /** The user's gender as the server sends it (1 man, 2 woman, 0 unknown). */
    public static int getRawUserGender() {
        UserBean user = currentUser();
        return user == null ? 0 : user.getGender();
    }

    /** The gender as the cards and egg components take it: 1 for a man, 2 otherwise. */
    public static int getUserGender() {
        // Example: raw 1 gives 1, raw 2 gives 2, and raw 0 (no user, or gender unknown) also gives
        // 2.
        return getRawUserGender() == 1 ? 1 : 2;
    }

    /** When the account was created, in seconds (0 when unknown). */
    public static long getUserCreatAt() {
        UserBean user = currentUser();
        // Only null or zero-length text is caught here; "  " passes, trims to "" and then fails
        // parsing, which also gives 0.
        if (user == null || TextUtils.isEmpty(user.getCreated_at())) {
            return 0;
        }
        try {
            // Example: " 42 " is trimmed and parses to 42, while "abc" or "42.5" throws
            // NumberFormatException and gives 0.
            return Long.parseLong(user.getCreated_at().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The main photo is usable unless the server marked it deleted or rejected (status 5 or 7). */
    public static boolean checkMainPhotoIsOK() {
        UserBean user = currentUser();
        // With no user this returns true, so false is seen only when a loaded user has status 5 or
        // 7.
        return user == null || (user.getStatus() != 5 && user.getStatus() != 7);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isLogOut() {
        return logOut;
    }

    public void setLogOut(boolean logOut) {
        this.logOut = logOut;
    }

    public static class Session implements Serializable {

        private static final long serialVersionUID = 1L;

        private String token;
        private String jwt;
        private String rong;
        private int is_rong;
        private boolean supplement;
        private UserBean user;
        private CoinBean coin;
        private FilterBean filter;
        private int notification;

        /** Whether this account's chat runs on RongCloud (is_rong 1). */
        @JSONField(serialize = false)
        public boolean isRong() {
            return is_rong == 1;
        }

        /** The sign-up's extra profile questions are done. */
        public void setSupplemented() {
            // Same as setSupplement(false); isSupplement reads false afterwards.
            supplement = false;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public String getRong() {
            return rong;
        }

        public void setRong(String rong) {
            this.rong = rong;
        }

        public int getIs_rong() {
            return is_rong;
        }

        public void setIs_rong(int is_rong) {
            this.is_rong = is_rong;
        }

        public boolean isSupplement() {
            return supplement;
        }

        public void setSupplement(boolean supplement) {
            this.supplement = supplement;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public CoinBean getCoin() {
            return coin;
        }

        public void setCoin(CoinBean coin) {
            this.coin = coin;
        }

        public FilterBean getFilter() {
            return filter;
        }

        public void setFilter(FilterBean filter) {
            this.filter = filter;
        }

        public int getNotification() {
            return notification;
        }

        public void setNotification(int notification) {
            this.notification = notification;
        }
    }
}
