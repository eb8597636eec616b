/*
 * Claims the match message type for the conversation list while giving it no visible content: the
 * item view is a plain empty View and every callback is a no-op.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.rongyun.custommessage.RMatchMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RMatchMessage.class)
public class RMatchMessageItemProvider extends IContainerItemProvider.MessageProvider<RMatchMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new View(context);
    }

    @Override
    public void bindView(View view, int i, RMatchMessage content, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(RMatchMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, RMatchMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RMatchMessage rMatchMessage, UIMessage uiMessage) {

    }
}
