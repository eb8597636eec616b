package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.ad.AdManager;
import com.ralrofen.wooplusmvp.ad.NativeContentAdViewHolder;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

/**
 * The chat list: a row per conversation (RConversationBean) and an ad row for each "AD" marker
 * that ConversationPresenter puts among them. A row's item_rl (tap and long press), heart (the
 * hours left to extend) and help go to the presenter's listeners; the list sits below one header
 * view, so listener positions are one ahead of the item index.
 */
public class ConversationAdapter extends AbstractRcyclerviewBeanAdapter<RecyclerView.ViewHolder, Object> {

    private static final int TYPE_CONVERSATION = 0;
    private static final int TYPE_AD = 1;

    private final Context mContext;
    /** True while the chat service reconnects: rows show the connecting text instead of the last message. */
    private boolean mConnecting;

    public ConversationAdapter(Context context) {
        mContext = context;
    }

    public void setConnecting(boolean connecting) {
        if (mConnecting != connecting) {
            mConnecting = connecting;
            notifyDataSetChanged();
        }
    }

    /** Whether the list shows more than its conversations, that is an ad row. */
    public boolean isMoreView() {
        for (Object value : mValues) {
            if (!(value instanceof RConversationBean)) {
                return true;
            }
        }
        return false;
    }

    /** Rows keep the order the presenter gives them. */
    @Override
    public void sort() {
    }

    @Override
    public void notifyValuesChange() {
        super.notifyValuesChange();
    }

    @Override
    public int getItemViewType(int position) {
        return mValues.get(position) instanceof RConversationBean ? TYPE_CONVERSATION : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            return new NativeContentAdViewHolder(inflater.inflate(R.layout.item_conversation_ad, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeContentAdViewHolder) {
            NativeContentAdViewHolder adHolder = (NativeContentAdViewHolder) holder;
            adHolder.setmAdUnitId(AdManager.getInstance().getNextChatAd(position));
            adHolder.loadAd(mContext);
            return;
        }
        ViewHolder row = (ViewHolder) holder;
        RConversationBean bean = (RConversationBean) mValues.get(position);
        WCardProvider.getInstance().setAvatar(bean.getGender(), row.avatar, bean.getUser_id());
        row.name.setText(bean.getDisplay_name());
        row.message.setText(mConnecting ? mContext.getString(R.string.conversation_connecting)
                : bean.getLast_message_content());
        if (bean.getUnread() > 0) {
            row.unread.setVisibility(View.VISIBLE);
            row.unread.setText(bean.getUnread() > 99 ? "99+" : String.valueOf(bean.getUnread()));
        } else {
            row.unread.setVisibility(View.GONE);
        }
        // The countdown heart shows while a matched, non-VIP conversation can still expire.
        boolean expiring = !bean.isVIP() && bean.getTalked() != 3 && bean.getExtendHour() >= 0;
        row.heart.setVisibility(expiring ? View.VISIBLE : View.GONE);
        row.heart_tv.setVisibility(expiring ? View.VISIBLE : View.GONE);
        row.help.setVisibility(expiring ? View.VISIBLE : View.GONE);
        if (expiring) {
            row.heart_tv.setText(bean.getShowMatchTime());
        }
    }

    class ViewHolder extends CommonViewHolder {
        View item_rl;
        ImageView avatar;
        TextView name;
        TextView message;
        TextView unread;
        ImageView heart;
        TextView heart_tv;
        View help;

        ViewHolder(View itemView) {
            super(itemView);
            item_rl = itemView.findViewById(R.id.item_rl);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            message = (TextView) itemView.findViewById(R.id.message);
            unread = (TextView) itemView.findViewById(R.id.unread);
            heart = (ImageView) itemView.findViewById(R.id.heart);
            heart_tv = (TextView) itemView.findViewById(R.id.heart_tv);
            help = itemView.findViewById(R.id.help);
            item_rl.setOnClickListener(this);
            item_rl.setOnLongClickListener(this);
            heart.setOnClickListener(this);
            help.setOnClickListener(this);
        }
    }
}
