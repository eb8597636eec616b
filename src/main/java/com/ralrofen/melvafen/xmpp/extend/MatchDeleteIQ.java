/*
 * Outgoing IQ that asks the server to delete the conversation with the given user id.
 */
package com.ralrofen.melvafen.xmpp.extend;

import org.jivesoftware.smack.packet.IQ;

public class MatchDeleteIQ extends IQ {

	private String userID;
	
	public MatchDeleteIQ(String userID){
		this.userID = userID;
	}
	
	@Override
	public CharSequence getChildElementXML() {
		return "<delete xmlns='custom:iq:conversation:delete'>" + "<id>" + userID + "</id>" + "</delete>";
	}

}
