/*
 * Packet extension for the ext element in the chat:xmpp:extend namespace. Its provider fills an
 * optional gift bean and an optional feedback bean. It serializes to an empty string, so it adds
 * nothing to outgoing stanzas.
 */
package com.ralrofen.melvafen.xmpp.extend;

import com.ralrofen.melvafen.bean.MessageFeedbackBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;

import org.jivesoftware.smack.packet.PacketExtension;

public class MessageExtension implements PacketExtension {

	/**
	 * Public and non-final; the provider compares end tags against this name.
	 */
	public static String ElementName = "ext";
	public static String NameSpace = "chat:xmpp:extend";
	private MessageGiftBean messageGiftBean;
	private MessageFeedbackBean messageFeedbackBean;

	@Override
	public String getElementName() {
		return ElementName;
	}

	@Override
	public String getNamespace() {
		return NameSpace;
	}

	@Override
	public CharSequence toXML() {
		return "";
	}

	public MessageGiftBean getMessageGiftBean() {
		return messageGiftBean;
	}

	public void setMessageGiftBean(MessageGiftBean messageGiftBean) {
		this.messageGiftBean = messageGiftBean;
	}

	public MessageFeedbackBean getMessageFeedbackBean() {
		return messageFeedbackBean;
	}
	
	public void setMessageFeedbackBean(MessageFeedbackBean messageFeedbackBean) {
		this.messageFeedbackBean = messageFeedbackBean;
	}

}
