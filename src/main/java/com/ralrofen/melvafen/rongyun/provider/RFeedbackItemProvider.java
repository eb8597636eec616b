/*
 * Renders the feedback custom message type inside the Rong IM kit conversation list and opens its
 * detail screen when tapped. newView inflates the secretary-style item layout, bindView fills its
 * message text with the creation date spliced in, and onItemClick reads the feedback id from the
 * same message to launch FeedBackDetailActivity from whichever activity the application reports as
 * current.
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
import com.ralrofen.melvafen.activity.FeedBackDetailActivity;
import com.ralrofen.melvafen.rongyun.custommessage.RFeedbackMessage;
import com.ralrofen.melvafen.utils.TimeUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RFeedbackMessage.class)
public class RFeedbackItemProvider  extends IContainerItemProvider.MessageProvider<RFeedbackMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_messagechat_secretary_item,null);
    }

    @Override
    public void bindView(View view, int i, RFeedbackMessage content, UIMessage uiMessage) {
        TextView messageTV = (TextView) view.findViewById(R.id.message);
        if (content.getContent() != null) {
            // The creation time is multiplied by 1000 before formatting with the month-and-day
            // pattern (a value of 60 becomes 60000), and the same formatted string replaces both
            // placeholder spellings; when the content is null this step is skipped and the
            // TextView keeps its previous text.
            String timeStr =TimeUtils.getTime("MMM dd",content.getCreated_at()*1000);
            messageTV.setText(content.getContent().replace("#TIME#",timeStr).replace("%TIME%",timeStr));
        }
    }

    @Override
    public Spannable getContentSummary(RFeedbackMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, RFeedbackMessage content, UIMessage uiMessage) {
        // No intent is fired when the application has no current activity.
        Activity activity = MelvaFenApplication.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FeedBackDetailActivity.class);
        intent.putExtra("intent_feedback_id",content.getFeedback_id());
        activity.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int i, RFeedbackMessage content, UIMessage uiMessage) {

    }
}
