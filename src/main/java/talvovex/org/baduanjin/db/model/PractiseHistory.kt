/*
 * Room entity with one row per practice session, keyed by its timestamp.
 */
package talvovex.org.baduanjin.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.jvm.JvmField

@Entity(tableName = "practise_history")
class PractiseHistory {

    // 练习时间戳
    @PrimaryKey
    @JvmField
    var time: Long = 0

}
