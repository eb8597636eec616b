package com.ralrofen.melvafen.activity;

import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;

/** Test helper: installs a signed-in session (user u1), as the log-in screens do after a sign-in. */
public final class SignedIn {
    private SignedIn() {
    }

    public static UserBean install() {
        UserBean user = new UserBean();
        user.setUser_id("u1");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        return user;
    }
}
