package com.ralrofen.melvafen.xmpp;

import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.listener.MessageListenerManager;
import com.ralrofen.melvafen.listener.MessageUserListenerManager;
import com.ralrofen.melvafen.xmpp.extend.ContactProvider;
import com.ralrofen.melvafen.xmpp.extend.GiftOpenProvider;
import com.ralrofen.melvafen.xmpp.extend.MatchCreateIQ;
import com.ralrofen.melvafen.xmpp.extend.MatchCreateProvider;
import com.ralrofen.melvafen.xmpp.extend.MessageExtension;
import com.ralrofen.melvafen.xmpp.extend.MessageExtensionProvider;
import com.ralrofen.melvafen.xmpp.extend.ReceiptIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the one Smack connection to the chat server (host, port and domain come from the settings
 * melvafen.xmpp.host / .port / .domain, this machine by default), registers the app's IQ and
 * extension providers, stores incoming chat messages and hands them to the message listeners,
 * and marks a sent message delivered when the server's receipt for it comes back.
 */
public class XMPPManager {
	public static final String RECEIPT_NAMESPACE = "urn:xmpp:receipts";
	public static final String SID_NAMESPACE = "custom:message:sid";

	private static final XMPPManager instance = new XMPPManager();
	private volatile XMPPTCPConnection connection;

	static {
		ProviderManager.addIQProvider("query", "custom:iq:contact", new ContactProvider());
		ProviderManager.addIQProvider("match", "custom:iq:match:create", new MatchCreateProvider());
		ProviderManager.addIQProvider("open", "custom:iq:gift:open", new GiftOpenProvider());
		ProviderManager.addExtensionProvider(MessageExtension.ElementName, MessageExtension.NameSpace, new MessageExtensionProvider());
	}

	public static XMPPManager getInstance() {
		return instance;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/** Connects and logs in; any failure leaves no connection behind and is thrown. */
	public synchronized void login(String userId, String password) throws Exception {
		closeConnection();
		ConnectionConfiguration config = new ConnectionConfiguration(
				System.getProperty("melvafen.xmpp.host", "127.0.0.1"),
				Integer.parseInt(System.getProperty("melvafen.xmpp.port", "5222")),
				System.getProperty("melvafen.xmpp.domain", "melvafen"));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setReconnectionAllowed(false);
		config.setRosterLoadedAtLogin(false);
		XMPPTCPConnection newConnection = new XMPPTCPConnection(config);
		// in place before login: the server hands over the messages kept for this user at resource bind
		newConnection.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
		try {
			newConnection.connect();
			newConnection.login(userId, password, "android");
		} catch (Exception e) {
			newConnection.disconnect();
			throw e;
		}
		newConnection.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
		connection = newConnection;
	}

	private synchronized void closeConnection() {
		XMPPTCPConnection old = connection;
		connection = null;
		if (old != null) {
			// The listener goes first, so this close does not start a new login.
			old.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
			try {
				old.disconnect();
			} catch (SmackException.NotConnectedException e) {
				// already closed
			}
		}
	}

	public static void closeXMPP() {
		instance.closeConnection();
	}

	private final PacketListener messageListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) throws SmackException.NotConnectedException {
			Message message = (Message) packet;
			PacketExtension receipt = message.getExtension("received", RECEIPT_NAMESPACE);
			if (receipt != null) {
				onReceipt((DefaultPacketExtension) receipt);
			} else if (message.getBody() != null) {
				onChatMessage(message);
			}
		}
	};

	/** The server confirmed a sent message: it is marked sent and its listeners hear of it. */
	private void onReceipt(DefaultPacketExtension receipt) {
		MessageBean bean = DBDao.getMessageBeanByPacketID(receipt.getValue("id"));
		if (bean == null) {
			return;
		}
		bean.setSuccess(true);
		DBDao.updateMessageBean(bean);
		MessageListenerManager.notifyMessageUpdate(bean);
	}

	/** Synchronized with login: a message handed over during login waits until the connection is kept. */
	private synchronized void onChatMessage(Message message) throws SmackException.NotConnectedException {
		MessageBean bean = transfromMessageToMessageBean(message);
		if (bean.getSID() != null) {
			// Tells the server that the message arrived.
			XMPPTCPConnection current = connection;
			if (current != null) {
				current.sendPacket(new ReceiptIQ(bean.getSID(), SID_NAMESPACE));
			}
			if (DBDao.getMessageBeanBySID(bean.getSID()) != null) {
				return;
			}
		}
		if (DBDao.getMessageUserBean(bean.getMessageUser().getUserID()) == null) {
			DBDao.saveMessageUser(bean.getMessageUser());
			MessageUserListenerManager.notifyMessageUserCreate(bean.getMessageUser());
		}
		DBDao.saveMessage(bean);
	}

	/**
	 * A chat message as the app stores it: the other user, the body, the server id (id in the sid element),
	 * gift (its row stored) or feedback from the message extension, VIP from the vip element.
	 */
	public MessageBean transfromMessageToMessageBean(Message m) {
		MessageBean bean = new MessageBean();
		String from = XMPPUtils.getUserID(m.getFrom() == null ? "" : m.getFrom());
		String to = XMPPUtils.getUserID(m.getTo() == null ? "" : m.getTo());
		boolean fromMe = from.equals(UserBean.getUserBean().getUser_id());
		String otherId = fromMe ? to : from;
		MessageUserBean user = DBDao.getMessageUserBean(otherId);
		if (user == null) {
			user = new MessageUserBean();
			user.setUserID(otherId);
		}
		bean.setMessageUser(user);
		bean.setFromMe(fromMe);
		bean.setMsgID(m.getPacketID());
		bean.setBody(m.getBody());
		bean.setTime(System.currentTimeMillis());
		bean.setType(0);
		PacketExtension sid = m.getExtension("sid", SID_NAMESPACE);
		if (sid instanceof DefaultPacketExtension) {
			bean.setSID(((DefaultPacketExtension) sid).getValue("id"));
		}
		PacketExtension extension = m.getExtension(MessageExtension.ElementName, MessageExtension.NameSpace);
		if (extension instanceof MessageExtension) {
			MessageGiftBean gift = ((MessageExtension) extension).getMessageGiftBean();
			if (gift != null) {
				bean.setType(2);
				bean.setGift(true);
				bean.setGift_id(gift.getId());
				// the gift row (picture, opened) that the chat list finds by the message's sid
				gift.setMessageSID(bean.getSID());
				DBDao.saveMessageGift(gift);
			} else if (((MessageExtension) extension).getMessageFeedbackBean() != null) {
				bean.setType(3);
			}
		}
		if (m.getExtension("vip", "") != null) {
			bean.setVip(true);
		}
		return bean;
	}

	/**
	 * Reads a match-create IQ from the parser's current element to its end tag: the sender and
	 * receiver elements each with user_id, username, gender, age and avatar.
	 */
	public static MatchCreateIQ transfromIQToMatchCreateIQ(XmlPullParser parser) throws Exception {
		MatchCreateIQ iq = new MatchCreateIQ();
		String root = parser.getName();
		int depth = parser.getDepth();
		MessageUserBean current = null;
		int eventType = parser.getEventType();
		while (true) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("sender".equals(name)) {
					current = iq.getSenderBean();
				} else if ("receiver".equals(name)) {
					current = iq.getReceiverBean();
				} else if (current != null && "user_id".equals(name)) {
					current.setUserID(parser.nextText());
				} else if (current != null && "username".equals(name)) {
					current.setUsername(parser.nextText());
				} else if (current != null && "gender".equals(name)) {
					current.setGender(Integer.parseInt(parser.nextText().trim()));
				} else if (current != null && "age".equals(name)) {
					current.setAge(Integer.valueOf(parser.nextText().trim()));
				} else if (current != null && "avatar".equals(name)) {
					current.setAvatar(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				if ("sender".equals(name) || "receiver".equals(name)) {
					current = null;
				} else if (name.equals(root) && parser.getDepth() == depth) {
					break;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			eventType = parser.next();
		}
		return iq;
	}
}
