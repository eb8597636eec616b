package com.ralrofen.event;

import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

import gtq.com.im.IMKernel;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: the conversation store (rong.db) is one for the whole test run, so the conversations a test
 * made there are marked deleted after it, and the next tests' conversation lists hold only their own.
 */
public final class ConversationsMade {
    private final Set<String> before = new HashSet<String>();

    /** Notes the conversations there are before the test. */
    public ConversationsMade() {
        for (RConversationBean bean : RDBDao.findAllConversationBean()) {
            before.add(bean.getUser_id());
        }
    }

    /**
     * Marks deleted the conversations the test made; and while no user is signed in to the IM kernel, empties the
     * conversation module's cache, which the test's saves filled (the module is then as no sign-in left it).
     */
    public void forget() {
        if (IMKernel.getLocalUser() == null && RConversationManager.getInstance() != null) {
            RConversationManager.getInstance().release();
        }
        for (RConversationBean bean : RDBDao.findAllConversationBean()) {
            if (!before.contains(bean.getUser_id())) {
                bean.setIs_conversation_delete(1);
                RDBDao.saveOrUpdate(bean);
            }
        }
    }
}
