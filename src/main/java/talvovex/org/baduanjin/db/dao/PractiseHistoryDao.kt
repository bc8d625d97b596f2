/*
 * Room data-access interface for practise_history: it counts sessions, writes batches of records
 * and reads the earliest or latest record by timestamp. An insert with a time that already exists
 * replaces that row, so saving one timestamp twice keeps one row.
 */
package talvovex.org.baduanjin.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Update
import talvovex.org.baduanjin.db.model.PractiseHistory

@Dao
interface PractiseHistoryDao {
    @Query("SELECT COUNT(*) FROM practise_history")
    fun practiseCount(): Long

    @Insert(onConflict = REPLACE)
    fun insertHistories(vararg histories: PractiseHistory)

    @Delete
    fun deleteHistories(vararg histories: PractiseHistory)

    @Update
    fun updateHistories(vararg histories: PractiseHistory)

    /**
     * LIMIT 1 means each of these two queries returns at most one element.
     */
    @Query("SELECT * FROM practise_history ORDER BY time ASC LIMIT 1")
    fun getFirstPractise(): Array<PractiseHistory>?

    @Query("SELECT * FROM practise_history ORDER BY time DESC LIMIT 1")
    fun getLastPractise(): Array<PractiseHistory>?
}
