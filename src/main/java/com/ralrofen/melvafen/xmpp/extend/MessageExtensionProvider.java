/*
 * Reads an ext element into a gift bean, a feedback bean or both, choosing what to do with each
 * child tag by its name until the ext end tag. Either bean stays null if its element never
 * appears.
 */
package com.ralrofen.melvafen.xmpp.extend;

import com.ralrofen.melvafen.bean.MessageFeedbackBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageExtensionProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		MessageExtension messageExtension = new MessageExtension();
		MessageGiftBean mb = null;
		MessageFeedbackBean mfb = null;
		int eventType = parser.getEventType();
		boolean done = false;
		while (!done) {
			String elementName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("gift".equals(elementName)) {
					mb = new MessageGiftBean();
				} else if ("feedback".equals(elementName)) {
					mfb = new MessageFeedbackBean();
				} else if ("id".equals(elementName)) {
					// An id goes to the gift once a gift has started, else to the feedback; so
					// when both appear, every later id goes to the gift.
					if (mb != null) {
						mb.setId(parser.nextText());
					} else if (mfb != null) {
						mfb.setId(parser.nextText());
					}
				} else if ("name".equals(elementName)) {
					if (mb != null) {
						mb.setName(parser.nextText());
					}
				} else if ("image_url".equals(elementName)) {
					if (mb != null) {
						mb.setImageUrl(parser.nextText());
					}
				} else if ("price".equals(elementName)) {
					if (mb != null) {
						mb.setPrice(parser.nextText());
					}
				} else if ("opened".equals(elementName)) {
					if (mb != null) {
						String op = parser.nextText();
						// Only 0 and 1 are recognised; any other text leaves the opened flag
						// unchanged.
						if ("0".equals(op)) {
							mb.setOpened(false);
						} else if ("1".equals(op)) {
							mb.setOpened(true);
						}
					}
				} else if ("time".equals(elementName)) {
					if (mfb != null) {
						// A malformed time is printed and skipped, so the rest of the extension is
						// still parsed.
						try{
							mfb.setTime(Long.parseLong(parser.nextText()));;
						}catch(Exception e){
							e.printStackTrace();;
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Stops at the closing ext tag, leaving the parser positioned on it.
				if (MessageExtension.ElementName.equals(elementName)) {
					done = true; // Stop reading if this is the
					// end of the element
				}
				break;
			}

			if (!done) {
				eventType = parser.next();
			}
		}

		messageExtension.setMessageGiftBean(mb);
		messageExtension.setMessageFeedbackBean(mfb);
		
		return messageExtension;
	}
}
