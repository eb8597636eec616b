/*
 * Parses a gift-open IQ reply, storing the id on the result and marking that gift as opened in the
 * database.
 */
package com.ralrofen.melvafen.xmpp.extend;

import com.ralrofen.melvafen.db.DBDao;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GiftOpenProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {

		GiftOpenIQ iq = new GiftOpenIQ();

		int eventType = parser.getEventType();
		boolean done = false;
		while (!done) {
			String elementName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("id".equals(elementName)){
					String SID = parser.nextText();
					iq.setSID(SID);
					// The database update runs during parsing, once for each id element, before
					// the open end tag is reached.
					DBDao.updateMessageGiftBeanForOpen(SID);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("open".equals(elementName)) {
					done = true; // Stop reading if this is the
					// end of the element
				}
				break;
			}
			if (!done) {
				eventType = parser.next();
			}
		}		
		return iq;
	}
}
