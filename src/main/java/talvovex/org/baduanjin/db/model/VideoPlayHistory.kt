/*
 * Room entity storing a saved playback position per video index; the index key allows only one row
 * per video.
 */
package talvovex.org.baduanjin.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.jvm.JvmField

@Entity(tableName = "video_play_history")
class VideoPlayHistory {

    // 序号
    @PrimaryKey
    @JvmField
    var index: Int = 0

    // 记录的位置
    @JvmField
    var position: Long = 0

}
