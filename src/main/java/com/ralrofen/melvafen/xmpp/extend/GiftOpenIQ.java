/*
 * Outgoing IQ that asks to open a gift; the id set here goes into the request XML.
 */
package com.ralrofen.melvafen.xmpp.extend;

import org.jivesoftware.smack.packet.IQ;

public class GiftOpenIQ extends IQ {

	private String id;
	
	public GiftOpenIQ(){
	}
	
	public GiftOpenIQ(String id){
		this.id = id;
	}

	public void setSID(String sid) {
		this.id = sid;
	}
	
	@Override
	public CharSequence getChildElementXML() {
		return "<open xmlns='custom:iq:gift:open'>" + "<id>" + id + "</id>" + "</open>";
	}

}
