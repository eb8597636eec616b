/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationFragment): the chat of one
 * conversation (set by setUri: rong://<package>/conversation/<type>?targetId=<id>). It lists the
 * stored messages, oldest first, each row made and bound by the provider registered for its content
 * (rows of providers marked hide are left out; contents without a provider show their text), with
 * the sender's portrait where the provider shows one; taps go to the app's conversation behaviour
 * listener first, then to the provider. The input bar (RongExtension) sends text through RongIM.
 * Sent and received messages arrive through onEventMainThread.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Shows one conversation as a ListView of rows above a RongExtension input bar, with all views
 * built in code. setUri must run before onCreateView, which loads the stored history and registers
 * on RongContext's event bus until onDestroyView. Each message posted on the bus that matches the
 * conversation type and target id and is not hidden becomes a row, replacing any row with the same
 * message id. Rows are drawn by the provider registered for the content class, or else by a
 * TextView holding a plain-text summary.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<UIMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private ListView listView;
    private RongExtension extension;

    public void setUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String type = segments.isEmpty() ? "private" : segments.get(segments.size() - 1);
        conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context, this, conversationType, targetId);
        extension.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = extension.getInputEditText().getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                extension.getInputEditText().setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                        null, null, (IRongCallback.ISendMessageCallback) null);
            }
        });
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadHistory();
        RongContext.getInstance().getEventBus().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ListView getListView() {
        return listView;
    }

    /** The stored messages, oldest first, then the rows of this screen's own (id 0 or less) added before. */
    private void loadHistory() {
        List<UIMessage> local = new ArrayList<>();
        for (UIMessage row : messages) {
            if (row.getMessageId() <= 0) {
                local.add(row);
            }
        }
        messages.clear();
        // Loads the whole history in one call, whereas IMKit's chat screen loads one page and
        // fetches older messages when the user asks for more.
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE);
        Collections.reverse(history);
        for (Message message : history) {
            if (shown(message)) {
                messages.add(new UIMessage(message));
            }
        }
        messages.addAll(local);
        adapter.notifyDataSetChanged();
    }

    private static boolean shown(Message message) {
        if (message.getContent() == null) {
            return false;
        }
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(message.getContent().getClass());
        return tag == null || !tag.hide();
    }

    /** The rows, oldest first. */
    public List<UIMessage> getMessages() {
        return messages;
    }

    /** Adds a row (or replaces the row of the same message id) and shows it. */
    public void addMessage(UIMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                messages.set(i, message);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        messages.add(message);
        adapter.notifyDataSetChanged();
    }

    public void refreshMessages() {
        adapter.notifyDataSetChanged();
    }

    /** A sent, inserted or received message of this conversation becomes a row. */
    public void onEventMainThread(Message message) {
        if (message == null || message.getConversationType() != conversationType || targetId == null
                || !targetId.equals(message.getTargetId()) || !shown(message)) {
            return;
        }
        addMessage(new UIMessage(message));
    }

    private static String plainText(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ImageMessage) {
            return "[Image]";
        } else if (content instanceof VoiceMessage) {
            return "[Voice " + ((VoiceMessage) content).getDuration() + "\"]";
        } else if (content instanceof CommandNotificationMessage) {
            return ((CommandNotificationMessage) content).getName();
        }
        return MessageContent.objectNameOf(content.getClass());
    }

    private class MessageAdapter extends BaseAdapter {
        private final Map<Class<?>, Integer> types = new HashMap<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return 64;
        }

        @Override
        public int getItemViewType(int position) {
            Class<?> type = messages.get(position).getContent().getClass();
            Integer index = types.get(type);
            if (index == null) {
                index = types.size() % 64;
                types.put(type, index);
            }
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UIMessage message = messages.get(position);
            final Context context = parent.getContext();
            final IContainerItemProvider.MessageProvider<?> provider =
                    RongContext.getInstance().getMessageProvider(message.getContent().getClass());
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean portrait = tag == null ? message.getContent() instanceof TextMessage
                    || message.getContent() instanceof ImageMessage || message.getContent() instanceof VoiceMessage : tag.showPortrait();
            boolean center = tag == null ? message.getContent() instanceof InformationNotificationMessage : tag.centerInHorizontal();

            LinearLayout row = (LinearLayout) convertView;
            View content;
            ImageView portraitView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                portraitView = new ImageView(context);
                portraitView.setBackgroundColor(Color.rgb(0x9e, 0x9e, 0x9e));
                row.addView(portraitView, new LinearLayout.LayoutParams(48, 48));
                content = provider != null ? provider.newView(context, row) : new TextView(context);
                row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                portraitView = (ImageView) row.getChildAt(0);
                content = row.getChildAt(1);
            }
            boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
            row.setGravity(center ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
            portraitView.setVisibility(portrait && !center ? View.VISIBLE : View.GONE);
            // Portrait taps ignore the listener's return value, and no long click is set on the
            // portrait, so onUserPortraitLongClick is never called here. IMKit's chat screen calls
            // it on a long press of the portrait.
            portraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                    if (listener != null) {
                        UserInfo user = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
                        listener.onUserPortraitClick(context, conversationType, user);
                    }
                }
            });
            if (provider != null) {
                provider.bindView(content, position, message);
            } else {
                ((TextView) content).setText(plainText(message.getContent()));
            }
            final View contentView = content;
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                    if (listener != null && listener.onMessageClick(context, v, message.getMessage())) {
                        return;
                    }
                    if (provider != null) {
                        provider.clicked(contentView, position, message);
                    }
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                    if (listener != null && listener.onMessageLongClick(context, v, message.getMessage())) {
                        return true;
                    }
                    if (provider != null) {
                        provider.longClicked(contentView, position, message);
                    }
                    return true;
                }
            });
            return row;
        }
    }
}
