/*
 * Tracks which repository video is playing and saves its playback position to the play history
 * DAO. init must run first. setCurrentVideo or nextVideo picks the index that savePosition and
 * playPosition key on, and the player callbacks onPlay, onPause and onComplete each store a
 * position for that index. mCurrentIndex starts at 0, and mCurrentVideo stays null until a video
 * is selected.
 */
package talvovex.org.baduanjin.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.dao.VideoPlayHistoryDao
import talvovex.org.baduanjin.db.model.VideoPlayHistory
import talvovex.org.baduanjin.model.video.Video
import talvovex.org.baduanjin.model.video.VideoRepo

class VideoPlayViewModel : ViewModel() {

    private var mCurrentIndex: Int = 0
    private var mCurrentVideo: Video? = null
    private var mVideoPlayHistoryDao: VideoPlayHistoryDao? = null
    private var mDb: MyDb? = null
    private var mVideoRepo: VideoRepo? = null


    fun init(context: Context) {
        mDb = MyDb.myDb(
            context
        )
        mVideoPlayHistoryDao = mDb?.videoPlayHistoryDao()
        mVideoRepo = VideoRepo.getInstance(context.applicationContext)
    }

    private fun savePosition(position: Long) {
        // Passing a new Throwable makes the log include the caller's stack trace.
        Log.i(TAG, "savePosition: $mCurrentIndex, $position", Throwable())
        val videoPlayHistory = VideoPlayHistory()
        videoPlayHistory.index = mCurrentIndex
        videoPlayHistory.position = position
        mVideoPlayHistoryDao!!.insertHistories(videoPlayHistory)
    }

    val playPosition: Long
        get() {
            Log.i(TAG, "getPlayPosition: $mCurrentIndex", Throwable())
            // Returns the first record's position for the current index, or 0 when there is none.
            val histories = mVideoPlayHistoryDao!!.getHistoryByIndex(mCurrentIndex)
            return if (histories != null && histories.isNotEmpty()) {
                histories[0].position
            } else {
                0
            }
        }

    fun onPlay(position: Long) {
        Logger.d("set $mCurrentIndex played")
        // 开始播放时保存一次进度
        savePosition(position)
    }

    fun onPause(position: Long) {
        savePosition(position)
        Logger.d("set $mCurrentIndex position $position")
    }

    fun onComplete() {
        savePosition(0)
        Logger.d("$mCurrentIndex completed")
    }

    fun nextVideo(): Boolean {
        // Wraps around: with 8 videos, index 7 moves to 0. The result is always true.
        val nextIndex = (mCurrentIndex + 1) % mVideoRepo!!.videoCount()
        setCurrentVideo(nextIndex)
        return true
    }

    fun setCurrentVideo(index: Int) {
        Logger.d("index $index")
        // Out-of-range indexes are ignored, leaving the current video unchanged.
        if (index < 0 || index >= mVideoRepo!!.videoCount()) return
        mCurrentIndex = index
        mCurrentVideo = mVideoRepo!!.getVideo(index)
    }

    val currentPath: String
        get() = mCurrentVideo!!.fileUrl

    val currentTitle: String
        get() {
            // With no video chosen yet, falls back to index 0 before reading the title.
            if (mCurrentVideo == null) {
                setCurrentVideo(0)
            }
            return mCurrentVideo!!.title
        }

    companion object {
        private val TAG = VideoPlayViewModel::class.java.simpleName
    }
}
