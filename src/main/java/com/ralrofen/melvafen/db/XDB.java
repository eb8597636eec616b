package com.ralrofen.melvafen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

import gtq.com.im.IDObject;
import melvafen.mason.com.base.util.ObjectToSerializeUtil;

/**
 * A key-value store of serializable objects by class and id (the chat's user cards). common true
 * keeps the object for every user of the device, false only for the signed-in user.
 */
public class XDB {

    private static XDB instance;
    private final SQLiteDatabase db;

    private XDB() {
        db = MelvaFenApplication.getInstance().openOrCreateDatabase("xdb.db", 0, null);
        db.execSQL("create table if not exists xdb (owner text not null, type text not null, id text not null,"
                + " data text, primary key (owner, type, id))");
    }

    public static synchronized XDB getInstance() {
        if (instance == null) {
            instance = new XDB();
        }
        return instance;
    }

    private static String owner(boolean common) {
        return common ? "" : SessionBean.getUserId();
    }

    /** The stored object of the class with the id, or null. */
    public <T> T readById(String id, Class<T> type, boolean common) {
        Cursor c = db.rawQuery("select data from xdb where owner = ? and type = ? and id = ?",
                new String[]{owner(common), type.getName(), id});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Object o = ObjectToSerializeUtil.getObject(c.getString(0));
            return type.isInstance(o) ? type.cast(o) : null;
        } finally {
            c.close();
        }
    }

    /** Stores the object under its class and id, replacing what was stored there. */
    public void updateOrInsert(IDObject object, boolean common) {
        ContentValues values = new ContentValues();
        values.put("owner", owner(common));
        values.put("type", object.getClass().getName());
        values.put("id", object.getmId());
        values.put("data", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(object)));
        db.insertWithOnConflict("xdb", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
