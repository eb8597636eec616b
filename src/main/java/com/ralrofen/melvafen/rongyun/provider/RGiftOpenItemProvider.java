/*
 * Renders a centered, portrait-less notice that a gift was opened, choosing a gendered string
 * resource and inserting the opener's name into it. The message supplies both the gender code and
 * the name; clicks and long clicks do nothing, and no list summary is produced.
 */
package com.ralrofen.melvafen.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = RGiftOpenMessage.class
             ,centerInHorizontal = true ,showPortrait = false,showProgress = false,showSummaryWithName = false ,showWarning = false)
public class RGiftOpenItemProvider extends IContainerItemProvider.MessageProvider<RGiftOpenMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        return LayoutInflater.from(context).inflate(R.layout.adapter_rongyun_messagechat_gift_open_tips_item ,null);
    }

    @Override
    public void bindView(View view, int i, RGiftOpenMessage content, UIMessage uiMessage) {

        SpannableStringBuilder builder = null;

        String nameText = "";

        // A non-empty name becomes a format argument prefixed with a colon and a space, so Ann
        // gives ": Ann"; an empty or null name leaves the argument as an empty string.
        if (!TextUtils.isEmpty(content.getName())) {
            nameText = ": " + content.getName();
        }


        // Gender 1 picks the he string and 2 the she string; any other code leaves builder null,
        // so the tips view is given null and shows no text.
        if (Integer.valueOf(content.getGender()) == 1) {
            String s = MelvaFenApplication.getInstance().getString(R.string.Notice_gift_opened_he,nameText);
            builder = new SpannableStringBuilder(s);
        } else if(Integer.valueOf(content.getGender()) == 2){
            String s =  MelvaFenApplication.getInstance().getString(R.string.Notice_gift_opened_she,nameText);
            builder = new SpannableStringBuilder(s);
        }

        TextView textView = (TextView)view.findViewById(R.id.tips);
        textView.setText(builder);
    }

    @Override
    public Spannable getContentSummary(RGiftOpenMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RGiftOpenMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int i, RGiftOpenMessage rGiftOpenMessage, UIMessage uiMessage) {

    }
}
