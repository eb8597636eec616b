/*
 * Holds the sender and receiver users of a match. Both start as empty beans, so the getters return
 * non-null until a setter replaces them. It adds no child XML.
 */
package com.ralrofen.melvafen.xmpp.extend;

import com.ralrofen.melvafen.bean.MessageUserBean;

import org.jivesoftware.smack.packet.IQ;

public class MatchCreateIQ extends IQ {

	@Override
	public CharSequence getChildElementXML() {
		return "";
	}
	private MessageUserBean senderBean=new MessageUserBean();

	public MessageUserBean getSenderBean() {
		return senderBean;
	}

	public void setSenderBean(MessageUserBean senderBean) {
		this.senderBean = senderBean;
	}

	public MessageUserBean getReceiverBean() {
		return receiverBean;
	}

	public void setReceiverBean(MessageUserBean receiverBean) {
		this.receiverBean = receiverBean;
	}

	private MessageUserBean receiverBean=new MessageUserBean();
}
