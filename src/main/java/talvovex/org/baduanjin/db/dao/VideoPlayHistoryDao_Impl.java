/*
 * Reads and writes video_play_history, which keeps one saved playback position per integer index.
 * Writes go through three prepared adapters on the shared RoomDatabase, each batch in one
 * transaction. getHistoryByIndex reads matching rows back into VideoPlayHistory objects, returning
 * an array with zero or one element.
 */
package talvovex.org.baduanjin.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import talvovex.org.baduanjin.db.model.VideoPlayHistory;

@SuppressWarnings("unchecked")
public final class VideoPlayHistoryDao_Impl implements VideoPlayHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideoPlayHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoPlayHistory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideoPlayHistory;

  public VideoPlayHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoPlayHistory = new EntityInsertionAdapter<VideoPlayHistory>(__db) {
      @Override
      public String createQuery() {
        // `index` is the primary key, so inserting an existing index replaces its position. Saving
        // index 3 at 1000 and then at 2500 leaves one row holding 2500.
        return "INSERT OR REPLACE INTO `video_play_history`(`index`,`position`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoPlayHistory value) {
        stmt.bindLong(1, value.index);
        stmt.bindLong(2, value.position);
      }
    };
    this.__deletionAdapterOfVideoPlayHistory = new EntityDeletionOrUpdateAdapter<VideoPlayHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_play_history` WHERE `index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoPlayHistory value) {
        stmt.bindLong(1, value.index);
      }
    };
    this.__updateAdapterOfVideoPlayHistory = new EntityDeletionOrUpdateAdapter<VideoPlayHistory>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 3 is the key to match; placeholders 1 and 2 are the new values. Both index
        // bindings come from the same field, so the key never moves. OR ABORT stops the statement
        // on a constraint violation, and the exception then skips setTransactionSuccessful, so the
        // batch rolls back.
        return "UPDATE OR ABORT `video_play_history` SET `index` = ?,`position` = ? WHERE `index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoPlayHistory value) {
        stmt.bindLong(1, value.index);
        stmt.bindLong(2, value.position);
        stmt.bindLong(3, value.index);
      }
    };
  }

  @Override
  public void insertHistories(VideoPlayHistory... histories) {
    // All rows in one batch commit together or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoPlayHistory.insert(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistories(VideoPlayHistory... histories) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoPlayHistory.handleMultiple(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHistories(VideoPlayHistory... histories) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVideoPlayHistory.handleMultiple(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VideoPlayHistory[] getHistoryByIndex(int index) {
    // Exact match on the primary key, so the array holds at most one element, and an unknown index
    // gives an empty array.
    final String _sql = "SELECT * FROM video_play_history WHERE `index`== ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Statement placeholders are numbered from 1.
    _statement.bindLong(_argIndex, index);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final VideoPlayHistory[] _result = new VideoPlayHistory[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final VideoPlayHistory _item;
        _item = new VideoPlayHistory();
        _item.index = _cursor.getInt(_cursorIndexOfIndex);
        _item.position = _cursor.getLong(_cursorIndexOfPosition);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
