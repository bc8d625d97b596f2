/*
 * Declares the Room database with the video-play and practice history tables and hands out one
 * shared instance, built lazily on the first myDb call.
 */
package talvovex.org.baduanjin.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import talvovex.org.baduanjin.db.dao.PractiseHistoryDao
import talvovex.org.baduanjin.db.dao.VideoPlayHistoryDao
import talvovex.org.baduanjin.db.model.PractiseHistory
import talvovex.org.baduanjin.db.model.VideoPlayHistory

@Database(entities = [VideoPlayHistory::class, PractiseHistory::class], version = 1, exportSchema = false)
abstract class MyDb :RoomDatabase(){

    abstract fun videoPlayHistoryDao():VideoPlayHistoryDao?

    abstract fun practiseHistoryDao():PractiseHistoryDao?

    companion object{
        private var myDb: MyDb? = null
        private const val DB_NAME = "baduanjin"

        // Synchronized so two threads making the first call at once cannot each build a database.
        @Synchronized
        fun myDb(context: Context): MyDb? {
            if (myDb == null) {
                // The application context keeps the singleton from holding an Activity;
                // main-thread queries are allowed, so DAO calls may run on the UI thread.
                myDb = Room.databaseBuilder(context.applicationContext,
                    MyDb::class.java, DB_NAME)
                    .allowMainThreadQueries()
                    .build()
            }
            return myDb
        }
    }
}
