/*
 * Keeps UserBean rows in SQLite, keyed by user id, through one RoomDatabase handle. The
 * constructor builds two row adapters and two reusable delete statements, all tied to that handle.
 * Each write method then runs between beginTransaction and endTransaction, and each read method
 * goes through a pooled query and a cursor. On writes, each UserBean getter is bound to a numbered
 * placeholder, and on reads each column is mapped back through the matching setter. So the column
 * lists in the insert, update and select paths must keep the table's order and spelling. Every
 * cursor, pooled query and shared statement is handed back in a finally block, so a thrown
 * exception leaves none of them held.
 */
package com.ralrofen.wooplusmvvm.data.user.source.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ralrofen.wooplusmvvm.data.user.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores and reads UserBean rows in the `user` table through __db; writes run in a transaction.
 */
@SuppressWarnings("unchecked")
public class UserBeanDao_Impl implements UserBeanDao {
  /**
   * The single handle used by both adapters, both shared statements and every query method, so all
   * of them join the same transactions.
   */
  private final RoomDatabase __db;

  /**
   * Writes one UserBean with INSERT OR REPLACE, so a row whose userid already exists is replaced
   * rather than rejected.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserBean;

  /**
   * Rewrites every column of the row that matches the bean's userid; its handle call returns how
   * many rows changed, which is 0 when no row has that id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserBean;

  /**
   * Reusable compiled statement that empties the whole user table; acquire and release must be
   * paired around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserBeans;

  /**
   * Reusable compiled statement that deletes by userid, with the id bound again on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserBeanById;

  /**
   * Builds the adapters and statements once per DAO; each one holds the passed database, so they
   * all act on it.
   */
  public UserBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 21 follow this column order, and bind below fills them in the same
        // order, so adding a column means changing both.
        return "INSERT OR REPLACE INTO `user`(`userid`,`about_me`,`first_date`,`my_life`,`never_do`,`address`,`age`,`body_size`,`body_type`,`display_name`,`ethnicity`,`height`,`profile_id`,`occupation`,`photo_url`,`religion`,`smoking`,`annual_income`,`drinking`,`children`,`gender`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Each nullable String is bound as SQL NULL when null, because bindString does not accept
        // null. A null userid still reaches SQLite as NULL, where the NOT NULL primary key makes
        // the statement fail.
        if (value.getUserid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserid());
        }
        if (value.getAbout_me() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAbout_me());
        }
        if (value.getFirst_date() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirst_date());
        }
        if (value.getMy_life() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMy_life());
        }
        if (value.getNever_do() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNever_do());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        // Age is stored as text, like height and annual_income; no number conversion happens on
        // the way in or out.
        if (value.getAge() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAge());
        }
        if (value.getBody_size() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody_size());
        }
        if (value.getBody_type() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBody_type());
        }
        if (value.getDisplay_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplay_name());
        }
        if (value.getEthnicity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEthnicity());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHeight());
        }
        if (value.getProfile_id() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProfile_id());
        }
        if (value.getOccupation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOccupation());
        }
        if (value.getPhoto_url() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhoto_url());
        }
        if (value.getReligion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReligion());
        }
        if (value.getSmoking() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSmoking());
        }
        if (value.getAnnual_income() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAnnual_income());
        }
        if (value.getDrinking() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDrinking());
        }
        if (value.getChildren() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getChildren());
        }
        // Gender is bound with no null branch, matching the NOT NULL INTEGER column it fills.
        stmt.bindLong(21, value.getGender());
      }
    };
    this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement with an error on a constraint failure; the trailing
        // placeholder, number 22, picks the row by its userid.
        return "UPDATE OR ABORT `user` SET `userid` = ?,`about_me` = ?,`first_date` = ?,`my_life` = ?,`never_do` = ?,`address` = ?,`age` = ?,`body_size` = ?,`body_type` = ?,`display_name` = ?,`ethnicity` = ?,`height` = ?,`profile_id` = ?,`occupation` = ?,`photo_url` = ?,`religion` = ?,`smoking` = ?,`annual_income` = ?,`drinking` = ?,`children` = ?,`gender` = ? WHERE `userid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Placeholders 1 to 21 are bound exactly as in the insertion adapter above, so the SET
        // list must keep the same column order.
        if (value.getUserid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserid());
        }
        if (value.getAbout_me() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAbout_me());
        }
        if (value.getFirst_date() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirst_date());
        }
        if (value.getMy_life() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMy_life());
        }
        if (value.getNever_do() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNever_do());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getAge() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAge());
        }
        if (value.getBody_size() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBody_size());
        }
        if (value.getBody_type() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBody_type());
        }
        if (value.getDisplay_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplay_name());
        }
        if (value.getEthnicity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEthnicity());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHeight());
        }
        if (value.getProfile_id() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProfile_id());
        }
        if (value.getOccupation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOccupation());
        }
        if (value.getPhoto_url() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhoto_url());
        }
        if (value.getReligion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReligion());
        }
        if (value.getSmoking() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSmoking());
        }
        if (value.getAnnual_income() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAnnual_income());
        }
        if (value.getDrinking() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDrinking());
        }
        if (value.getChildren() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getChildren());
        }
        stmt.bindLong(21, value.getGender());
        // Placeholder 22 binds the userid again, this time for the WHERE clause. With a null id
        // the WHERE matches nothing, because userid = NULL is never true, and no row changes.
        if (value.getUserid() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUserid());
        }
      }
    };
    this.__preparedStmtOfDeleteUserBeans = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserBeanById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, filled by deleteUserBeanById; userid is the primary key, so at most one
        // row matches.
        final String _query = "DELETE FROM user WHERE userid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertUserBean(UserBean user) {
    // The insert runs inside a transaction so that a failure rolls it back; without
    // setTransactionSuccessful, the end call discards the write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBean.insert(user);
      // Reached only if the insert did not throw, and marks the work to be committed when
      // endTransaction runs.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths, committing or rolling back, so a thrown insert never leaves the
      // transaction open.
      __db.endTransaction();
    }
  }

  @Override
  public int updateUserBean(UserBean user) {
    // Running total of changed rows; with one bean and userid as primary key, it ends as 0 or 1.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the bean to the update statement and returns the rows it changed, which is 0
      // when the userid is not in the table.
      _total +=__updateAdapterOfUserBean.handle(user);
      __db.setTransactionSuccessful();
      // The count is returned from inside try, and finally still ends the transaction before the
      // caller receives it.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserBeans() {
    // The statement is acquired before the transaction starts and released only after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserBeans.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the affected count is not passed back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserBeans.release(_stmt);
    }
  }

  @Override
  public int deleteUserBeanById(String userId) {
    // Acquire and release wrap the transaction here in the same order as in deleteUserBeans.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserBeanById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds SQL NULL, which no row's userid equals, so the delete then removes 0 rows.
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      // Number of rows removed: 0 or 1, because userid is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction so that the next call can reuse the statement.
      __preparedStmtOfDeleteUserBeanById.release(_stmt);
    }
  }

  @Override
  public List<UserBean> getUserBeans() {
    // No ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM user";
    // Pooled query object with 0 bound arguments; it must be released, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks a column, which ties this read to the schema.
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfAboutMe = _cursor.getColumnIndexOrThrow("about_me");
      final int _cursorIndexOfFirstDate = _cursor.getColumnIndexOrThrow("first_date");
      final int _cursorIndexOfMyLife = _cursor.getColumnIndexOrThrow("my_life");
      final int _cursorIndexOfNeverDo = _cursor.getColumnIndexOrThrow("never_do");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfBodySize = _cursor.getColumnIndexOrThrow("body_size");
      final int _cursorIndexOfBodyType = _cursor.getColumnIndexOrThrow("body_type");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfEthnicity = _cursor.getColumnIndexOrThrow("ethnicity");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
      final int _cursorIndexOfOccupation = _cursor.getColumnIndexOrThrow("occupation");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfReligion = _cursor.getColumnIndexOrThrow("religion");
      final int _cursorIndexOfSmoking = _cursor.getColumnIndexOrThrow("smoking");
      final int _cursorIndexOfAnnualIncome = _cursor.getColumnIndexOrThrow("annual_income");
      final int _cursorIndexOfDrinking = _cursor.getColumnIndexOrThrow("drinking");
      final int _cursorIndexOfChildren = _cursor.getColumnIndexOrThrow("children");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      // Sized from the row count; an empty table yields an empty list, not null.
      final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final UserBean _item;
        final String _tmpUserid;
        // userid goes through the constructor and every other column through a setter; getString
        // gives null for a NULL column.
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item = new UserBean(_tmpUserid);
        final String _tmpAbout_me;
        _tmpAbout_me = _cursor.getString(_cursorIndexOfAboutMe);
        _item.setAbout_me(_tmpAbout_me);
        final String _tmpFirst_date;
        _tmpFirst_date = _cursor.getString(_cursorIndexOfFirstDate);
        _item.setFirst_date(_tmpFirst_date);
        final String _tmpMy_life;
        _tmpMy_life = _cursor.getString(_cursorIndexOfMyLife);
        _item.setMy_life(_tmpMy_life);
        final String _tmpNever_do;
        _tmpNever_do = _cursor.getString(_cursorIndexOfNeverDo);
        _item.setNever_do(_tmpNever_do);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpAge;
        _tmpAge = _cursor.getString(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpBody_size;
        _tmpBody_size = _cursor.getString(_cursorIndexOfBodySize);
        _item.setBody_size(_tmpBody_size);
        final String _tmpBody_type;
        _tmpBody_type = _cursor.getString(_cursorIndexOfBodyType);
        _item.setBody_type(_tmpBody_type);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplay_name(_tmpDisplay_name);
        final String _tmpEthnicity;
        _tmpEthnicity = _cursor.getString(_cursorIndexOfEthnicity);
        _item.setEthnicity(_tmpEthnicity);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpProfile_id;
        _tmpProfile_id = _cursor.getString(_cursorIndexOfProfileId);
        _item.setProfile_id(_tmpProfile_id);
        final String _tmpOccupation;
        _tmpOccupation = _cursor.getString(_cursorIndexOfOccupation);
        _item.setOccupation(_tmpOccupation);
        final String _tmpPhoto_url;
        _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhoto_url(_tmpPhoto_url);
        final String _tmpReligion;
        _tmpReligion = _cursor.getString(_cursorIndexOfReligion);
        _item.setReligion(_tmpReligion);
        final String _tmpSmoking;
        _tmpSmoking = _cursor.getString(_cursorIndexOfSmoking);
        _item.setSmoking(_tmpSmoking);
        final String _tmpAnnual_income;
        _tmpAnnual_income = _cursor.getString(_cursorIndexOfAnnualIncome);
        _item.setAnnual_income(_tmpAnnual_income);
        final String _tmpDrinking;
        _tmpDrinking = _cursor.getString(_cursorIndexOfDrinking);
        _item.setDrinking(_tmpDrinking);
        final String _tmpChildren;
        _tmpChildren = _cursor.getString(_cursorIndexOfChildren);
        _item.setChildren(_tmpChildren);
        final int _tmpGender;
        // Gender is the one column read with getInt, matching the INTEGER type it was stored with.
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserBean getUserBeanById(String userId) {
    // Uses the same column mapping as getUserBeans, applied to the one row found by primary key.
    final String _sql = "SELECT * FROM user WHERE userid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method then returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The read runs directly on the database with no transaction opened here.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfAboutMe = _cursor.getColumnIndexOrThrow("about_me");
      final int _cursorIndexOfFirstDate = _cursor.getColumnIndexOrThrow("first_date");
      final int _cursorIndexOfMyLife = _cursor.getColumnIndexOrThrow("my_life");
      final int _cursorIndexOfNeverDo = _cursor.getColumnIndexOrThrow("never_do");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfBodySize = _cursor.getColumnIndexOrThrow("body_size");
      final int _cursorIndexOfBodyType = _cursor.getColumnIndexOrThrow("body_type");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfEthnicity = _cursor.getColumnIndexOrThrow("ethnicity");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
      final int _cursorIndexOfOccupation = _cursor.getColumnIndexOrThrow("occupation");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfReligion = _cursor.getColumnIndexOrThrow("religion");
      final int _cursorIndexOfSmoking = _cursor.getColumnIndexOrThrow("smoking");
      final int _cursorIndexOfAnnualIncome = _cursor.getColumnIndexOrThrow("annual_income");
      final int _cursorIndexOfDrinking = _cursor.getColumnIndexOrThrow("drinking");
      final int _cursorIndexOfChildren = _cursor.getColumnIndexOrThrow("children");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final UserBean _result;
      // Only the first row is read; userid is the primary key, so there is never a second one.
      if(_cursor.moveToFirst()) {
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _result = new UserBean(_tmpUserid);
        final String _tmpAbout_me;
        _tmpAbout_me = _cursor.getString(_cursorIndexOfAboutMe);
        _result.setAbout_me(_tmpAbout_me);
        final String _tmpFirst_date;
        _tmpFirst_date = _cursor.getString(_cursorIndexOfFirstDate);
        _result.setFirst_date(_tmpFirst_date);
        final String _tmpMy_life;
        _tmpMy_life = _cursor.getString(_cursorIndexOfMyLife);
        _result.setMy_life(_tmpMy_life);
        final String _tmpNever_do;
        _tmpNever_do = _cursor.getString(_cursorIndexOfNeverDo);
        _result.setNever_do(_tmpNever_do);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpAge;
        _tmpAge = _cursor.getString(_cursorIndexOfAge);
        _result.setAge(_tmpAge);
        final String _tmpBody_size;
        _tmpBody_size = _cursor.getString(_cursorIndexOfBodySize);
        _result.setBody_size(_tmpBody_size);
        final String _tmpBody_type;
        _tmpBody_type = _cursor.getString(_cursorIndexOfBodyType);
        _result.setBody_type(_tmpBody_type);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _result.setDisplay_name(_tmpDisplay_name);
        final String _tmpEthnicity;
        _tmpEthnicity = _cursor.getString(_cursorIndexOfEthnicity);
        _result.setEthnicity(_tmpEthnicity);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpProfile_id;
        _tmpProfile_id = _cursor.getString(_cursorIndexOfProfileId);
        _result.setProfile_id(_tmpProfile_id);
        final String _tmpOccupation;
        _tmpOccupation = _cursor.getString(_cursorIndexOfOccupation);
        _result.setOccupation(_tmpOccupation);
        final String _tmpPhoto_url;
        _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _result.setPhoto_url(_tmpPhoto_url);
        final String _tmpReligion;
        _tmpReligion = _cursor.getString(_cursorIndexOfReligion);
        _result.setReligion(_tmpReligion);
        final String _tmpSmoking;
        _tmpSmoking = _cursor.getString(_cursorIndexOfSmoking);
        _result.setSmoking(_tmpSmoking);
        final String _tmpAnnual_income;
        _tmpAnnual_income = _cursor.getString(_cursorIndexOfAnnualIncome);
        _result.setAnnual_income(_tmpAnnual_income);
        final String _tmpDrinking;
        _tmpDrinking = _cursor.getString(_cursorIndexOfDrinking);
        _result.setDrinking(_tmpDrinking);
        final String _tmpChildren;
        _tmpChildren = _cursor.getString(_cursorIndexOfChildren);
        _result.setChildren(_tmpChildren);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
      } else {
        // No matching row gives null rather than an empty bean, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
