package talvovex.org.baduanjin.model.video

import android.content.Context

class VideoRepo private constructor() {
    private val mVideos = object : ArrayList<Video>() {
        init {
            add(Video("预备式", "asset:///prepare.mp4"))
            add(Video("双手托天理三焦", "asset:///01.mp4"))
            add(Video("左右开弓似射雕", "asset:///02.mp4"))
            add(Video("调理脾胃须单举", "asset:///03.mp4"))
            add(Video("五劳七伤往后瞧", "asset:///04.mp4"))
            add(Video("摇头摆尾去心火", "asset:///05.mp4"))
            add(Video("两手攀足固肾腰", "asset:///06.mp4"))
            add(Video("攒拳怒目增力气", "asset:///07.mp4"))
            add(Video("背后七颠百病消", "asset:///08.mp4"))
            add(Video("收式", "asset:///end.mp4"))
        }
    }


    /**
     * An index outside 0 until the list size, such as -1 or 10, gives null instead of an
     * exception.
     */
    fun getVideo(index: Int): Video? {
        return if (index < 0 || index >= mVideos.size) {
            null
        } else {
            mVideos[index]
        }
    }

    fun videoCount(): Int {
        return mVideos.size
    }

    companion object {
        private val sInstance = VideoRepo()

        fun getInstance(context: Context?): VideoRepo {
            return sInstance
        }
    }
}
