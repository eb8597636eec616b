/*
 * Empty IQ result for the contact-list parser; it adds no child XML.
 */
package com.ralrofen.melvafen.xmpp.extend;

import org.jivesoftware.smack.packet.IQ;

public class ContactBeanIQ extends IQ {

	@Override
	public CharSequence getChildElementXML() {
		return "";
	}
	
}
