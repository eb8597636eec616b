package com.ralrofen.melvafen.rongyun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.TagActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TaggedBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.RedMiniPoint;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RFeedbackMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Conversation-list adapter. Each bind queries the Rong client for the unread count and the latest
 * messages, so the cost of each row grows with those calls.
 */
public class RMessageAdapter extends BaseAdapter {

    private Context context;
    private List<RConversationBean> list;
    HashMap<String, Boolean> idToIsDorp;
    /**
     * User whose profile request was last started. It stops repeated requests while the same row
     * rebinds. Only one ID is kept, so different nameless users bound in turn each start a
     * request.
     */
    private String requestUserID = "";

    public RMessageAdapter(Context context, List<RConversationBean> list) {
        this.context = context;
        this.list = list;
        idToIsDorp = new HashMap<String, Boolean>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_message_user_item, null);
            holder.mHeaderView = convertView.findViewById(R.id.header);
            holder.mUnRead = (RedMiniPoint) convertView.findViewById(R.id.unread_num);
            holder.mUserName = (TextView) convertView.findViewById(R.id.username);
            holder.mMessage = (TextView) convertView.findViewById(R.id.message);
            holder.mMessageTime = (TextView) convertView.findViewById(R.id.time);
            holder.mTagIcon = convertView.findViewById(R.id.tag_icon);
            holder.mHeartGroup = convertView.findViewById(R.id.heart);
            holder.mHeartImg = convertView.findViewById(R.id.heart_img);
            holder.mHeartTime = (TextView) convertView.findViewById(R.id.heart_time);
            convertView.setTag(holder);
        } else {
            // A reused row keeps the previous row's state, so each branch below must set the
            // visibility and text of every view it uses.
            holder = (ViewHolder) convertView.getTag();
        }

        final RConversationBean rConversationBean = list.get(position);
        // If the display name is empty, this starts a background fetch. The row shows the cached
        // values now and shows the fetched name on a later bind.
        checkUserProfile(rConversationBean);
        // The system account gets a fixed head, but its name still follows the deleted flag below.
        if ("melvafen_system".equals(rConversationBean.getUser_id())) {
            UserInfoManager.displaySystemHead(holder.mHeaderView);
        } else {
            // Deleted users get a placeholder head: gender 1 gets the male image, and any other
            // value gets the female one.
            if (rConversationBean.getIs_user_delete() == 1) {
                if (1 == rConversationBean.getGender()) {
                    ((ImageView)holder.mHeaderView).setImageResource(R.drawable.head_man);
                } else {
                    ((ImageView)holder.mHeaderView).setImageResource(R.drawable.head_woman);
                }
            } else {
                ((WCardProvider) WCardProvider.getInstance()).putGender(rConversationBean.getUser_id(), rConversationBean.getGender());
                // The gender is registered with the provider before it draws this user's avatar.
                WCardProvider.getInstance().setAvatar(rConversationBean.getGender(), (ImageView) holder.mHeaderView, rConversationBean.getUser_id());
            }
        }
        if (rConversationBean.getIs_user_delete() == 1) {
            holder.mUserName.setText(R.string.Deleted_user);
        } else {
            holder.mUserName.setText(rConversationBean.getDisplay_name());
        }

        int unRead = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, rConversationBean.getUser_id());
        if (unRead > 0) {
            holder.mUnRead.setVisibility(View.VISIBLE);
            holder.mUnRead.setText(unRead + "");
        } else {
            holder.mUnRead.setVisibility(View.GONE);
        }
        // Up to three messages are fetched so that a message that is not a notification can be
        // found.
        List<Message> lastMessages = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, rConversationBean.getUser_id(), 3);
        if (lastMessages != null && lastMessages.size() > 0) {
            holder.mHeartGroup.setVisibility(View.GONE);
            holder.mMessageTime.setVisibility(View.VISIBLE);
            // Skip notification messages; falls back to the oldest fetched message if all are notifications
            Message lastMessage = null;
            for (Message message : lastMessages) {
                lastMessage = message;
                if (!(message.getContent() instanceof InformationNotificationMessage)) {
                    break;
                }
            }
            // lastMessage is non-null because the list is non-empty. Its content may still be
            // null, and showMessageText then uses the stored class name.
            showMessageText(holder, rConversationBean.getLast_message_classname(), lastMessage.getContent());
            holder.mMessageTime.setText(TimeUtils.transformTimeOutSide(lastMessage.getReceivedTime()));
            // Runs after the time is made visible, so the tag icon can hide it again.
            showTagIcon(rConversationBean, holder);
        } else {
            // With no messages, a match still in its window shows the countdown heart in place of
            // a time.
            if (rConversationBean.checkNeedShowMatch()) {
                holder.mHeartGroup.setVisibility(View.VISIBLE);
                holder.mMessageTime.setVisibility(View.GONE);
                final int hour = showHeart(rConversationBean, holder);
                holder.mHeartGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The literal "s%" in the resource is replaced by the hour count with
                        // plain text substitution, not format(). For example, 5 gives "5".
                        new CustomTipsDialog(context, context.getString(R.string.match_expire_tips).replace("s%", hour + ""), context.getString(R.string.OK)).show();
                    }
                });
                // Builds, for example, "Matched on" followed by the month and the day of the
                // creation date.
                holder.mMessage.setText(context.getResources().getString(R.string.Matched_on) + " " + TimeUtils.getMonthString(rConversationBean.getCreated_at()) + " " + TimeUtils.getDayOfMonth(rConversationBean.getCreated_at()));
            } else {
                holder.mHeartGroup.setVisibility(View.GONE);
                holder.mMessageTime.setText("");
                holder.mMessage.setText("");
            }
        }

        return convertView;
    }

    private void checkUserProfile(final RConversationBean rConversationBean) {
        if (Utils.isEmpty(rConversationBean.getDisplay_name())) {
            // The same user's request is already in flight or done, so it is skipped.
            if (requestUserID.equals(rConversationBean.getUser_id())) {
                return;
            }
            requestUserID = rConversationBean.getUser_id();
            RequestParams requestParams = new RequestParams();
            // Needs a logged-in session for the token.
            requestParams.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            requestParams.addQueryStringParameter("user_id", rConversationBean.getUser_id());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, requestParams, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    UserProfileItemBean userProfileItemBean = JSONObject.parseObject(
                            response, UserProfileItemBean.class);
                    rConversationBean.setDisplay_name(userProfileItemBean.getDisplay_name());
                    rConversationBean.setGender(userProfileItemBean.getGender());
                    if (userProfileItemBean.getPhoto_objects() != null && userProfileItemBean.getPhoto_objects().size() > 0) {
                        // The first photo becomes the avatar. With no photos, the existing avatar
                        // is kept.
                        rConversationBean.setAvatar(userProfileItemBean.getPhoto_objects().get(0).getUrl());
                    }
                    // Persists the bean, then refreshes the IM user cache so chat screens pick up
                    // the new name and avatar. A null avatar passes a null Uri.
                    RDBDao.saveOrUpdate(rConversationBean);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(rConversationBean.getUser_id(), rConversationBean.getDisplay_name(), rConversationBean.getAvatar() == null ? null : Uri.parse(rConversationBean.getAvatar())));
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    // Clearing the ID lets the next bind of this user retry after a failure.
                    requestUserID = "";
                }

                @Override
                public boolean autoShowError() {
                    // Failures stay silent and show no error to the user.
                    return false;
                }
            });
        }
    }

    /**
     * With null content, the label comes from the stored class name of the last message.
     * Unrecognised names, like unrecognised content types, give empty text.
     */
    private void showMessageText(ViewHolder viewHolder, String last_message_classname, MessageContent messageContent) {
        if (messageContent == null) {
            if ("WP:GiftMsg".equals(last_message_classname)) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Gift) + "]");
            } else if ("RC:ImgMsg".equals(last_message_classname)) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Image) + "]");
            }else if ("RC:ImgTextMsg".equals(last_message_classname)) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Image) + "]");
            }else if ("RC:VcMsg".equals(last_message_classname)) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Audio) + "]");
            } else {
                viewHolder.mMessage.setText("");
            }
        } else {
            if (messageContent instanceof TextMessage) {
                viewHolder.mMessage.setText(((TextMessage) messageContent).getContent());
            } else if (messageContent instanceof VoiceMessage) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Audio) + "]");
            } else if (messageContent instanceof ImageMessage) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Image) + "]");
            } else if (messageContent instanceof RGiftMessage) {
                viewHolder.mMessage.setText("[" + context.getResources().getString(R.string.Gift) + "]");
            } else if (messageContent instanceof RGiftOpenMessage) {
                viewHolder.mMessage.setText(((RGiftOpenMessage) messageContent).getMessage());
            } else if (messageContent instanceof RFeedbackMessage) {
                viewHolder.mMessage.setText(((RFeedbackMessage) messageContent).getContent());
            } else {
                viewHolder.mMessage.setText("");
            }
        }
    }

    private void showTagIcon(final RConversationBean rConversationBean, final ViewHolder holder) {
        // Applies only when the current user's gender is 2 and the other user's gender is 1. In
        // every other case, the icon and time visibility are left as they were.
        if (UserBean.getUserBean().getGender() == 2 && rConversationBean.getGender() == 1) {
            if (RDBDao.isNeedShowTag(rConversationBean.getUser_id())) {
                TaggedBean taggedBean = RDBDao.getTaggedBean(rConversationBean.getUser_id());
                // The display event is logged once per tagged user. The showed flag is saved
                // first, so later binds skip it.
                if (taggedBean != null && !taggedBean.isShowed()) {
                    taggedBean.setShowed(true);
                    RDBDao.saveOrUpdate(taggedBean);
                    FlurryAgent.logEvent("ProfileRate_Entrance_Display");
                }
                holder.mTagIcon.setVisibility(View.VISIBLE);
                holder.mMessageTime.setVisibility(View.GONE);
                holder.mTagIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("entrance", "ConversationList");
                        FlurryAgent.logEvent("ProfileRate_Entrance_Click", map);
                        Intent intent = new Intent(context, TagActivity.class);
                        UserProfileItemBean userProfileItemBean = new UserProfileItemBean(rConversationBean.getUser_id());
                        userProfileItemBean.setUser_id(rConversationBean.getUser_id());
                        userProfileItemBean.setDisplay_name(rConversationBean.getDisplay_name());
                        userProfileItemBean.setGender(rConversationBean.getGender());
                        // A null age is sent as "0".
                        userProfileItemBean.setAge(rConversationBean.getAge() == null ? "0" : rConversationBean.getAge() + "");
                        userProfileItemBean.setAddress(rConversationBean.getAddress());
                        intent.putExtra("intent_UserProfileItemBean", userProfileItemBean);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.mTagIcon.setVisibility(View.GONE);
                holder.mMessageTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the remaining hours of a 24-hour match window, rounded up. The value is not clamped
     * and is negative once the window has passed.
     */
    private int showHeart(RConversationBean rConversationBean, ViewHolder viewHolder) {
        // Remaining hours of the match window, rounded up
        float dd = 24 - (((float) (MelvaFenApplication.getInstance().getSever_time() - new Date(rConversationBean.getCreated_at()).getTime())) / (60 * 60 * 1000));
        int hour = (int) dd + (dd % 1 > 0 ? 1 : 0);
        // The image steps down as hours fall, and an expired match reuses the last image.
        if (hour > 47) {
            viewHolder.mHeartImg.setBackgroundResource(R.drawable.message_herat1);
        } else if (hour > 31) {
            viewHolder.mHeartImg.setBackgroundResource(R.drawable.message_herat2);
        } else if (hour > 13) {
            viewHolder.mHeartImg.setBackgroundResource(R.drawable.message_herat3);
        } else if (hour >= 0) {
            viewHolder.mHeartImg.setBackgroundResource(R.drawable.message_herat4);
        } else {
            viewHolder.mHeartImg.setBackgroundResource(R.drawable.message_herat4);
            if (idToIsDorp.get(rConversationBean.getUser_id()) != null && !idToIsDorp.get(rConversationBean.getUser_id())) {
                rConversationBean.getUser_id();
            }
        }
        // Only the label is clamped, to the range 0h to 48h. The dialog text uses the raw return
        // value.
        if (hour > 48) {
            viewHolder.mHeartTime.setText("48h");
        } else if(hour<0) {
        	viewHolder.mHeartTime.setText("0h");
        }   else {
            viewHolder.mHeartTime.setText(hour + "h");
        }
        return hour;
    }

    /**
     * Caches the view lookups of one row so reused rows skip findViewById.
     */
    private class ViewHolder {
        View mHeaderView;
        RedMiniPoint mUnRead;
        TextView mUserName;
        TextView mMessage;
        TextView mMessageTime;
        View mTagIcon;
        View mHeartGroup;
        View mHeartImg;
        TextView mHeartTime;
    }
}
