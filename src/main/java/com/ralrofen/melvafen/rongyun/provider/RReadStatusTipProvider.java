/*
 * Renders a centered tip row for read-status messages whose button leads to the VIP purchase
 * dialog. The tag keeps the item visible but hides portrait, progress and warning. bindView only
 * wires the button; the message content itself is not read.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.rongyun.RMessageChatActivity;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusTipMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RReadStatusTipMessage.class,hide = false,showPortrait = false
        ,showProgress = false ,showWarning = false ,centerInHorizontal = true ,showSummaryWithName = false)
public class RReadStatusTipProvider extends IContainerItemProvider.MessageProvider<RReadStatusTipMessage> {


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_messagechat_readstatus_tips_item,null);
    }

    @Override
    public void bindView(View view, int i, RReadStatusTipMessage content, UIMessage uiMessage) {

        // A new listener replaces any earlier one each time the row is bound.
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is resolved against the activity current at click time, not at bind
                // time, and is ignored unless that activity is the chat screen.
                Activity activity = MelvaFenApplication.getInstance().currentActivity();
                if (!(activity instanceof RMessageChatActivity)) {
                    return;
                }
                // The event is logged first, then changeKeyboard is called with false, and the
                // purchase fragment is shown through the activity's showDialogFragment, with the
                // chat VIP image and the value 9 passed to newInstance.
                FlurryAgent.logEvent("Message_Read_Purchase_Action");
                SystemUtils.changeKeyboard(activity,v,false);
                ((BaseActivity) activity).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 9));
            }
        });
    }

    @Override
    public Spannable getContentSummary(RReadStatusTipMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, RReadStatusTipMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RReadStatusTipMessage rReadStatusTipMessage, UIMessage uiMessage) {

    }
}
