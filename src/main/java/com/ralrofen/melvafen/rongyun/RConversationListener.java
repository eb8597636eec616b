/*
 * Callback told whenever a conversation record is saved or updated.
 */
package com.ralrofen.melvafen.rongyun;

import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

public interface RConversationListener {

    void notifyRConversationSaveOrUpdate(RConversationBean rConversationBean);
}
