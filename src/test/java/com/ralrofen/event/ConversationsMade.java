package com.ralrofen.event;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.im.IMKernel;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: the conversation store (rong.db) is one for the whole test run and the API server stand-in numbers
 * its users alike in every test, so the conversations a test made there are taken out after it, and the next tests
 * find only their own. Users are signed up there alike for the tests that sign in to it.
 */
public final class ConversationsMade {
    private final Set<String> before = new HashSet<String>();

    /** Notes the conversations there are before the test. */
    public ConversationsMade() {
        for (RConversationBean bean : RDBDao.findAllConversationBeanDelete()) {
            before.add(bean.getUser_id());
        }
    }

    /** Signs a user (gender 2) up at the API server stand-in where the runners send, through the runners' sign-up URL. */
    public static SessionBean signUp(String email, String name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", "md5-" + name);
        params.addBodyParameter("user[display_name]", name);
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", "2");
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, AppHttpRunner.getUrl(46), new CompatRequestParams(params));
        return JSON.parseObject(answer, SessionBean.class);
    }

    /**
     * Takes out the conversations the test made; and while no user is signed in to the IM kernel, empties the
     * conversation module's cache, which the test's saves filled (the module is then as no sign-in left it).
     */
    public void forget() {
        if (IMKernel.getLocalUser() == null && RConversationManager.getInstance() != null) {
            RConversationManager.getInstance().release();
        }
        DbUtils store = DbUtils.create(MelvaFenApplication.getInstance(), "rong.db");
        for (RConversationBean bean : RDBDao.findAllConversationBeanDelete()) {
            if (!before.contains(bean.getUser_id())) {
                try {
                    store.deleteById(RConversationBean.class, bean.getUser_id());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
