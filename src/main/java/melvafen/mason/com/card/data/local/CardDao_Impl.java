/*
 * Stores Card objects in the SQLite table `cards` through a Room database and reads them back. The
 * constructor builds two statement adapters, one for INSERT and one for UPDATE; each copies a
 * Card's 21 properties into numbered statement slots, and the three write methods run those
 * adapters inside a transaction. Every read method follows one pattern: acquire a pooled
 * RoomSQLiteQuery, bind any arguments, run it on the database, find each column's index by name,
 * copy each row into a new Card, then close the cursor and release the query in a finally block.
 * The SQL column lists, the slot numbers in the bind methods and the column names looked up on
 * reads must stay in step. Booleans are written as 1 or 0 and read back as true for any non-zero
 * value.
 */
package melvafen.mason.com.card.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.card.data.bean.Card;

/**
 * The adapter fields are declared without a type argument, so the calls that pass a List<Card> or
 * a Card to them are unchecked; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class CardDao_Impl implements CardDao {
  /**
   * Every transaction, query and adapter in this class runs against this one database, set once in
   * the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and the Card-to-slot binding, and is used only by insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCard;

  /**
   * Holds the UPDATE statement keyed on id, and is shared by updateAll and updateCard.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCard;

  /**
   * Only builds the two adapters around the given database and runs no SQL, so creating this
   * object does not touch the table.
   */
  public CardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Adapter whose createQuery supplies the SQL and whose bind fills slots 1 to 21 for one Card
    // each time a row is written.
    this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation stops this statement, undoes its own change and
        // raises an exception; it does not replace the row. The 21 columns are listed in the same
        // order as the bind slots below, so adding a column means adding it here, adding one more
        // ?, and binding it at the matching index.
        return "INSERT OR ABORT INTO `cards`(`id`,`birthday`,`gender`,`status`,`distance`,`display_name`,`age`,`country`,`state`,`city`,`address`,`is_vip`,`hot`,`is_hot`,`score`,`is_new`,`save_at`,`likeOrPass`,`sourceType`,`likemeCreatAt`,`likeme_delete`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        // Six String properties (id, display_name, country, state, city and address) are checked
        // for null and bound as SQL NULL, because bindString cannot take a null value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Numeric properties are bound with no null check; birthday, gender, status, age, save_at,
        // likeOrPass, sourceType and likemeCreatAt use bindLong, and distance, hot and score use
        // bindDouble.
        stmt.bindLong(2, value.getBirthday());
        stmt.bindLong(3, value.getGender());
        stmt.bindLong(4, value.getStatus());
        stmt.bindDouble(5, value.getDistance());
        if (value.getDisplay_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplay_name());
        }
        stmt.bindLong(7, value.getAge());
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        if (value.getState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getState());
        }
        if (value.getCity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCity());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        // SQLite has no boolean type, so each flag is stored as the integer 1 or 0; the read
        // methods turn any non-zero value back into true.
        final int _tmp = value.isIs_vip() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindDouble(13, value.getHot());
        final int _tmp_1 = value.isIs_hot() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        stmt.bindDouble(15, value.getScore());
        final int _tmp_2 = value.isIs_new() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        stmt.bindLong(17, value.getSave_at());
        stmt.bindLong(18, value.getLikeOrPass());
        stmt.bindLong(19, value.getSourceType());
        stmt.bindLong(20, value.getLikemeCreatAt());
        final int _tmp_3 = value.isLikeme_delete() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
      }
    };
    // Same 21 bindings as the insert adapter plus one extra slot for the WHERE key, so the two
    // bind methods must be changed together whenever a column is added or renamed.
    this.__updateAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is overwritten with the Card's current values, and the row is
        // chosen by the id in slot 22. If no row has that id, nothing changes and no error is
        // raised. OR ABORT handles constraint failures in the same way as the insert does.
        return "UPDATE OR ABORT `cards` SET `id` = ?,`birthday` = ?,`gender` = ?,`status` = ?,`distance` = ?,`display_name` = ?,`age` = ?,`country` = ?,`state` = ?,`city` = ?,`address` = ?,`is_vip` = ?,`hot` = ?,`is_hot` = ?,`score` = ?,`is_new` = ?,`save_at` = ?,`likeOrPass` = ?,`sourceType` = ?,`likemeCreatAt` = ?,`likeme_delete` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        // Slots 1 to 21 repeat the insert binding exactly, so a Card reads back the same whether
        // it was inserted or updated.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getBirthday());
        stmt.bindLong(3, value.getGender());
        stmt.bindLong(4, value.getStatus());
        stmt.bindDouble(5, value.getDistance());
        if (value.getDisplay_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplay_name());
        }
        stmt.bindLong(7, value.getAge());
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        if (value.getState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getState());
        }
        if (value.getCity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCity());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        // The flags are turned into 1 or 0 in the same way as on insert, so the equality filters
        // on likeme_delete match rows written by either adapter.
        final int _tmp = value.isIs_vip() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindDouble(13, value.getHot());
        final int _tmp_1 = value.isIs_hot() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        stmt.bindDouble(15, value.getScore());
        final int _tmp_2 = value.isIs_new() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        stmt.bindLong(17, value.getSave_at());
        stmt.bindLong(18, value.getLikeOrPass());
        stmt.bindLong(19, value.getSourceType());
        stmt.bindLong(20, value.getLikemeCreatAt());
        final int _tmp_3 = value.isLikeme_delete() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        // Slot 22 is the WHERE id. It takes the same value as slot 1, so the key is rewritten to
        // itself. A null id binds NULL, and `id = NULL` is never true in SQL, so a Card with a
        // null id updates no row.
        if (value.getId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getId());
        }
      }
    };
  }

  /**
   * Writes the whole list in one transaction, so either every Card is stored or, if any row fails,
   * none is.
   */
  @Override
  public void insertAll(List<Card> cards) {
    // The adapter runs its statement once per element; the surrounding transaction is what makes
    // the batch all-or-nothing.
    __db.beginTransaction();
    try {
      // If any element breaks a constraint, OR ABORT raises an exception here. That skips
      // setTransactionSuccessful, so endTransaction rolls back the rows already inserted in this
      // call.
      __insertionAdapterOfCard.insert(cards);
      // Must run after the last write and before endTransaction; without it, endTransaction
      // discards everything written in the try block.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is always closed, committing or rolling back, even
      // when the insert throws; otherwise the database would be left inside an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Updates each Card in the list by its id inside one transaction. Cards whose id has no row are
   * skipped silently, and a failure on any Card rolls back the whole list.
   */
  @Override
  public void updateAll(List<Card> cards) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the UPDATE once per Card and returns the total number of
      // changed rows; that count is dropped, so callers cannot tell how many rows matched.
      __updateAdapterOfCard.handleMultiple(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates a single Card by id. This is a no-op when the id is not in the table, and it throws if
   * the new values break a constraint.
   */
  @Override
  public void updateCard(Card card) {
    __db.beginTransaction();
    try {
      // The changed-row count returned by handle is dropped here as well; a transaction is still
      // opened for this one statement so that it commits or rolls back as a unit.
      __updateAdapterOfCard.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row of the table as a new list of Card objects. The SQL has no ORDER BY, so the
   * order of the list is whatever SQLite returns.
   */
  @Override
  public List<Card> getCardAll() {
    final String _sql = "select * from cards";
    // The second argument is the number of ? placeholders, zero here. The query comes from Room's
    // shared pool and is handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any transaction here, so it sees whatever is committed at the moment
    // it runs.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the row loop. A missing column makes
      // getColumnIndexOrThrow throw, so renaming a column in the table or in the Card mapping
      // breaks every read method.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      // The list is sized from the row count. An empty table returns an empty list, never null.
      final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
      // A new cursor sits before the first row, so moveToNext visits each row once and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final Card _item;
        _item = new Card();
        final String _tmpId;
        // A NULL in a text column comes back as null from getString and is stored on the Card as
        // null, matching how the adapters bind null Strings.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        // Any non-zero stored value gives true; for example 1 gives true and 0 gives false.
        _tmpIs_vip = _tmp != 0;
        _item.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _item.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_1 != 0;
        _item.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_2 != 0;
        _item.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _item.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _item.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _item.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _item.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_3 != 0;
        _item.setLikeme_delete(_tmpLikeme_delete);
        // A fresh Card is created for each row, so the list never holds the same object twice.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the mapping finished or threw. The cursor is closed first, then the query is
      // released back to the pool, so _statement must not be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single Card by its id and returns null when no row matches.
   */
  @Override
  public Card findCardForId(String id) {
    final String _sql = "select * from cards where id=?";
    // One placeholder is declared to match the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and `id=NULL` is never true, so a null argument always leads to a
    // null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      final Card _result;
      // moveToFirst is false on an empty result, which gives null. If several rows share the id,
      // only the first one returned is read.
      if(_cursor.moveToFirst()) {
        _result = new Card();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _result.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _result.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _result.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _result.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _result.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _result.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIs_vip = _tmp != 0;
        _result.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _result.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_1 != 0;
        _result.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _result.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_2 != 0;
        _result.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _result.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _result.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _result.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _result.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_3 != 0;
        _result.setLikeme_delete(_tmpLikeme_delete);
      } else {
        // Callers must check for null, because a missing id is reported this way rather than by an
        // exception.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup happens in the same order as the list queries, so an exception during mapping
      // still frees both the cursor and the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows whose sourceType is exactly 1; the value is fixed in the SQL, not passed as
   * an argument.
   */
  @Override
  public List<Card> getCardAllLikeme() {
    // `==` is SQLite's alternative spelling of `=`. There is no ORDER BY, so the order of the list
    // is unspecified.
    final String _sql = "select * from cards where sourceType==1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      // Rows of every other sourceType are filtered out by SQLite, so the count here covers only
      // matching rows and is zero when there are none.
      final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Card _item;
        _item = new Card();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIs_vip = _tmp != 0;
        _item.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _item.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_1 != 0;
        _item.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_2 != 0;
        _item.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _item.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _item.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _item.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _item.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_3 != 0;
        _item.setLikeme_delete(_tmpLikeme_delete);
        _result.add(_item);
      }
      // Returns an empty list, not null, when no row has sourceType 1.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns sourceType 1 rows whose likemeCreatAt is strictly less than timemillis and whose
   * likeme_delete flag equals likemeDelete.
   */
  @Override
  public List<Card> getCardLikemebeforeTime(long timemillis, boolean likemeDelete) {
    // The strict `<` here and the `>=` in getCardLikemeAfterTime split the same rows at timemillis
    // with no overlap and no gap. For example, with timemillis 1000, a row at 999 comes back here
    // and a row at 1000 comes back from the other method.
    final String _sql = "select * from cards where sourceType==1 and likemeCreatAt<? and likeme_delete==?";
    // Two placeholders, bound in SQL order: slot 1 is the time limit and slot 2 is the flag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timemillis);
    _argIndex = 2;
    final int _tmp;
    // The flag is bound as 1 or 0 so that it compares equal to the integers the adapters store;
    // passing false selects rows stored with 0.
    _tmp = likemeDelete ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The comparison on likemeCreatAt is numeric against a long, so timemillis has to use the same
    // unit as the stored values for the split to mean anything.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Card _item;
        _item = new Card();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        // _tmp already holds the bound flag in this method, so the per-row flag temporaries start
        // at _tmp_1 and run one number higher than in the other read methods.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIs_vip = _tmp_1 != 0;
        _item.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _item.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_2 != 0;
        _item.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_3 != 0;
        _item.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _item.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _item.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _item.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _item.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_4 != 0;
        _item.setLikeme_delete(_tmpLikeme_delete);
        _result.add(_item);
      }
      // Returns an empty list when nothing falls below timemillis or no row has the requested
      // flag.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns sourceType 1 rows whose likemeCreatAt is at or after timemillis and whose
   * likeme_delete flag equals likemeDelete; it is the complement of getCardLikemebeforeTime for
   * the same flag.
   */
  @Override
  public List<Card> getCardLikemeAfterTime(long timemillis, boolean likemeDelete) {
    // `>=` includes rows stamped exactly at timemillis, so a boundary row appears here and not in
    // the before-time result.
    final String _sql = "select * from cards where sourceType==1 and likemeCreatAt>=? and likeme_delete==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timemillis);
    _argIndex = 2;
    final int _tmp;
    // As in the before-time query, true binds 1 and false binds 0, and a row matches only when its
    // stored flag is exactly that integer.
    _tmp = likemeDelete ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      // The result holds only rows that pass all three conditions, with no ordering applied.
      final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Card _item;
        _item = new Card();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIs_vip = _tmp_1 != 0;
        _item.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _item.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_2 != 0;
        _item.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_3 != 0;
        _item.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _item.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _item.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _item.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _item.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_4 != 0;
        _item.setLikeme_delete(_tmpLikeme_delete);
        _result.add(_item);
      }
      // Returns an empty list, not null, when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 100 rows whose likeOrPass is greater than zero, newest save_at first.
   */
  @Override
  public List<Card> getLatestHundred() {
    // `likeOrPass>0` drops rows with zero or negative values. DESC puts the largest save_at first,
    // and LIMIT keeps at most 100; for example, 150 matching rows give the 100 with the highest
    // save_at. The order among rows with equal save_at is not specified.
    final String _sql = "select * from cards where likeOrPass>0 order by save_at desc limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      // The count is capped by the LIMIT, so the list is pre-sized to at most 100 elements.
      final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
      // Rows arrive already sorted by the SQL, and the loop appends them in that order, so index 0
      // holds the greatest save_at.
      while(_cursor.moveToNext()) {
        final Card _item;
        _item = new Card();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIs_vip = _tmp != 0;
        _item.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _item.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_1 != 0;
        _item.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_2 != 0;
        _item.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _item.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _item.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _item.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _item.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_3 != 0;
        _item.setLikeme_delete(_tmpLikeme_delete);
        _result.add(_item);
      }
      // Fewer than 100 matching rows returns all of them, and none returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a Card by id in the same way as findCardForId; `==` and `=` mean the same in SQLite,
   * so both methods return the same result for the same argument.
   */
  @Override
  public Card searchCardrById(String id) {
    final String _sql = "select * from cards where id ==?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which never satisfies `id ==?`, so the method returns null for a null
    // argument.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfIsVip = _cursor.getColumnIndexOrThrow("is_vip");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfIsHot = _cursor.getColumnIndexOrThrow("is_hot");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfIsNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfSaveAt = _cursor.getColumnIndexOrThrow("save_at");
      final int _cursorIndexOfLikeOrPass = _cursor.getColumnIndexOrThrow("likeOrPass");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfLikemeCreatAt = _cursor.getColumnIndexOrThrow("likemeCreatAt");
      final int _cursorIndexOfLikemeDelete = _cursor.getColumnIndexOrThrow("likeme_delete");
      final Card _result;
      // Only the first matching row is mapped. The method returns null when moveToFirst reports an
      // empty result.
      if(_cursor.moveToFirst()) {
        _result = new Card();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpBirthday;
        _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        _result.setBirthday(_tmpBirthday);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        _result.setDisplay_name(_tmpDisplay_name);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _result.setAge(_tmpAge);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _result.setCountry(_tmpCountry);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _result.setState(_tmpState);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _result.setCity(_tmpCity);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final boolean _tmpIs_vip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIs_vip = _tmp != 0;
        _result.setIs_vip(_tmpIs_vip);
        final double _tmpHot;
        _tmpHot = _cursor.getDouble(_cursorIndexOfHot);
        _result.setHot(_tmpHot);
        final boolean _tmpIs_hot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHot);
        _tmpIs_hot = _tmp_1 != 0;
        _result.setIs_hot(_tmpIs_hot);
        final double _tmpScore;
        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        _result.setScore(_tmpScore);
        final boolean _tmpIs_new;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIs_new = _tmp_2 != 0;
        _result.setIs_new(_tmpIs_new);
        final long _tmpSave_at;
        _tmpSave_at = _cursor.getLong(_cursorIndexOfSaveAt);
        _result.setSave_at(_tmpSave_at);
        final int _tmpLikeOrPass;
        _tmpLikeOrPass = _cursor.getInt(_cursorIndexOfLikeOrPass);
        _result.setLikeOrPass(_tmpLikeOrPass);
        final int _tmpSourceType;
        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
        _result.setSourceType(_tmpSourceType);
        final long _tmpLikemeCreatAt;
        _tmpLikemeCreatAt = _cursor.getLong(_cursorIndexOfLikemeCreatAt);
        _result.setLikemeCreatAt(_tmpLikemeCreatAt);
        final boolean _tmpLikeme_delete;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLikemeDelete);
        _tmpLikeme_delete = _tmp_3 != 0;
        _result.setLikeme_delete(_tmpLikeme_delete);
      } else {
        // Missing ids are signalled by null rather than an exception, so callers need a null
        // check.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, which keeps
      // the query pool from losing entries.
      _cursor.close();
      _statement.release();
    }
  }
}
