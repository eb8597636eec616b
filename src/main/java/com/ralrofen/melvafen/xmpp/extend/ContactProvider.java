/*
 * Parses a contact-list query IQ by walking each item element and updating the stored conversation
 * users as it goes. The fields of each item collect in a temporary bean. An extra element holds a
 * serialized message or iq stanza, which is parsed again with its own parser to save a last
 * message and to find or create the partner user. When the item closes, its flags and times are
 * copied onto that stored user and written back. At the query end tag, initialisation is marked
 * successful and logged.
 */
package com.ralrofen.melvafen.xmpp.extend;

import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.manager.LogManager;
import com.ralrofen.melvafen.sharedpreferences.MessagePreferences;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPManager;

import java.io.StringReader;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		ContactBeanIQ iq = new ContactBeanIQ();
		// Bean for the item being read, replaced at each item start tag; the child tags write into
		// it, so they must come after an item start.
		MessageUserBean mb = null;
		// Stored partner user found or created from an extra element; it is reset to null at each
		// item end so it never carries into the next item.
		MessageUserBean mbUI = null;
		int eventType = parser.getEventType();
		boolean done = false;
		while (!done) {
			String elementName = parser.getName();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("item".equals(elementName)){
						mb = new MessageUserBean();
					}else if("user_id".equals(elementName)){
						mb.setUserID(parser.nextText());
					}else if("user_delete".equals(elementName)){
						// The tag's presence alone sets the flag, and its text is not read;
						// is_history works the same way.
						mb.setUser_delete(true);
					}else if("is_history".equals(elementName)){
						mb.setConversation_delete(true);
					}else if("remove".equals(elementName)){
						// The enable attribute is parsed as a decimal integer; a missing or
						// non-numeric value makes parseInt throw, which ends the whole parse.
						int enable = Integer.parseInt(parser.getAttributeValue("", "enable"));
						mb.setRemove(enable);
					}else if("chat".equals(elementName)){
						String disable = parser.getAttributeValue("", "disable");
						String disableDesc = parser.nextText();
						mb.setChatDisable(disable);
						mb.setChatDisableDesc(disableDesc);
					}else if("time".equals(elementName)){
						mb.setTime(Long.parseLong(parser.nextText()));
					}else if("update_time".equals(elementName)){
						mb.setUpdateTime(Long.parseLong(parser.nextText()));
					}else if("extra".equals(elementName)){
						// 会话列表的最后一条消息
						// 是历史message节点
						String mes = parser.nextText();
						XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
						xpp.setInput(new StringReader(mes));
						int et = xpp.next();
						if (et == XmlPullParser.START_TAG) {
							if (xpp.getName().equals("message")) {
								Message m = PacketParserUtils.parseMessage(xpp);
								MessageBean mSave = XMPPManager.getInstance().transfromMessageToMessageBean(m);
								mSave.setRead(true);
								mSave.setSuccess(true);
								// 保存数据库
								MessageBean saveMB = DBDao.getMessageBeanBySID(mSave.getSID());
								// Duplicate check: look the message up by SID first, then by
								// packet id when one is present.
								if (saveMB == null) {
									if (!Utils.isEmpty(mSave.getMsgID()))
										saveMB = DBDao.getMessageBeanByPacketID(mSave.getMsgID());
								}

								// A gift message unknown by SID and packet id is still not saved
								// when its gift id is already stored; otherwise only unknown
								// messages are saved.
								if (saveMB == null && mSave.isGift()
										&& DBDao.isHasMessageForGiftByID(mSave.getGift_id())) {
								} else {
									if (saveMB == null) {
										DBDao.saveMessage(mSave);
									}
								}
								mbUI = DBDao.getMessageUserBean(mSave.getMessageUser().getUserID());
								if (mbUI == null) {
									DBDao.saveMessageUser(mSave.getMessageUser());
									mbUI = mSave.getMessageUser();
								}
							} else if (xpp.getName().equals("iq")) {
								MatchCreateIQ matchCreateIQ = XMPPManager.transfromIQToMatchCreateIQ(xpp);
								// Takes whichever side of the match is not the signed-in user as
								// the conversation partner.
								if (matchCreateIQ.getSenderBean().getUserID()
										.equals(UserBean.getUserBean().getUser_id())) {
									mbUI = DBDao.getMessageUserBean(matchCreateIQ.getReceiverBean().getUserID());
									if (mbUI == null) {
										DBDao.saveMessageUser(matchCreateIQ.getReceiverBean());
										mbUI = matchCreateIQ.getReceiverBean();
									}
								} else {
									mbUI = DBDao.getMessageUserBean(matchCreateIQ.getSenderBean().getUserID());
									if (mbUI == null) {
										DBDao.saveMessageUser(matchCreateIQ.getSenderBean());
										mbUI = matchCreateIQ.getSenderBean();
									}
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(elementName)){
						if (mbUI == null){
							// With no extra element, the item's user_id finds the stored user;
							// when none exists, the item's flags and times are discarded.
							mbUI = DBDao.getMessageUserBean(mb.getUserID());
						}
						if (mbUI != null){
							mbUI.setUser_delete(mb.getUser_delete());
							mbUI.setConversation_delete(mb.isConversation_delete());
							mbUI.setRemove(mb.getRemove());
							mbUI.setChatDisable(mb.getChatDisable());
							mbUI.setChatDisableDesc(mb.getChatDisableDesc());
							mbUI.setTime(mb.getTime());
							mbUI.setUpdateTime(mb.getUpdateTime());
							DBDao.updateMessageUser(mbUI);
						}
						mbUI = null;
					}else if("query".equals(elementName)){
						done = true;
					}
					break;
			}

			if (!done) {
				eventType = parser.next();
			}
		}
		MessagePreferences.setInitSuccess();
		LogManager.endXMPPContact(true);
		return iq;
	}

}
