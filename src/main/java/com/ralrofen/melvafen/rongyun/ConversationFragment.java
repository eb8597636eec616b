package com.ralrofen.melvafen.rongyun;

import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusTipMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RSendGiftTipMessage;

import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The chat list of RMessageChatActivity. Besides the stored messages it shows rows of its own: the
 * gift suggestion after a long silence, and under the own last message its read mark (for a VIP) or
 * the offer to become VIP to see it.
 */
public class ConversationFragment extends io.rong.imkit.fragment.ConversationFragment {
	private long lastReadTime = 0;

	/** Adds the gift suggestion row after the given (latest) message. */
	public void addSendGiftTip(Message lastMessage) {
		RSendGiftTipMessage tip = new RSendGiftTipMessage();
		RConversationBean bean = RDBDao.findRConversationBean(lastMessage.getTargetId());
		tip.setGender(bean != null ? bean.getGender() : 0);
		addMessage(new UIMessage(localRow(lastMessage.getTargetId(), tip, -1)));
	}

	/** Shows the read mark again with the last read time that came in. */
	public void updateReadStatusMessage() {
		updateReadStatusMessageForTime(lastReadTime);
	}

	/**
	 * Puts the read row under the own last message: read when that message was sent at or before
	 * readTime, else delivered. Without VIP the row offers VIP instead.
	 */
	public void updateReadStatusMessageForTime(long readTime) {
		lastReadTime = readTime;
		List<UIMessage> rows = getMessages();
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).getContent() instanceof RReadStatusMessage || rows.get(i).getContent() instanceof RReadStatusTipMessage) {
				rows.remove(i);
			}
		}
		UIMessage lastSent = null;
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).getMessageDirection() == Message.MessageDirection.SEND && rows.get(i).getMessageId() > 0) {
				lastSent = rows.get(i);
				break;
			}
		}
		if (lastSent == null) {
			refreshMessages();
			return;
		}
		if (UserBean.getUserBean().isVIP()) {
			RReadStatusMessage status = new RReadStatusMessage();
			status.setStatus(lastSent.getSentTime() <= readTime ? 1 : 0);
			rows.add(rows.indexOf(lastSent) + 1, new UIMessage(localRow(lastSent.getTargetId(), status, -2)));
		} else {
			rows.add(rows.indexOf(lastSent) + 1, new UIMessage(localRow(lastSent.getTargetId(), new RReadStatusTipMessage(), -2)));
		}
		refreshMessages();
	}

	/** Hides the view that offers more messages once the message quota is used; none is shown here. */
	public void dismissMaxMessageView() {
		refreshMessages();
	}

	private static Message localRow(String targetId, io.rong.imlib.model.MessageContent content, int id) {
		Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);
		message.setMessageId(id);
		message.setMessageDirection(Message.MessageDirection.SEND);
		message.setSentTime(System.currentTimeMillis());
		return message;
	}
}
