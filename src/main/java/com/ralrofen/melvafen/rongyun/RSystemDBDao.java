/*
 * Writes and queries rows of the RCT_MESSAGE table in a per-user SQLite file named storage, kept
 * under the app's files directory in a folder named by the current user id. getDB opens that file
 * lazily and caches the handle in db, reopening it when the user id, and so the path, changes.
 * openDatabase copies the bundled R.raw.storage resource into place the first time a user's file
 * is missing. The insert, update and uuid lookup all go through getDB, and all use extra_column5
 * to hold a message uuid.
 */
package com.ralrofen.melvafen.rongyun;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.utils.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RSystemDBDao {

	private static String RONG_CLOUD_STORAGE_MESSAGE_TABLE_NAME = "RCT_MESSAGE";
	private static SQLiteDatabase db;
	/**
	 * Set once the file at the current path exists or has been copied; getDB clears it on a user
	 * switch so the next open checks the new path.
	 */
	private static boolean isInitDB;

	public static void insertMessage(String targetId, int categoryId,
			boolean isReceive, boolean isRead, long receiveTime,
			long sendTime, String clazzName, String content,
			String senderId, String uuid) {

		ContentValues values = new ContentValues();
		values.put("target_id", targetId);
		values.put("category_id", categoryId);
		values.put("receive_time", receiveTime);
		values.put("send_time", sendTime);
		values.put("clazz_name", clazzName);
		values.put("content", content);
		// Every inserted row gets send_status 50, and the uuid goes in extra_column5, where
		// checkHasMessageByUUID looks for it.
		values.put("send_status", 50);
		values.put("sender_id", senderId);
		values.put("extra_column5", uuid);
		values.put("extra_column6", "");
		// message_direction is false for received and true for sent messages.
		if (isReceive) {
			values.put("message_direction", false);
		} else {
			values.put("message_direction", true);
		}
		// read_status and extra_column1 always carry the same 1 or 0.
		if (isRead) {
			values.put("read_status", 1);
			values.put("extra_column1", 1);
		} else {
			values.put("read_status", 0);
			values.put("extra_column1", 0);
		}
		getDB().insert(RONG_CLOUD_STORAGE_MESSAGE_TABLE_NAME, null, values);
	}

	public static void updateMessage(String targetId,int messageId,
					   long sendTime,String uuid,boolean isReceive,boolean isRead){
		ContentValues values = new ContentValues();
		// Both timestamps are set to sendTime; send_status is written only for received messages
		// and left as stored otherwise.
		values.put("receive_time", sendTime);
		values.put("send_time", sendTime);
		values.put("extra_column5", uuid);

		if(isReceive){
			values.put("send_status", 50);
		}

		if (isReceive) {
			values.put("message_direction", false);
		} else {
			values.put("message_direction", true);
		}

		if (isRead) {
			values.put("read_status", 1);
			values.put("extra_column1", 1);
		} else {
			values.put("read_status", 0);
			values.put("extra_column1", 0);
		}

		// Matches rows by target id and row id, with the id passed as a string.
		getDB().update(RONG_CLOUD_STORAGE_MESSAGE_TABLE_NAME, values,"target_id=? and id=?",new String[]{targetId, "" + messageId});

	}

	public static boolean checkHasMessageByUUID(String targetId,String uuid){
		String sql = "SELECT * FROM "+ RONG_CLOUD_STORAGE_MESSAGE_TABLE_NAME
				+ " WHERE target_id=? and extra_column5=?";
		Cursor cursor =  getDB().rawQuery(sql, new String[] { targetId,uuid });
		try {
			// True when at least one row for this target carries the uuid.
			if(cursor.moveToNext()){
				return true;
			}else{
				return false;
			}
		} finally {
			cursor.close();
		}

	}


	private static SQLiteDatabase openDatabase(String path) {
		InputStream in = null;
		FileOutputStream out = null;
		File copyTarget = null;
		try {

			// Checked twice around a lock on the application instance, so only one thread copies
			// the file. The inner check skips the copy if another thread finished it while this
			// one waited.
			if (!isInitDB) {

				synchronized (MelvaFenApplication.getInstance()) {

					if (!isInitDB) {

						File file = new File(path);

						// First use for this user: copy the bundled database into place
						if (!file.exists()) {
							in = null;
							out = null;

							File dir=new File(getDBDirs());
							dir.mkdirs();
							File dbFile=new File(getDBDirs(),getDBName());
							// copyTarget marks a partly written file so the catch block can delete
							// it; it is cleared once the copy loop ends.
							copyTarget = file;
							dbFile.createNewFile();

							in = MelvaFenApplication
									.getInstance()
									.getResources()
									.openRawResource(
											R.raw.storage);
							out = new FileOutputStream(path);
							// Copies the raw resource in chunks of up to 1 MiB until read returns
							// no more bytes.
							byte[] buffer = new byte[1024 * 1024];
							int length = 0;
							while ((length = in.read(buffer)) > 0) {

								out.write(buffer, 0, length);
							}
							copyTarget = null;
						}

					}
					// Reached whether the file was just copied or already there.
					isInitDB = true;

				}
			}

			return SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {
			// On any failure the error is logged, a partial copy is removed, and null is returned,
			// so getDB can return null.
			FlurryAgent.logEvent("location db copy:" + "\n" + e.toString());
			if (copyTarget != null) {
				copyTarget.delete();
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	private static String getDBPath() {
		// For user id 42 this gives "/data/data/<package>/files/x18ywvqf8gmwc/42/storage".
		return getDBDirs() + getDBName();
	}

	private static String getDBDirs() {
		return "/data/data/" + MelvaFenApplication.getInstance().getPackageName() + "/files/x18ywvqf8gmwc/"
				+ UserBean.getUserBean().getUser_id() + "/";
	}

	public static SQLiteDatabase getDB() {

		if (null == db) {

			db = openDatabase(getDBPath());

		} else if (!getDBPath().equals(db.getPath())) {
			isInitDB = false;
			db.close();
			db = openDatabase(getDBPath());
		}

		return db;
	}

	public static boolean isDBExist() {
		// Checks only that the current user's file exists, without opening it.
		File file = new File(getDBPath());

		if (file.exists()) {
			return true;
		} else {
			return false;
		}

	}

	private static String getDBName() {
		return "storage";
	}
}
