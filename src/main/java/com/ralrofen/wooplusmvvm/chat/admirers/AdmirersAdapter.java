/*
 * Inflates each row through data binding. On bind it hands the row's RConversationBean to the
 * layout and loads the avatar by the bean's user id. Items and their count come from the base
 * adapter's mValues, and sort() leaves that order as it is.
 */
package com.ralrofen.wooplusmvvm.chat.admirers;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.databinding.ItChatAdmirersBinding;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

/**
 * Binds the admirers (gift senders) of the chat tab, one it_chat_admirers row each, in the order
 * ChatViewModel loaded them.
 */
public class AdmirersAdapter extends AbstractRcyclerviewBeanAdapter<AbstractRcyclerviewBeanAdapter.CommonViewHolder, RConversationBean> {

    private final Context mContext;

    public AdmirersAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItChatAdmirersBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.it_chat_admirers, parent, false);
        // Only the row view goes into the holder; onBindViewHolder fetches the binding back from
        // the view.
        return new CommonViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(AbstractRcyclerviewBeanAdapter.CommonViewHolder holder, int position) {
        // getBinding finds the binding because the row was inflated through DataBindingUtil in
        // onCreateViewHolder.
        ItChatAdmirersBinding binding = DataBindingUtil.getBinding(holder.itemView);
        RConversationBean bean = getItem(position);
        binding.setConversationBean(bean);
        // The avatar is loaded outside the binding, keyed by the user id.
        WCardProvider.getInstance().setAvatar(0, binding.ivAvatar, bean.getUser_id());
        // Applies the bindings now instead of on the next frame, so a recycled row does not
        // briefly show the previous bean's data.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void sort() {

    }
}
