package com.ralrofen.event.runner;

import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class GetConversationTotalCount implements EventManager.OnEventRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        // Param 0 is optional. If it is absent or null, the list is read from RongIM instead.
        int length = event.getParams().length;
        List<Conversation> conversationList = null;
        if (length != 0) {
            conversationList = (List<Conversation>) event.getParamAtIndex(0);
        }
        if (conversationList == null)
            conversationList = RongIM.getInstance().getConversationList();
        int unReadNum = 0;
        List<RConversationBean> beans = RConversationManager.getInstance().getShowTempConversation();
        for (RConversationBean bean : beans) {
            // Only shown temp conversations that do not need a rematch are counted. Their unread
            // counts are summed from conversations whose target id equals the bean's user id.
            if (conversationList != null && !bean.isNeedRematch()) {
                for (Conversation conversation : conversationList) {
                    if (conversation.getTargetId().equals(bean.getUser_id()))
                        unReadNum += conversation.getUnreadMessageCount();
                }
            }
        }
        if (V2MainActivity.getInsance() != null) {
            ChatViewModel chatViewModel = V2MainActivity.obtainChatViewModel(V2MainActivity.getInsance());
            // chatUnreadNum gets only the conversation total. Admirers' unread is added afterwards
            // to the returned value alone.
            if (conversationList != null)
                chatViewModel.chatUnreadNum.set(unReadNum);
            if (chatViewModel != null)
                unReadNum += chatViewModel.admirersUnreadNum.get();
        }
        // The returned total includes admirers' unread only while V2MainActivity has an instance.
        event.addReturnParam(unReadNum);
    }
}
