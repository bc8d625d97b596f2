/*
 * Turns the practice history into display text: the first and last practice times as local date
 * strings, and the total count. init must get a non-null context first; each query method reads
 * the DAO directly and falls back to a fixed message when no record comes back.
 */
package talvovex.org.baduanjin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.dao.PractiseHistoryDao
import org.joda.time.DateTimeZone
import org.joda.time.Instant
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class PracticeHistoryViewModel : ViewModel() {

    private var practiseHistoryDao: PractiseHistoryDao? = null
    private var myDb: MyDb? = null

    fun init(context: Context?) {
        myDb =
            if (context != null) MyDb.myDb(
                context
            ) else null
        practiseHistoryDao = myDb?.practiseHistoryDao()
    }

    /**
     * Converts epoch milliseconds to wall-clock time in the device's default zone, then formats it
     * with year, month, day and 24-hour time.
     */
    private fun dateFormatString(time: Long): String {
        val instant: Instant = Instant(time)
        val ldt: LocalDateTime = LocalDateTime(instant, DateTimeZone.getDefault())
        val dtf: DateTimeFormatter =
            DateTimeFormat.forPattern("yyyy年MM月dd日 HH:mm:ss")
        return dtf.print(ldt)
    }

    fun firstPracticeTime(): String {
        // A null or empty result gives NONE_RECORD; otherwise the first element's time is
        // formatted.
        return (practiseHistoryDao!!.getFirstPractise()
            ?.takeIf { it.isNotEmpty() }
            ?.let { dateFormatString(it[0].time) }) ?: NONE_RECORD
    }

    fun lastPracticeTime(): String {
        return (practiseHistoryDao!!.getLastPractise()
            ?.takeIf { it.isNotEmpty() }
            ?.let { dateFormatString(it[0].time) }) ?: NONE_RECORD
    }

    fun practiceCount(): String {
        return "${practiseHistoryDao!!.practiseCount()}次"
    }

    companion object {
        private const val NONE_RECORD = "你还从未练习过哦"
    }

}
