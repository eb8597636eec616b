package com.ralrofen.event;

import com.lidroid.xutils.DbUtils;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

import gtq.com.im.IMKernel;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: the conversation store (rong.db) is one for the whole test run and the API server stand-in numbers
 * its users alike in every test, so the conversations a test made there are taken out after it, and the next tests
 * find only their own.
 */
public final class ConversationsMade {
    private final Set<String> before = new HashSet<String>();

    /** Notes the conversations there are before the test. */
    public ConversationsMade() {
        for (RConversationBean bean : RDBDao.findAllConversationBeanDelete()) {
            before.add(bean.getUser_id());
        }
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
