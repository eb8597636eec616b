/*
 * Builds and checks the SQLite file behind MelvafenDataBase and hands out its DAO.
 * createOpenHelper wraps a delegate in RoomOpenHelper, which calls back into the delegate to
 * create, drop, open and check the user table. onOpen stores the database handle and starts the
 * invalidation tracker, which watches the user table. clearAllTables empties that table and
 * compacts the file. userBeanDao creates one UserBeanDao_Impl lazily and returns that same object
 * on every later call.
 */
package com.ralrofen.wooplusmvvm.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralrofen.wooplusmvvm.data.user.source.local.UserBeanDao;
import com.ralrofen.wooplusmvvm.data.user.source.local.UserBeanDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete schema for version 1 of MelvafenDataBase: the table user, one column per UserBean field.
 */
public class MelvafenDataBase_Impl extends MelvafenDataBase {
  /**
   * Declared volatile so that a DAO written under the lock in userBeanDao is seen fully built by
   * threads that read it without locking.
   */
  private volatile UserBeanDao _userBeanDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed here is the schema version this helper creates and checks.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // userid is the NOT NULL primary key, and gender is the only INTEGER column and the only
        // other NOT NULL one; validateMigration below must list the same shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userid` TEXT NOT NULL, `about_me` TEXT, `first_date` TEXT, `my_life` TEXT, `never_do` TEXT, `address` TEXT, `age` TEXT, `body_size` TEXT, `body_type` TEXT, `display_name` TEXT, `ethnicity` TEXT, `height` TEXT, `profile_id` TEXT, `occupation` TEXT, `photo_url` TEXT, `religion` TEXT, `smoking` TEXT, `annual_income` TEXT, `drinking` TEXT, `children` TEXT, `gender` INTEGER NOT NULL, PRIMARY KEY(`userid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here is the same string passed to RoomOpenHelper below, and
        // the two must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"112000266c21196a5e59848c98291938\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the user table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, hence the check before each registered callback is notified in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first, then the invalidation tracker is set up on that same handle,
        // and only then do the callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected columns, each given as name, type, not-null flag and primary-key position; 1
        // marks userid as the only key column, and 0 means a column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(21);
        _columnsUser.put("userid", new TableInfo.Column("userid", "TEXT", true, 1));
        _columnsUser.put("about_me", new TableInfo.Column("about_me", "TEXT", false, 0));
        _columnsUser.put("first_date", new TableInfo.Column("first_date", "TEXT", false, 0));
        _columnsUser.put("my_life", new TableInfo.Column("my_life", "TEXT", false, 0));
        _columnsUser.put("never_do", new TableInfo.Column("never_do", "TEXT", false, 0));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsUser.put("age", new TableInfo.Column("age", "TEXT", false, 0));
        _columnsUser.put("body_size", new TableInfo.Column("body_size", "TEXT", false, 0));
        _columnsUser.put("body_type", new TableInfo.Column("body_type", "TEXT", false, 0));
        _columnsUser.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsUser.put("ethnicity", new TableInfo.Column("ethnicity", "TEXT", false, 0));
        _columnsUser.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsUser.put("profile_id", new TableInfo.Column("profile_id", "TEXT", false, 0));
        _columnsUser.put("occupation", new TableInfo.Column("occupation", "TEXT", false, 0));
        _columnsUser.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0));
        _columnsUser.put("religion", new TableInfo.Column("religion", "TEXT", false, 0));
        _columnsUser.put("smoking", new TableInfo.Column("smoking", "TEXT", false, 0));
        _columnsUser.put("annual_income", new TableInfo.Column("annual_income", "TEXT", false, 0));
        _columnsUser.put("drinking", new TableInfo.Column("drinking", "TEXT", false, 0));
        _columnsUser.put("children", new TableInfo.Column("children", "TEXT", false, 0));
        _columnsUser.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the live table's columns, foreign keys and indices so they can be compared; the
        // expected table has no foreign keys and no indices.
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // Any difference in a column, type, nullability or key position throws, and the message
        // shows both the expected and the found shape.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.ralrofen.wooplusmvvm.data.user.UserBean).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "112000266c21196a5e59848c98291938");
    // The file name comes from the configuration; a null name there gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because this method deletes and vacuums
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log after the delete. VACUUM then runs only when no outer
      // transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks only the user table, so observers hear of changes made through writes to that table.
    return new InvalidationTracker(this, "user");
  }

  @Override
  public UserBeanDao userBeanDao() {
    // The unlocked read serves the common case, and the second check under the lock stops two
    // threads from creating two DAOs.
    if (_userBeanDao != null) {
      return _userBeanDao;
    } else {
      synchronized(this) {
        if(_userBeanDao == null) {
          _userBeanDao = new UserBeanDao_Impl(this);
        }
        return _userBeanDao;
      }
    }
  }
}
