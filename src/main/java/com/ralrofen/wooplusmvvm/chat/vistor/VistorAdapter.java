package com.ralrofen.wooplusmvvm.chat.vistor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.UserStatus;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.databinding.ItChatVistorBinding;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;

/**
 * Binds visitor rows for the chat list. Items, view types and the item count all come from
 * ChatViewModel, not from this adapter's own list.
 */
public class VistorAdapter extends AbstractRcyclerviewBeanAdapter<AbstractRcyclerviewBeanAdapter.CommonViewHolder, VistorJSON.VisitorBean> {

    private ChatViewModel mChatViewModel;
    public static final int USER_TYPE = 0;
    public static final int FIRST_TITLE_TYPE = 1;
    public static final int LAST_TITLE_TYPE = 2;
    public static final int USER_BLUR_TYPE = 3;
    private Context mContext;
    private boolean anim = false;


    public VistorAdapter(Context context, ChatViewModel chatViewModel) {
        super();
        mChatViewModel = chatViewModel;
        mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AbstractRcyclerviewBeanAdapter<AbstractRcyclerviewBeanAdapter.CommonViewHolder, VistorJSON.VisitorBean>.CommonViewHolder viewHolder;
        switch (viewType) {
            // Plain and blurred visitor rows share one data-binding layout. Only the avatar call
            // in onBindViewHolder differs.
            case USER_TYPE:
            case USER_BLUR_TYPE:
                ItChatVistorBinding dvh =
                        DataBindingUtil.inflate(LayoutInflater.from(mContext),
                                R.layout.it_chat_vistor, parent, false);
                viewHolder = new VisitorViewHolder(dvh.getRoot());
                break;
            case LAST_TITLE_TYPE:
                // Title layouts are inflated without a parent, so their root layout params are not
                // taken from the RecyclerView.
                View lastTitle = LayoutInflater.from(mContext).inflate(R.layout.it_visitor_title, null);
                viewHolder = new TitleViewHolder(lastTitle);
                break;
            case FIRST_TITLE_TYPE:
                View firstTitle = LayoutInflater.from(mContext).inflate(R.layout.it_none_view, null);
                viewHolder = new TitleViewHolder(firstTitle);
                break;

            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return mChatViewModel.getViewTypeForVisitor(position);
    }

    @Override
    public VistorJSON.VisitorBean getItem(int position) {
        return mChatViewModel.getVisitorItem(position);
    }

    @Override
    public void onBindViewHolder(final AbstractRcyclerviewBeanAdapter.CommonViewHolder holder, final int position) {
        ItChatVistorBinding dvh = null;
        boolean isBlur = false;
        // USER_BLUR_TYPE falls through into USER_TYPE after setting isBlur. Adding a break would
        // leave the blurred row with no avatar and no data.
        switch (getItemViewType(position)) {
            case USER_BLUR_TYPE:
                isBlur = true;
            case USER_TYPE:
                dvh = DataBindingUtil.getBinding(holder.itemView);
                if (isBlur) {
                    WCardProvider.getInstance().setBlurAvatar(0, dvh.ivAvatar, getItem(position).getVisitor_id());
                } else {
                    WCardProvider.getInstance().setAvatar(0, dvh.ivAvatar, getItem(position).getVisitor_id());
                }
                break;
            // Title rows return here, so the code below only ever runs with dvh bound from a
            // visitor row.
            case FIRST_TITLE_TYPE:
                return;
            case LAST_TITLE_TYPE:
                ((TextView) holder.itemView.findViewById(gtq.com.im.R.id.title)).setText(R.string.visitor_last_title);
                return;
        }

        final VistorJSON.VisitorBean data = getItem(position);
        final VistorJSON.VisitorBean.Visitor userFromTo = getItem(position).getVisitor();

        dvh.setVisitorBean(data);
        dvh.setVisitor(userFromTo);
        // Each bind consumes one unit of visitorListUnReadNum. The first that many rows bound get
        // the red dot, so the order of binding decides which rows are marked.
        if (mChatViewModel.visitorListUnReadNum > 0) {
            dvh.vRed.setAlpha(1);
        } else {
            dvh.vRed.setAlpha(0);
        }
        // The Delete status is handled in two ways. On an unread row the name is replaced with the
        // unavailable text. On a read row the item view is hidden, but it keeps its position in
        // the list.
        if (mChatViewModel.visitorListUnReadNum > 0) {
            mChatViewModel.visitorListUnReadNum--;
            if (userFromTo.getStatus() == UserStatus.Delete) {
                userFromTo.setName(mContext.getString(R.string.user_unavailable));
            }
        } else {
            if (userFromTo.getStatus() == UserStatus.Delete) {
                holder.itemView.setVisibility(View.GONE);
            }

        }
        // judgeThreeDays returns 1 or 2 for the hour format and "yesterday". Any other value falls
        // back to the date format.
        switch (TimeUtils.judgeThreeDays(data.getUpdated_at())) {
            case 1:
                dvh.tvTime.setText(TimeUtils.getMomentsHourTime(data.getUpdated_at()));
                break;
            case 2:
                dvh.tvTime.setText(mContext.getString(R.string.moments_time_yesterday));
                break;
            default:
                dvh.tvTime.setText(TimeUtils.getMomentsDateTime(data.getUpdated_at()));
                break;
        }


        // Forces the new variables into the views now, so a recycled row never shows the previous
        // visitor for a frame.
        dvh.executePendingBindings();
    }

    @Override
    public void sort() {

    }

    public class VisitorViewHolder extends CommonViewHolder {
        public VisitorViewHolder(View view) {
            super(view);
        }
    }

    public class TitleViewHolder extends CommonViewHolder {
        public TitleViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return mChatViewModel.getItemCountForVisitor();
    }

    /**
     * Removes from the base adapter's mValues and notifies a removal at the same position.
     */
    public void remove(int position) {
        this.mValues.remove(position);
        notifyItemRemoved(position);
    }

    public void onSelect() {
        anim = true;
    }
}
