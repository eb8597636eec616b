/*
 * Implements the cards database on top of Room: creates the schema, checks it on open, tracks
 * table changes for observers, and lazily creates the DAO. createOpenHelper wires a RoomOpenHelper
 * delegate for schema version 1 into the configured SQLite helper factory, and Room calls back
 * into the delegate on create, open and migration. clearAllTables empties the cards table in a
 * transaction and then compacts the file.
 */
package melvafen.mason.com.card.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class CardDataBase_Impl extends CardDataBase {
  /**
   * Volatile so the double-checked creation in cardDao publishes a fully built DAO to other
   * threads.
   */
  private volatile CardDao _cardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version, matching the @Database version on CardDataBase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and NOT NULL flag must agree with validateMigration's expected table,
        // or opening after a migration throws. Only id is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`id` TEXT NOT NULL, `birthday` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `status` INTEGER NOT NULL, `distance` REAL NOT NULL, `display_name` TEXT, `age` INTEGER NOT NULL, `country` TEXT, `state` TEXT, `city` TEXT, `address` TEXT, `is_vip` INTEGER NOT NULL, `hot` REAL NOT NULL, `is_hot` INTEGER NOT NULL, `score` REAL NOT NULL, `is_new` INTEGER NOT NULL, `save_at` INTEGER NOT NULL, `likeOrPass` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `likemeCreatAt` INTEGER NOT NULL, `likeme_delete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps a single identity row at a fixed id, so INSERT OR REPLACE overwrites it
        // instead of adding rows. The hash here must equal the one passed to RoomOpenHelper, which
        // compares it with the stored value when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a99ca31e7486b0a76bc6e41066d3dfcc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only cards; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `cards`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is set up before user callbacks
        // run, so callbacks can already query and observe.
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
        // Builds the expected shape of cards, with 21 columns, no foreign keys and no indices. It
        // is compared against the live schema read from the database.
        final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(21);
        // TableInfo.Column takes the name, the SQL type, whether it is NOT NULL, and the primary
        // key position; 1 marks id as the only key column and 0 means not part of the key.
        _columnsCards.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCards.put("birthday", new TableInfo.Column("birthday", "INTEGER", true, 0));
        _columnsCards.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        _columnsCards.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsCards.put("distance", new TableInfo.Column("distance", "REAL", true, 0));
        _columnsCards.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsCards.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
        _columnsCards.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsCards.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsCards.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsCards.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsCards.put("is_vip", new TableInfo.Column("is_vip", "INTEGER", true, 0));
        _columnsCards.put("hot", new TableInfo.Column("hot", "REAL", true, 0));
        _columnsCards.put("is_hot", new TableInfo.Column("is_hot", "INTEGER", true, 0));
        _columnsCards.put("score", new TableInfo.Column("score", "REAL", true, 0));
        _columnsCards.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsCards.put("save_at", new TableInfo.Column("save_at", "INTEGER", true, 0));
        _columnsCards.put("likeOrPass", new TableInfo.Column("likeOrPass", "INTEGER", true, 0));
        _columnsCards.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", true, 0));
        _columnsCards.put("likemeCreatAt", new TableInfo.Column("likemeCreatAt", "INTEGER", true, 0));
        _columnsCards.put("likeme_delete", new TableInfo.Column("likeme_delete", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCards = new TableInfo("cards", _columnsCards, _foreignKeysCards, _indicesCards);
        final TableInfo _existingCards = TableInfo.read(_db, "cards");
        // Any difference in columns, types, nullability or keys fails the open with both the
        // expected and found shapes in the message.
        if (! _infoCards.equals(_existingCards)) {
          throw new IllegalStateException("Migration didn't properly handle cards(melvafen.mason.com.card.data.bean.Card).\n"
                  + " Expected:\n" + _infoCards + "\n"
                  + " Found:\n" + _existingCards);
        }
      }
    }, "a99ca31e7486b0a76bc6e41066d3dfcc");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite helper used is whatever the
    // builder chose.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified of changes to the cards table only, since it is the only table
    // tracked.
    return new InvalidationTracker(this, "cards");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cards`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so deleted pages are written back from the WAL before
      // compacting.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CardDao cardDao() {
    // The fast path avoids locking once the DAO exists. The second null check under the lock keeps
    // two threads from each creating one.
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }
}
