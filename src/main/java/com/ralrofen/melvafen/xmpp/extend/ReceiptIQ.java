/*
 * Outgoing result IQ that acknowledges a stanza by sid. It replaces the default IQ serialization
 * with a self-closing iq element sent from the current user under a namespace the caller gives.
 */
package com.ralrofen.melvafen.xmpp.extend;

import com.ralrofen.melvafen.xmpp.XMPPManager;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReceiptIQ extends IQ {

	private String sid;
	private String namespace;
	
	public ReceiptIQ(String sid,String namespace){
		this.sid = sid;
		this.namespace = namespace;
	}
	
	@Override
	public CharSequence toXML() {
		XmlStringBuilder sb = new XmlStringBuilder();
		sb.append("<iq from='" + XMPPManager.getInstance().getConnection().getUser() + "'" +
				" type='" + Type.RESULT.toString() + "'" +
				" sid='" + sid + "'" +
				" xmlns='" + namespace + "'" + 
				" />");
		return sb;
	}
	
	@Override
	public CharSequence getChildElementXML() {
		return null;
	}

}
