/*
 * Registers the kick message type with the IM kit but renders it as a bare View with nothing bound
 * to it, no summary and no click handling.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.rongyun.custommessage.RKickMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RKickMessage.class)
public class RKickMessageItemProvider extends IContainerItemProvider.MessageProvider<RKickMessage> {

    public RKickMessageItemProvider() {
    }

    /**
     * A fresh empty View is created on each call with no layout inflated, so bindView has no child
     * views to find.
     */
    public View newView(Context context, ViewGroup parent) {
        return new View(context);
    }

    public void bindView(View v, int position, RKickMessage data, UIMessage message) {
    }

    public Spannable getContentSummary(RKickMessage data) {
        return null;
    }


    public void onItemClick(View view, int position, RKickMessage data, UIMessage message) {
    }


    @Override
    public void onItemLongClick(View view, int i, RKickMessage rKickMessage, UIMessage uiMessage) {

    }
}
