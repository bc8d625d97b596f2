/*
 * Reads and writes practise_history, where each row is a single time value that is also its key.
 * The constructor prepares three statement adapters on the shared RoomDatabase. The insert, delete
 * and update methods wrap each batch in one transaction, so a failure partway rolls back the whole
 * batch. The read methods run one-off queries and map rows to PractiseHistory objects. The
 * earliest and latest entries come back as arrays of length 0 or 1, and practiseCount returns the
 * row total.
 */
package talvovex.org.baduanjin.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import talvovex.org.baduanjin.db.model.PractiseHistory;

@SuppressWarnings("unchecked")
public final class PractiseHistoryDao_Impl implements PractiseHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPractiseHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPractiseHistory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPractiseHistory;

  public PractiseHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPractiseHistory = new EntityInsertionAdapter<PractiseHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a time already stored replaces that row instead of
        // failing, so repeating a time leaves one row.
        return "INSERT OR REPLACE INTO `practise_history`(`time`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PractiseHistory value) {
        stmt.bindLong(1, value.time);
      }
    };
    this.__deletionAdapterOfPractiseHistory = new EntityDeletionOrUpdateAdapter<PractiseHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `practise_history` WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PractiseHistory value) {
        stmt.bindLong(1, value.time);
      }
    };
    this.__updateAdapterOfPractiseHistory = new EntityDeletionOrUpdateAdapter<PractiseHistory>(__db) {
      @Override
      public String createQuery() {
        // Both placeholders get the same time because time is the whole key: the row is matched by
        // its time and set to that same time.
        return "UPDATE OR ABORT `practise_history` SET `time` = ? WHERE `time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PractiseHistory value) {
        stmt.bindLong(1, value.time);
        stmt.bindLong(2, value.time);
      }
    };
  }

  @Override
  public void insertHistories(PractiseHistory... histories) {
    // One transaction covers the whole batch. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPractiseHistory.insert(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistories(PractiseHistory... histories) {
    __db.beginTransaction();
    try {
      // Runs the delete once per element. An element whose time matches no row deletes nothing and
      // raises no error.
      __deletionAdapterOfPractiseHistory.handleMultiple(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHistories(PractiseHistory... histories) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPractiseHistory.handleMultiple(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PractiseHistory[] getFirstPractise() {
    // Ascending order with LIMIT 1 gives the earliest time. The array is sized from the cursor
    // count, so an empty table yields an empty array, not null.
    final String _sql = "SELECT * FROM practise_history ORDER BY time ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws IllegalArgumentException if the column is absent, so a schema change surfaces here
      // instead of as a wrong value.
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final PractiseHistory[] _result = new PractiseHistory[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PractiseHistory _item;
        _item = new PractiseHistory();
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query object to Room. This happens in finally so that an exception
      // while reading leaks neither it nor the cursor.
      _statement.release();
    }
  }

  @Override
  public PractiseHistory[] getLastPractise() {
    // Same mapping as getFirstPractise. DESC gives the most recent time, again in an array of at
    // most one element.
    final String _sql = "SELECT * FROM practise_history ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final PractiseHistory[] _result = new PractiseHistory[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PractiseHistory _item;
        _item = new PractiseHistory();
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long practiseCount() {
    final String _sql = "SELECT COUNT(*) FROM practise_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      long _result;
      // COUNT(*) yields one row, so the 0 fallback only covers a cursor that unexpectedly has no
      // rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      }
      else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
