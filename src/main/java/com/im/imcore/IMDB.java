/*
 * Message history, settings and receive states live in three tables of one SQLite file, and every
 * row is keyed by the owner given to setOwner, so several accounts can share the file without
 * mixing. init must run to create the helper, and setOwner must run before any call does work;
 * until both have run, db() yields null and the methods return -1, or 0 or the default maximum.
 * All public methods synchronize on the class, so the static helper and owner are read
 * consistently. Inserting a private message also trims that conversation to the owner's stored
 * maximum.
 */
package com.im.imcore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.im.imlogic.IMMsg;
import com.im.imlogic.LVIMSession;

import java.util.List;

/**
 * The IM SDK's local store on the device's SQLite: private message history by owner and peer,
 * read flags, the per-conversation storage maximum, and the receive state of server messages.
 * Every call works on the logged-in owner and returns -1 without one.
 */
public class IMDB {
  /**
   * Used when the owner has stored no maximum, or when no database is open.
   */
  public static final int IM_DB_DEFAULT_PRIVATE_STORAGE_MAX = 2000;

  /**
   * Shared by every call and replaced only by init; sContext records which application context the
   * helper was opened for.
   */
  private static SQLiteOpenHelper sHelper = null;
  private static Context sContext = null;
  /**
   * The logged-in account: every row written carries it and every query filters on it.
   */
  private static String sOwner = null;

  /**
   * This column order fixes the indices that readMessage reads, so the two must change together;
   * owner, peer and is_read are left out.
   */
  private static final String[] MSG_COLUMNS = {"dbid", "cmd_type", "sub_type", "from_id", "to_id",
          "content", "extend1", "extend2", "extend3", "extend4", "extend5", "extend6", "push_title",
          "cmsgid", "smsgid", "ctime", "stime", "send_state"};

  private static class Helper extends SQLiteOpenHelper {
    Helper(Context context) {
      super(context, "lvim.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // peer is the other side of the conversation as seen by the owner; is_read defaults to 0, so
      // a message counts as unread unless it is inserted with read true.
      db.execSQL("CREATE TABLE private_msg (dbid INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT NOT NULL,"
              + " peer TEXT NOT NULL, cmd_type INTEGER, sub_type INTEGER, from_id TEXT, to_id TEXT,"
              + " content TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, extend4 TEXT, extend5 TEXT,"
              + " extend6 TEXT, push_title TEXT, cmsgid INTEGER, smsgid INTEGER, ctime INTEGER,"
              + " stime INTEGER, send_state INTEGER, is_read INTEGER NOT NULL DEFAULT 0)");
      // Serves the owner, peer and dbid filters and the ordering used by the history, trim and
      // session queries.
      db.execSQL("CREATE INDEX private_msg_peer ON private_msg (owner, peer, dbid)");
      // The key (owner, type, smsgid) allows one state per message, so a new state replaces the
      // old one through insertWithOnConflict.
      db.execSQL("CREATE TABLE receive_state (owner TEXT NOT NULL, type INTEGER NOT NULL,"
              + " smsgid INTEGER NOT NULL, state INTEGER, PRIMARY KEY (owner, type, smsgid))");
      // Per-owner name and value pairs stored as text; only private_storage_max is used here.
      db.execSQL("CREATE TABLE settings (owner TEXT NOT NULL, name TEXT NOT NULL, value TEXT,"
              + " PRIMARY KEY (owner, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  /** Opens the store of the given app; a store of another app context is closed. */
  public static synchronized void init(Context context) {
    // The application context outlives activities, and comparing it by reference decides whether
    // the open store is still the right one.
    Context appContext = context.getApplicationContext();
    if ((null == sHelper) || (sContext != appContext)) {
      if (null != sHelper) {
        sHelper.close();
      }
      sHelper = new Helper(appContext);
      sContext = appContext;
    }
  }

  public static synchronized void setOwner(String owner) {
    sOwner = owner;
  }

  /**
   * getWritableDatabase opens or creates the file on first use; a null result here is what makes
   * the callers return -1.
   */
  private static SQLiteDatabase db() {
    return (null == sHelper || null == sOwner) ? null : sHelper.getWritableDatabase();
  }

  /** Stores a private message of the owner; returns its dbid, or -1. */
  public static synchronized long insertPrivateMessage(IMMsg msg, boolean read) {
    SQLiteDatabase db = db();
    if (null == db || null == msg) {
      return -1;
    }

    // The conversation key is taken from the message relative to the owner; a null peer means
    // nothing is stored.
    String peer = msg.getPeerID(sOwner);
    if (null == peer) {
      return -1;
    }

    ContentValues values = new ContentValues();
    values.put("owner", sOwner);
    values.put("peer", peer);
    values.put("cmd_type", msg.cmdType);
    values.put("sub_type", msg.subType);
    values.put("from_id", msg.fromID);
    values.put("to_id", msg.toID);
    values.put("content", msg.msgContent);
    values.put("extend1", msg.extend1);
    values.put("extend2", msg.extend2);
    values.put("extend3", msg.extend3);
    values.put("extend4", msg.extend4);
    values.put("extend5", msg.extend5);
    values.put("extend6", msg.extend6);
    values.put("push_title", msg.pushTitle);
    values.put("cmsgid", msg.cmsgid);
    values.put("smsgid", msg.smsgid);
    values.put("ctime", msg.ctime);
    values.put("stime", msg.stime);
    // A missing send state is stored as 0.
    values.put("send_state", null == msg.send_state ? 0 : msg.send_state.value());
    values.put("is_read", read ? 1 : 0);

    // insert returns -1 on failure, so only a real row id updates msg.dbid and starts the trim.
    long dbid = db.insert("private_msg", null, values);
    // Example: with a maximum of 2000 and 2000 rows already stored for this peer, the new row
    // makes 2001, and the DELETE removes the row with the smallest dbid. getPrivateStorageMax
    // takes the class lock again, which a synchronized method in Java allows.
    if (dbid > 0) {
      msg.dbid = dbid;
      // Only the newest messages of the conversation are kept, up to the storage maximum.
      db.execSQL("DELETE FROM private_msg WHERE owner = ? AND peer = ? AND dbid NOT IN (SELECT dbid"
                      + " FROM private_msg WHERE owner = ? AND peer = ? ORDER BY dbid DESC LIMIT ?)",
              new Object[] {sOwner, peer, sOwner, peer, getPrivateStorageMax()});
    }
    return dbid;
  }

  /**
   * Updates the send-result fields of a stored message, which is found by the dbid that
   * insertPrivateMessage set.
   */
  public static synchronized int updatePrivateMessageSendState(IMMsg msg) {
    SQLiteDatabase db = db();
    if (null == db || null == msg || msg.dbid <= 0) {
      return -1;
    }
    ContentValues values = new ContentValues();
    values.put("smsgid", msg.smsgid);
    values.put("stime", msg.stime);
    values.put("send_state", null == msg.send_state ? 0 : msg.send_state.value());
    // Only smsgid, stime and send_state change; the number of updated rows is returned, which is 0
    // when no row of the owner has that dbid.
    return db.update("private_msg", values, "owner = ? AND dbid = ?",
            new String[] {sOwner, String.valueOf(msg.dbid)});
  }

  /**
   * Messages with peer before dbid, newest first (older is true), or after dbid, oldest first;
   * at most limit of them. Returns how many were added to msgs, or -1.
   */
  public static synchronized int queryPrivateHistory(String peer, long dbid, int limit, boolean older, List<IMMsg> msgs) {
    SQLiteDatabase db = db();
    if (null == db || null == peer || null == msgs || limit <= 0) {
      return -1;
    }
    // The comparison and the order flip together. Example: dbid 50 and limit 20 with older true
    // gives dbid 49 downward, up to 20 rows; with older false it gives 51 upward. Rows are
    // appended to msgs, which is not cleared.
    Cursor cursor = db.query("private_msg", MSG_COLUMNS,
            "owner = ? AND peer = ? AND dbid " + (older ? "<" : ">") + " ?",
            new String[] {sOwner, peer, String.valueOf(dbid)}, null, null,
            "dbid " + (older ? "DESC" : "ASC"), String.valueOf(limit));
    int count = 0;
    try {
      while (cursor.moveToNext()) {
        msgs.add(readMessage(cursor));
        count++;
      }
    } finally {
      cursor.close();
    }
    return count;
  }

  /** The owner's conversations, latest first; returns how many, or -1. */
  public static synchronized int querySessions(List<LVIMSession> sessions) {
    SQLiteDatabase db = db();
    if (null == db || null == sessions) {
      return -1;
    }
    // Each group yields the peer, its largest dbid (its latest message, since AUTOINCREMENT ids
    // grow with each insert) and its count of unread rows; groups are sorted by that dbid.
    Cursor cursor = db.rawQuery("SELECT peer, MAX(dbid), SUM(CASE WHEN is_read = 0 THEN 1 ELSE 0 END)"
            + " FROM private_msg WHERE owner = ? GROUP BY peer ORDER BY MAX(dbid) DESC", new String[] {sOwner});
    int count = 0;
    try {
      while (cursor.moveToNext()) {
        // A second lookup for each peer loads the full columns of that newest row to serve as the
        // session's last message.
        Cursor last = db.query("private_msg", MSG_COLUMNS, "dbid = ?",
                new String[] {String.valueOf(cursor.getLong(1))}, null, null, null);
        try {
          if (last.moveToFirst()) {
            sessions.add(new LVIMSession(cursor.getString(0), readMessage(last), cursor.getInt(2)));
            count++;
          }
        } finally {
          last.close();
        }
      }
    } finally {
      cursor.close();
    }
    return count;
  }

  /**
   * Counts the owner's unread rows across all peers.
   */
  public static synchronized int queryUnreadCount() {
    SQLiteDatabase db = db();
    if (null == db) {
      return -1;
    }
    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM private_msg WHERE owner = ? AND is_read = 0", new String[] {sOwner});
    try {
      // COUNT always yields one row, so the 0 fallback only covers an empty cursor.
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
    }
  }

  /** Marks as read the received messages from peer (all peers when null) up to stime (all when 0). */
  public static synchronized int markRead(String peer, long stime) {
    SQLiteDatabase db = db();
    if (null == db) {
      return -1;
    }
    ContentValues values = new ContentValues();
    values.put("is_read", 1);
    // There are three cases: a null peer marks every unread row of the owner; stime 0 or less
    // marks every unread row with that peer; otherwise only rows whose stime is at most the given
    // stime are marked. Each case returns the number of rows changed.
    if (null == peer) {
      return db.update("private_msg", values, "owner = ? AND is_read = 0", new String[] {sOwner});
    }
    if (stime <= 0) {
      return db.update("private_msg", values, "owner = ? AND peer = ? AND is_read = 0", new String[] {sOwner, peer});
    }
    return db.update("private_msg", values, "owner = ? AND peer = ? AND is_read = 0 AND stime <= ?",
            new String[] {sOwner, peer, String.valueOf(stime)});
  }

  public static synchronized int deletePrivateSession(String peer) {
    SQLiteDatabase db = db();
    if (null == db || null == peer) {
      return -1;
    }
    // Returns the number of rows removed, which is 0 for an unknown peer; receive states and
    // settings are left as they are.
    return db.delete("private_msg", "owner = ? AND peer = ?", new String[] {sOwner, peer});
  }

  /**
   * Rejects a maximum of zero or less.
   */
  public static synchronized int setPrivateStorageMax(int max) {
    SQLiteDatabase db = db();
    if (null == db || max <= 0) {
      return -1;
    }
    ContentValues values = new ContentValues();
    values.put("owner", sOwner);
    values.put("name", "private_storage_max");
    values.put("value", String.valueOf(max));
    // CONFLICT_REPLACE on the (owner, name) key overwrites an earlier value. Existing
    // conversations are trimmed to the new maximum only on their next insert.
    return db.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0 ? 0 : -1;
  }

  /**
   * Read on every insert to bound the trim; the default applies when the owner has never set a
   * maximum.
   */
  public static synchronized int getPrivateStorageMax() {
    SQLiteDatabase db = db();
    if (null == db) {
      return IM_DB_DEFAULT_PRIVATE_STORAGE_MAX;
    }
    Cursor cursor = db.rawQuery("SELECT value FROM settings WHERE owner = ? AND name = ?",
            new String[] {sOwner, "private_storage_max"});
    try {
      // The stored text comes from setPrivateStorageMax, which writes a positive integer.
      return cursor.moveToFirst() ? Integer.parseInt(cursor.getString(0)) : IM_DB_DEFAULT_PRIVATE_STORAGE_MAX;
    } finally {
      cursor.close();
    }
  }

  /** Records that the server message smsgid of the given kind reached state; 0 or -1. */
  public static synchronized int setReceiveMessageStateBySMsgID(int type, long smsgid, int state) {
    SQLiteDatabase db = db();
    if (null == db) {
      return -1;
    }
    ContentValues values = new ContentValues();
    values.put("owner", sOwner);
    values.put("type", type);
    values.put("smsgid", smsgid);
    values.put("state", state);
    // Replacing on (owner, type, smsgid) means the latest state wins; for example, state 1
    // followed by state 2 leaves 2.
    return db.insertWithOnConflict("receive_state", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0 ? 0 : -1;
  }

  /** Forgets a recorded receive state, so the message counts as not handled; 0 or -1. */
  public static synchronized int removeReceiveMessageStateBySMsgID(int type, long smsgid, int state) {
    SQLiteDatabase db = db();
    if (null == db) {
      return -1;
    }
    // All four values must match, so a state that has already been replaced by a different one is
    // not removed; -1 means no row matched.
    return db.delete("receive_state", "owner = ? AND type = ? AND smsgid = ? AND state = ?",
            new String[] {sOwner, String.valueOf(type), String.valueOf(smsgid), String.valueOf(state)}) > 0 ? 0 : -1;
  }

  /** The recorded receive state of a server message, 0 when none. */
  public static synchronized int getReceiveMessageStateBySMsgID(int type, long smsgid) {
    SQLiteDatabase db = db();
    if (null == db) {
      return 0;
    }
    Cursor cursor = db.rawQuery("SELECT state FROM receive_state WHERE owner = ? AND type = ? AND smsgid = ?",
            new String[] {sOwner, String.valueOf(type), String.valueOf(smsgid)});
    try {
      // A stored state of 0 reads the same as no record at all.
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
    }
  }

  private static IMMsg readMessage(Cursor c) {
    IMMsg msg = new IMMsg();
    // Indices follow MSG_COLUMNS; the read flag is not copied into the message.
    msg.dbid = c.getLong(0);
    msg.cmdType = c.getInt(1);
    msg.subType = c.getInt(2);
    msg.fromID = c.getString(3);
    msg.toID = c.getString(4);
    msg.msgContent = c.getString(5);
    msg.extend1 = c.getString(6);
    msg.extend2 = c.getString(7);
    msg.extend3 = c.getString(8);
    msg.extend4 = c.getString(9);
    msg.extend5 = c.getString(10);
    msg.extend6 = c.getString(11);
    msg.pushTitle = c.getString(12);
    msg.cmsgid = c.getLong(13);
    msg.smsgid = c.getLong(14);
    msg.ctime = c.getLong(15);
    msg.stime = c.getLong(16);
    // send_state is rebuilt from its stored integer through valueOf(int).
    msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.valueOf(c.getInt(17));
    return msg;
  }
}
