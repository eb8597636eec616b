/*
 * Displays a transient gift-open message as centered tip text, reusing the same tips layout as the
 * persistent gift-open notice. Its tag sets hide to true alongside turning off the portrait,
 * progress and warning flags.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RGiftOpenTransientMessage.class, showPortrait = false, showSummaryWithName = false,
        centerInHorizontal = true, showProgress = false, showWarning = false, hide = true)
public class RGiftOpenTransientItemProvider extends IContainerItemProvider.MessageProvider<RGiftOpenTransientMessage> {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_messagechat_gift_open_tips_item, null);

    }

    @Override
    public void bindView(View view, int i, RGiftOpenTransientMessage content, UIMessage uiMessage) {
        TextView textView = (TextView) view.findViewById(R.id.tips);
        textView.setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(RGiftOpenTransientMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RGiftOpenTransientMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int i, RGiftOpenTransientMessage rGiftOpenTransientMessage, UIMessage uiMessage) {

    }
}
