/*
 * A RecyclerView adapter for the assistant timeline, where each item's target_type selects either
 * a gift card (1) or an expired-match card (2). onBindViewHolder parses the item's JSON data into
 * OpenGiftBean or ConversationExpireBean. It then sets the read dot, a relative timestamp and the
 * timeline connectors, and for expired matches also the unread badge and the last-message preview.
 * Both cards' buttons go through startChat. VIP users go straight to a chat, while for other users
 * the target is remembered in clickId, name and gender and a PayVipFragment is shown. The getters
 * expose that remembered target afterwards.
 */
package com.ralrofen.wooplusmvp.helper;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ConversationExpireBean;
import com.ralrofen.melvafen.bean.OpenGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.wooplusmvp.helper.bean.HelpBean;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.UnsupportedEncodingException;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

/**
 * Helper页面适配器
 */

public class HelpAdapter extends AbstractRcyclerviewBeanAdapter<AbstractRcyclerviewBeanAdapter.CommonViewHolder, HelpBean.InteractionsBean> {


    /**
     * Used for string and dimension resources and for opening chats. startChat casts it to
     * BaseActivity on the non-VIP path, so it must be one there.
     */
    private Context context;

    public HelpAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the item's target_type from getItemViewType.
        switch (viewType) {
            case 1:
                View giftLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helper_gift, parent, false);
                return new GiftViewHolder(giftLayout);
            case 2:
                View expireLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helper_expire, parent, false);
                return new ExpireViewHolder(expireLayout);
        }


        // Any target_type other than 1 or 2 produces no holder here.
        return null;
    }


    /**
     * These getters return the target stored by the last non-VIP startChat call. The values stay
     * until the next such call and are never cleared here.
     */
    public String getClickId() {
        return clickId;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    String clickId;
    String name;
    int gender;

    /**
     * For VIP users this opens the stored conversation for userId. If none is stored, it builds a
     * new bean stamped with the current time for both created and updated. For non-VIP users it
     * records the target and shows an upgrade screen chosen by type.
     */
    public void startChat(String userId, String name, int gender, int type) {
        if (SessionBean.userIsVip()) {
            RConversationBean rConversationBean = RDBDao.findRConversationBean(userId);
            if (rConversationBean == null) {
                rConversationBean = new RConversationBean();
                rConversationBean.setCreated_at(System.currentTimeMillis());
                rConversationBean.setUpdated_at(System.currentTimeMillis());
                rConversationBean.setUser_id(userId);
                rConversationBean.setDisplay_name(name);
                rConversationBean.setGender(gender);
            }
            RongYunManager.openRMessageChatActivity(context, rConversationBean);
        } else {
            clickId = userId;
            this.name = name;
            this.gender = gender;
            // type 1 comes from expired-match cards and type 2 from gift cards. Any other type
            // records the target but shows nothing.
            if (type == 1) {
                ((BaseActivity) context).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_expire, 11));
            } else if (type == 2) {
                ((BaseActivity) context).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 16));
            }
        }
    }

    @Override
    public void onBindViewHolder(final AbstractRcyclerviewBeanAdapter.CommonViewHolder holder, final int position) {
        final HelpBean.InteractionsBean interactionsBean = mValues.get(position);
        if (holder instanceof GiftViewHolder) {
            // The display event is logged on every bind, so scrolling a recycled row back into
            // view logs it again.
            if (!SessionBean.userIsVip())
                FlurryAgent.logEvent("Assistant_OpenGift_Display");
            final GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
            // Status 0 shows the unread dot and 1 shows the read dot. Any other value leaves both
            // dots as the recycled view last had them.
            switch (interactionsBean.getStatus()) {
                case 0://未读
                    giftViewHolder.head_unread_point.setVisibility(View.VISIBLE);
                    giftViewHolder.head_read_point.setVisibility(View.GONE);
                    break;
                case 1://已读
                    giftViewHolder.head_unread_point.setVisibility(View.GONE);
                    giftViewHolder.head_read_point.setVisibility(View.VISIBLE);
                    break;
            }

            // created_at is a seconds string. For example, "1500000000" becomes 1500000000000 ms.
            // A result of 1 shows an hour time, 2 shows the "yesterday" string, and anything else
            // shows a date. A non-numeric value makes Long.valueOf throw.
            switch (TimeUtils.judgeThreeDays(Long.valueOf(interactionsBean.getCreated_at()) * 1000L)) {
                case 1:
                    giftViewHolder.time.setText(TimeUtils.getMomentsHourTime(Long.valueOf(interactionsBean.getCreated_at()) * 1000L));
                    break;
                case 2:
                    giftViewHolder.time.setText(context.getResources().getString(R.string.moments_time_yesterday));
                    break;
                default:
                    giftViewHolder.time.setText(TimeUtils.getMomentsDateTime(Long.valueOf(interactionsBean.getCreated_at()) * 1000L));
            }

            // The first row hides the connectors above its avatar. INVISIBLE keeps their space,
            // while the unread margin is removed with GONE.
            if (position == 0) {
                giftViewHolder.head_margin.setVisibility(View.INVISIBLE);
                giftViewHolder.head_margin_read.setVisibility(View.INVISIBLE);
                giftViewHolder.head_margin_unread.setVisibility(View.GONE);
            } else {
                giftViewHolder.head_margin_unread.setVisibility(View.VISIBLE);
                giftViewHolder.head_margin.setVisibility(View.VISIBLE);
                giftViewHolder.head_margin_read.setVisibility(View.VISIBLE);
            }
            // The data is parsed again on every bind, and the result is held final so the click
            // listener below can use the same receiver.
            final OpenGiftBean openGiftBean = com.alibaba.fastjson.JSON.parseObject(mValues.get(position).getData(), OpenGiftBean.class);
            ShowPhotoManager.displayDefaultICON(giftViewHolder.gift_iv, openGiftBean.getGift().getCommodity().getImage_url());
            giftViewHolder.name.setText(openGiftBean.getReceiver().getDisplay_name());
            ((WCardProvider) WCardProvider.getInstance()).setAvatar(openGiftBean.getReceiver().getGender(),
                    giftViewHolder.my_head,
                    openGiftBean.getReceiver().getUser_id(), true);
            // A new listener is set on each bind and replaces the one from the row's previous
            // item.
            giftViewHolder.done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SessionBean.userIsVip())
                        FlurryAgent.logEvent("Assistant_OpenGift_Action");
                    startChat(openGiftBean.getReceiver().getUser_id(), openGiftBean.getReceiver().getDisplay_name(), openGiftBean.getReceiver().getGender(), 2);
                }
            });
        } else if (holder instanceof ExpireViewHolder) {
            if (!SessionBean.userIsVip())
                FlurryAgent.logEvent("Assistant_ExpiredMatch_Display");
            final ExpireViewHolder expireViewHolder = (ExpireViewHolder) holder;
            switch (interactionsBean.getStatus()) {
                case 0://未读
                    expireViewHolder.head_unread_point.setVisibility(View.VISIBLE);
                    expireViewHolder.head_read_point.setVisibility(View.GONE);
                    break;
                case 1://已读
                    expireViewHolder.head_unread_point.setVisibility(View.GONE);
                    expireViewHolder.head_read_point.setVisibility(View.VISIBLE);
                    break;
            }

            switch (TimeUtils.judgeThreeDays(Long.valueOf(interactionsBean.getCreated_at()) * 1000L)) {
                case 1:
                    expireViewHolder.time.setText(TimeUtils.getMomentsHourTime(Long.valueOf(interactionsBean.getCreated_at()) * 1000L));
                    break;
                case 2:
                    expireViewHolder.time.setText(context.getResources().getString(R.string.moments_time_yesterday));
                    break;
                default:
                    expireViewHolder.time.setText(TimeUtils.getMomentsDateTime(Long.valueOf(interactionsBean.getCreated_at()) * 1000L));
            }

            if (position == 0) {
                expireViewHolder.head_margin.setVisibility(View.INVISIBLE);
                expireViewHolder.head_margin_read.setVisibility(View.INVISIBLE);
                expireViewHolder.head_margin_unread.setVisibility(View.GONE);
            } else {
                expireViewHolder.head_margin.setVisibility(View.VISIBLE);
                expireViewHolder.head_margin_read.setVisibility(View.VISIBLE);
                expireViewHolder.head_margin_unread.setVisibility(View.VISIBLE);
            }
            // Only the last row drops the 30dp bottom padding, so the list ends flush with the
            // last card.
            if (position == getItemCount() - 1) {
                expireViewHolder.cards_view.setPadding(0, 0, 0, 0);
            } else {
                expireViewHolder.cards_view.setPadding(0, 0, 0, SystemUtils.dipToPixel(context, 30));
            }
            ViewCompat.setLayerType(expireViewHolder.cards_view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
            // The left avatar is always the current user. The right avatar is the expired match's
            // user.
            UserInfoManager.displayMasterHead(expireViewHolder.my_head, true, true);
            final ConversationExpireBean conversationExpireBean = JSON.parseObject(mValues.get(position).getData(), ConversationExpireBean.class);
            ((WCardProvider) WCardProvider.getInstance()).setAvatar(conversationExpireBean.getUser().getGender(),
                    expireViewHolder.other_head,
                    conversationExpireBean.getUser().getUser_id(), true);
            // This reads the live unread count of the private conversation with that user. A count
            // above 0 is shown as a badge, and 0 hides it.
            int num = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, conversationExpireBean.getUser().getUser_id());
            expireViewHolder.done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SessionBean.userIsVip())
                        FlurryAgent.logEvent("Assistant_ExpiredMatch_Action");
                    // type 1 selects the expired-match upgrade screen in startChat.
                    startChat(conversationExpireBean.getUser().getUser_id(), conversationExpireBean.getUser().getDisplay_name(), conversationExpireBean.getUser().getGender(), 1);
                }
            });
            if (num > 0) {
                expireViewHolder.unread.setVisibility(View.VISIBLE);
                expireViewHolder.unread.setText(num + "");
            } else {
                expireViewHolder.unread.setVisibility(View.GONE);
            }
            // The preview is hidden when there is no last message, its class name is empty, or
            // the class name is not one of the three below.
            if (conversationExpireBean.getLast_receive_message() == null || TextUtils.isEmpty(conversationExpireBean.getLast_receive_message().getClass_name())) {
                expireViewHolder.last_message_view.setVisibility(View.GONE);
            } else {
                expireViewHolder.last_message_view.setVisibility(View.VISIBLE);
                String name = conversationExpireBean.getLast_receive_message().getClass_name();
                if (name.equals("RC:TxtMsg")) {
                    expireViewHolder.last_message_iv.setVisibility(View.GONE);
                    try {
                        // message_content holds the message body as a string. It is turned back
                        // into UTF-8 bytes so the RongIM message class can decode it. UTF-8 is
                        // always available, so the catch is not reached in practice.
                        TextMessage info = new TextMessage(conversationExpireBean.getLast_receive_message().getMessage_content().getBytes("UTF-8"));
                        expireViewHolder.last_message_tv.setText(info.getContent());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (name.equals("RC:VcMsg")) {
                    try {
                        VoiceMessage info = new VoiceMessage(conversationExpireBean.getLast_receive_message().getMessage_content().getBytes("UTF-8"));
                        // Voice messages show their duration number next to the voice icon instead
                        // of any text.
                        expireViewHolder.last_message_tv.setText(info.getDuration() + "");
                        expireViewHolder.last_message_iv.setVisibility(View.VISIBLE);
                        expireViewHolder.last_message_iv.setImageResource(R.drawable.helper_voice);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if (name.equals("WP:GiftMsg")) {
                    // Gift messages show a fixed string and the gift icon, with nothing taken from
                    // the message content.
                    expireViewHolder.last_message_tv.setText(R.string.helper_gift_text);
                    expireViewHolder.last_message_iv.setVisibility(View.VISIBLE);
                    expireViewHolder.last_message_iv.setImageResource(R.drawable.sendgift_icon);
                    expireViewHolder.last_message_iv.setVisibility(View.VISIBLE);
                } else {
                    expireViewHolder.last_message_view.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // target_type doubles as the view type, so every item needs 1 or 2 to get a holder from
        // onCreateViewHolder.
        return mValues.get(position).getTarget_type();//获取对应的type，用来区分视图
    }

    /**
     * Left empty, so items keep the order they were added in.
     */
    @Override
    public void sort() {

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches every view of the expired-match card once per holder. The time view id comes from the
     * gtq.com.im R class.
     */
    public class ExpireViewHolder extends CommonViewHolder {
        View head_margin_read;
        View head_margin;
        View cards_view;
        View done;
        TextView time;
        View head_unread_point;
        View head_read_point;
        View head_margin_unread;
        CircleImageView my_head, other_head;
        TextView unread;
        ImageView last_message_iv;
        View last_message_view;
        TextView last_message_tv;

        public ExpireViewHolder(View itemView) {
            super(itemView);
            head_margin_read = itemView.findViewById(R.id.head_margin_read);
            head_margin = itemView.findViewById(R.id.head_margin);
            cards_view = itemView.findViewById(R.id.cards_view);
            done = itemView.findViewById(R.id.done);
            time = (TextView) itemView.findViewById(gtq.com.im.R.id.time);
            head_unread_point = itemView.findViewById(R.id.head_unread_point);
            head_read_point = itemView.findViewById(R.id.head_read_point);
            head_margin_unread = itemView.findViewById(R.id.head_margin_unread);
            my_head = (CircleImageView) itemView.findViewById(R.id.my_head);
            other_head = (CircleImageView) itemView.findViewById(R.id.other_head);
            unread = (TextView) itemView.findViewById(R.id.unread);
            last_message_iv = (ImageView) itemView.findViewById(R.id.last_message_iv);
            last_message_view = itemView.findViewById(R.id.last_message_view);
            last_message_tv = (TextView) itemView.findViewById(R.id.last_message_tv);
        }
    }

    /**
     * Same lookups as the expired-match holder, plus the gift image and the receiver name instead
     * of the second avatar, the badge and the preview.
     */
    public class GiftViewHolder extends CommonViewHolder {
        View head_margin_read;
        View head_margin;
        View cards_view;
        View done;
        TextView time;
        View head_unread_point;
        View head_read_point;
        View head_margin_unread;
        CircleImageView my_head;
        ImageView gift_iv;
        TextView name;

        public GiftViewHolder(View itemView) {
            super(itemView);
            head_margin_read = itemView.findViewById(R.id.head_margin_read);
            head_margin = itemView.findViewById(R.id.head_margin);
            cards_view = itemView.findViewById(R.id.cards_view);
            done = itemView.findViewById(R.id.done);
            time = (TextView) itemView.findViewById(gtq.com.im.R.id.time);
            head_unread_point = itemView.findViewById(R.id.head_unread_point);
            head_read_point = itemView.findViewById(R.id.head_read_point);
            head_margin_unread = itemView.findViewById(R.id.head_margin_unread);
            my_head = (CircleImageView) itemView.findViewById(R.id.my_head);
            gift_iv = (ImageView) itemView.findViewById(R.id.gift_iv);

            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
