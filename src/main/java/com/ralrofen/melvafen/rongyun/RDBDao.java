package com.ralrofen.melvafen.rongyun;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.TaggedBean;
import com.ralrofen.melvafen.rongyun.bean.RAbuseTipBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RGiftAndMessageBean;
import com.ralrofen.melvafen.rongyun.bean.RSaftyTipBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the chat tables (conversations, gift-message links, tip times, tagged users)
 * through one DbUtils instance on the signed-in user's Rong database. Every method swallows DbException and falls
 * back to an empty answer.
 */
public class RDBDao {
	private static DbUtils db;
	private static String dbUser;

	private static synchronized DbUtils getDB() {
		String user = com.ralrofen.melvafen.bean.SessionBean.getUserId();
		if (db == null || !user.equals(dbUser)) {
			dbUser = user;
			db = DbUtils.create(MelvaFenApplication.getInstance(), user.length() == 0 ? "rong.db" : "rong_" + user + ".db");
		}
		return db;
	}

	public static RConversationBean findRConversationBean(String userId) {
		try {
			return getDB().findById(RConversationBean.class, userId);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The conversations that are not deleted locally. */
	public static List<RConversationBean> findAllConversationBean() {
		return findAll(Selector.from(RConversationBean.class).where("is_conversation_delete", "=", 0));
	}

	/** Every stored conversation, the locally deleted ones too. */
	public static List<RConversationBean> findAllConversationBeanDelete() {
		return findAll(Selector.from(RConversationBean.class));
	}

	/** The shown conversations whose user deleted the account. */
	public static List<RConversationBean> findAllConversationUserDelete() {
		return findAll(Selector.from(RConversationBean.class).where("is_user_delete", "=", 1)
				.and("is_conversation_delete", "=", 0));
	}

	private static List<RConversationBean> findAll(Selector selector) {
		try {
			List<RConversationBean> list = getDB().findAll(selector);
			return list == null ? new ArrayList<RConversationBean>() : list;
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<RConversationBean>();
		}
	}

	public static void saveOrUpdate(RConversationBean bean) {
		if (bean == null) {
			return;
		}
		try {
			getDB().saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void saveOrUpdate(List<RConversationBean> beans) {
		try {
			getDB().saveOrUpdateAll(beans);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void saveOrUpdate(TaggedBean bean) {
		try {
			getDB().saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static TaggedBean getTaggedBean(String userId) {
		try {
			return getDB().findById(TaggedBean.class, userId);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** True when the user was tagged (rated) here, so the tag mark is shown for that user. */
	public static boolean isNeedShowTag(String userId) {
		return getTaggedBean(userId) != null;
	}

	public static void saveGiftAndMessageRelationship(RGiftAndMessageBean bean) {
		try {
			getDB().saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static RGiftAndMessageBean getGiftAndMessageRelationship(String giftId) {
		try {
			return getDB().findById(RGiftAndMessageBean.class, giftId);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RSaftyTipBean getRSaftyTipBean(String userId) {
		try {
			return getDB().findById(RSaftyTipBean.class, userId);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static RAbuseTipBean getRAbuseTipBean(String userId) {
		try {
			return getDB().findById(RAbuseTipBean.class, userId);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the opened gift back into the content of its stored Rong message (RCT_MESSAGE), so that
	 * the chat shows it opened.
	 */
	public static void updateGiftOpen(String targetId, String messageId, RGiftMessage giftMessage) {
		SQLiteDatabase rongDb = RSystemDBDao.getDB();
		if (rongDb == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("content", new String(giftMessage.encode(), StandardCharsets.UTF_8));
		rongDb.update("RCT_MESSAGE", values, "target_id=? and id=?", new String[]{targetId, messageId});
	}

	public static void updateMessage(String targetId, int messageId, long sendTime, String uuid, boolean isReceive, boolean isRead) {
		RSystemDBDao.updateMessage(targetId, messageId, sendTime, uuid, isReceive, isRead);
	}
}
