/*
 * Records practice sessions and counts them through the database's practice history DAO. init must
 * get a non-null context first, or both other methods throw on the null DAO.
 */
package talvovex.org.baduanjin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.dao.PractiseHistoryDao
import talvovex.org.baduanjin.db.model.PractiseHistory
import org.joda.time.Instant

class MusicViewModel : ViewModel() {

    private var practiseHistoryDao: PractiseHistoryDao? = null
    private var myDb: MyDb? = null

    fun init(context: Context?) {
        myDb =
            if (context != null) MyDb.myDb(
                context
            ) else null
        practiseHistoryDao = myDb?.practiseHistoryDao()
    }


    fun addPractice()
    {
        val ph = PractiseHistory()
        val now = Instant.now()
        // Stores the current instant as milliseconds since the Unix epoch.
        ph.time = now.millis
        practiseHistoryDao!!.insertHistories(ph)
    }

    fun practiceTimes(): Long {
        return practiseHistoryDao!!.practiseCount()
    }

}
