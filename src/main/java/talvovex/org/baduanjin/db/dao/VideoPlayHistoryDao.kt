/*
 * Room data-access interface for playback positions in video_play_history, keyed by a video's
 * index. Because index is the primary key, a lookup returns at most one row, and inserting an
 * existing index replaces its saved position.
 */
package talvovex.org.baduanjin.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update
import talvovex.org.baduanjin.db.model.VideoPlayHistory

@Dao
interface VideoPlayHistoryDao {
    /**
     * The column name is back-quoted because INDEX is an SQL keyword.
     */
    @Query("SELECT * FROM video_play_history WHERE `index`== :index")
    fun getHistoryByIndex(index: Int): Array<VideoPlayHistory>?

    @Insert(onConflict = REPLACE)
    fun insertHistories(vararg histories: VideoPlayHistory)

    @Delete
    fun deleteHistories(vararg histories: VideoPlayHistory)

    @Update
    fun updateHistories(vararg histories: VideoPlayHistory)
}
