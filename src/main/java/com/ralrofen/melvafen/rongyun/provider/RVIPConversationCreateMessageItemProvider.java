/*
 * Gives the VIP conversation create message type a provider that displays nothing: newView returns
 * an empty View, bindView and both click handlers are empty, and no summary is returned.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.rongyun.custommessage.RVIPConversationCreateMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RVIPConversationCreateMessage.class)
public class RVIPConversationCreateMessageItemProvider extends IContainerItemProvider.MessageProvider<RVIPConversationCreateMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new View(context);
    }

    @Override
    public void bindView(View view, int i, RVIPConversationCreateMessage content, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(RVIPConversationCreateMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, RVIPConversationCreateMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RVIPConversationCreateMessage rvipConversationCreateMessage, UIMessage uiMessage) {

    }
}
