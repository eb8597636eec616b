/*
 * Shows a read-receipt style row without a portrait, switching between two child views of an
 * inflated layout according to the message status.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RReadStatusMessage.class, showPortrait = false)
public class RReadStatusProvider extends IContainerItemProvider.MessageProvider<RReadStatusMessage> {

    @Override
    public Spannable getContentSummary(RReadStatusMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RReadStatusMessage data, UIMessage message) {

    }

    @Override
    public void bindView(View view, int i, RReadStatusMessage data, UIMessage message) {

        // Status 0 shows the Delivered view and hides read; every other value, negatives and
        // values above 1 included, shows read instead. Both views are set on each bind, so a
        // rebound view never keeps its previous state.
        if (data.getStatus() == 0) {
            view.findViewById(R.id.read).setVisibility(View.GONE);
            view.findViewById(R.id.Delivered).setVisibility(View.VISIBLE);
            return;
        } else {
            view.findViewById(R.id.read).setVisibility(View.VISIBLE);
            view.findViewById(R.id.Delivered).setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_readstatus_message, null);
    }

    @Override
    public void onItemLongClick(View view, int i, RReadStatusMessage rReadStatusMessage, UIMessage uiMessage) {

    }
}
