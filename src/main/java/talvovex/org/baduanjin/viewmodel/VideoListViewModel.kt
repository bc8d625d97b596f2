/*
 * Serves videos from the video repository to a list screen, marking each fetched video with its
 * play state from the play history DAO. init wires up the repository and database and must run
 * first. getVideo then combines a repository lookup with setPlayed, and getVideos hands out one
 * lazily created LiveData holder.
 */
package talvovex.org.baduanjin.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.dao.VideoPlayHistoryDao
import talvovex.org.baduanjin.model.video.Video
import talvovex.org.baduanjin.model.video.VideoRepo

class VideoListViewModel : ViewModel() {

    private var mVideoRepo: VideoRepo? = null
    private var mVideos: MutableLiveData<List<Video>>? = null
    private var mVideoPlayHistoryDao: VideoPlayHistoryDao? = null
    private var myDb: MyDb? = null

    fun init(context: Context?) {
        mVideoRepo = VideoRepo.getInstance(context)
        myDb =
            if (context != null) MyDb.myDb(
                context
            ) else null
        mVideoPlayHistoryDao = myDb?.videoPlayHistoryDao()
    }

    val videoCount: Int
        get() = mVideoRepo!!.videoCount()


    /**
     * Returns null unchanged when the repository has no video at index; otherwise the video is
     * updated in place before it is returned.
     */
    fun getVideo(index: Int): Video? {
        // get from history and update status
        val video = mVideoRepo!!.getVideo(index)
        if (video != null) {
            setPlayed(index, video)
        }
        return video
    }

    private fun setPlayed(index: Int, video: Video) {
        // get from history and update status
        val videoPlayHistories = mVideoPlayHistoryDao!!.getHistoryByIndex(index)
        // No history for the index means not played; otherwise the first returned record supplies
        // the resume position.
        if (videoPlayHistories == null || videoPlayHistories.isEmpty()) {
            video.isPlayed = false
        } else {
            video.isPlayed = true
            video.lastPlayPosition = videoPlayHistories[0].position
        }
    }

    fun getVideos(): MutableLiveData<List<Video>> {
        if (mVideos == null) {
            mVideos = MutableLiveData()
        }
        return mVideos!!
    }

    override fun onCleared() {
        super.onCleared()
    }
}
