/*
 * Data-binding adapters for the chat screens. They push visitor and admirer lists into
 * RecyclerView adapters held inside a swipe wrapper, and set unread badges on three tabs of a
 * SlidingTabLayout. They also choose the response button text and the gift text and image for an
 * item. Tab index 0 carries the chat count, 1 the visitor badge and 2 the admirers count.
 */
package com.ralrofen.wooplusmvvm.chat;

import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvvm.chat.admirers.AdmirersAdapter;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorAdapter;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;

import gtq.androideventmanager.AndroidEventManager;

import java.util.List;

public class ChatBindings {

    @BindingAdapter("app:admirersitems")
    public static void setAdmirersItems(RecyclerView recyclerView, List<RConversationBean> rConversationBeans) {
        // The RecyclerView's adapter must be a SwipeAdapterWrapper around an AdmirersAdapter;
        // otherwise the casts throw. The list is given to the inner adapter, not the wrapper.
        AdmirersAdapter adapter = (AdmirersAdapter) ((SwipeAdapterWrapper) recyclerView.getAdapter()).getOriginAdapter();
        if (adapter != null) {
            adapter.updateAll(rConversationBeans);
        }
    }

    @BindingAdapter("app:vistoritems")
    public static void setItems(RecyclerView recyclerView, List<VistorJSON.VisitorBean> items) {
        // Same wrapper rule as the admirers list, with a VistorAdapter inside.
        VistorAdapter adapter = (VistorAdapter) ((SwipeAdapterWrapper) recyclerView.getAdapter()).getOriginAdapter();
        if (adapter != null) {
            adapter.updateAll(items);
        }
    }

    @BindingAdapter("app:visitor_message_num")
    public static void setVisitorMessageNum(SlidingTabLayout tab_layout, int unread_count) {
        if (unread_count == 0) {
            tab_layout.hideMsg(1);
        } else {
            // Unlike the other two tabs, the visitor badge is shown with 0 instead of
            // unread_count, so it does not carry the number.
            tab_layout.showMsg(1, 0);
            tab_layout.setMsgMargin(1, 50, 0);
        }
        // Each visitor or admirers badge update pushes Get_Unread_Count; the chat tab setter below
        // does not.
        AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count);
    }

    @BindingAdapter("app:admirers_message_num")
    public static void setAdmirersMessageNum(SlidingTabLayout tab_layout, int unread_count) {
        if (unread_count == 0) {
            tab_layout.hideMsg(2);
        } else {
            tab_layout.showMsg(2, unread_count);
            tab_layout.setMsgMargin(2, 33, 0);
        }
        AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count);
    }

    @BindingAdapter("app:chat_message_num")
    public static void setChatMessageNum(SlidingTabLayout tab_layout, int unread_count) {
        if (unread_count == 0) {
            tab_layout.hideMsg(0);
        } else {
            tab_layout.showMsg(0, unread_count);
            tab_layout.setMsgMargin(0, 50, 0);
        }
    }

    @BindingAdapter("gender")
    public static void setRespondText(Button btn_respond, int gender) {
        // Only gender 1 selects the gift_open_btn_he text; every other value, including 0, selects
        // the she text.
        if (gender == 1) {

            btn_respond.setText(R.string.gift_open_btn_he);
        } else {
            btn_respond.setText(R.string.gift_open_btn_she);
        }
    }

    @BindingAdapter(value = {"giftText", "is_gift"}, requireAll = true)
    public static void setGiftText(TextView text_gift, String giftText, int is_gift) {
        // Quotes wrap the text only when is_gift is 2 and the text is non-empty. For example,
        // is_gift 2 with "Rose" shows “Rose”, while is_gift 1 or an empty string shows the
        // new_gift string.
        if (is_gift == 2 && !TextUtils.isEmpty(giftText)) {
            text_gift.setText("“" + giftText + "”");
        } else {
            text_gift.setText(R.string.new_gift);
        }
    }

    @BindingAdapter(value = {"giftImageUrl", "is_gift"}, requireAll = true)
    public static void setGiftImageUrl(ImageView admirers_gift, String url, int is_gift) {
        // This follows the same rule as the gift text: the image loads from url only for is_gift 2
        // with a non-empty url, and otherwise the gift_box drawable is shown.
        if (is_gift == 2 && !TextUtils.isEmpty(url)) {
            ShowPhotoManager.displayDefaultICON(admirers_gift, url);
        } else {
            admirers_gift.setImageResource(R.drawable.gift_box);
        }
    }

}
