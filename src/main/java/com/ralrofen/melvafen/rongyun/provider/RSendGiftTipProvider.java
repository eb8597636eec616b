/*
 * Shows a centered tip inviting the user to send a gift, with a button that opens the gift screen
 * for the conversation partner. bindView picks the tip text from the message's gender and sets a
 * click listener; the listener checks the current activity, logs an event and starts GiftActivity
 * for a result, so the chat screen receives the outcome.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.rongyun.RMessageChatActivity;
import com.ralrofen.melvafen.rongyun.custommessage.RSendGiftTipMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RSendGiftTipMessage.class,centerInHorizontal = true
        ,showPortrait = false,showProgress = false,showSummaryWithName = false ,showWarning = false)
public class RSendGiftTipProvider extends IContainerItemProvider.MessageProvider<RSendGiftTipMessage>{

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_messagechat_sendgift_tip_item,null);
    }

    @Override
    public void bindView(View view, int i, RSendGiftTipMessage content, final UIMessage uiMessage) {

        final View v = view.findViewById(R.id.btn);
        String tips = "";
        // Gender 1 uses the he string; every other value, including 0, falls through to the she
        // string.
        if (content.getGender() == 1) {
            tips = MelvaFenApplication.getInstance().getString(R.string.sendgift_tip_he);
        } else {
            tips = MelvaFenApplication.getInstance().getString(R.string.sendgift_tip_she);
        }
        TextView textView = (TextView) view.findViewById(R.id.tips);
        textView.setText(tips);


        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Nothing launches unless the activity current at tap time is the chat screen.
                Activity activity = MelvaFenApplication.getInstance().currentActivity();
                if (!(activity instanceof RMessageChatActivity)) {
                    return;
                }
                FlurryAgent.logEvent("Hightlight_Message_Action");

                Intent intent = new Intent(activity, GiftActivity.class);

                // The bean carries only the target id of the tapped message's conversation,
                // captured through the final uiMessage parameter.
                MessageUserBean messageUserBean = new MessageUserBean();
                messageUserBean.setUserID(uiMessage.getTargetId());

                intent.putExtra("intent_MessageUserBean" , messageUserBean);
                // The intent_from_adv_message and intent_from_message extras are both set to true;
                // request code 1 identifies this launch when the result comes back to the chat
                // activity's onActivityResult.
                intent.putExtra("intent_from_adv_message",true);
                intent.putExtra("intent_from_message",true);
                activity.startActivityForResult(intent , 1);
            }
        });
    }

    @Override
    public Spannable getContentSummary(RSendGiftTipMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, RSendGiftTipMessage content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RSendGiftTipMessage rSendGiftTipMessage, UIMessage uiMessage) {

    }
}
