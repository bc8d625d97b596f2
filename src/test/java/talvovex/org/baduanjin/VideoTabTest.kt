/*
 * Checks the video tab end to end. It covers the grid of ten titles, the marking of played titles,
 * starting a video from its saved position, saving positions on pause, switch and end, and moving
 * to the next video when one ends. Each test saves any history it needs before controller.setup(),
 * so the tab reads it at start. Clicks go through click(), which idles the main looper, and
 * positions are read back through the play-history DAO, one row per video index.
 */
package talvovex.org.baduanjin

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.model.VideoPlayHistory
import talvovex.org.baduanjin.model.video.VideoRepo
import talvovex.org.baduanjin.view.activity.HomeActivity

/** A tall screen, so that the whole grid is laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h900dp")
class VideoTabTest {
    private val controller = Robolectric.buildActivity(HomeActivity::class.java)
    /**
     * A getter, so the DAO comes from whatever database MyDb holds at each use, not from one fixed
     * when the instance is built.
     */
    private val dao get() = MyDb.myDb(RuntimeEnvironment.getApplication())!!.videoPlayHistoryDao()!!

    @After
    fun tearDown() = resetDb()

    private fun grid() = controller.get().findViewById<RecyclerView>(R.id.fragment_video_list_recyclerView)

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out; the tall screen
     * keeps all ten rows laid out.
     */
    private fun title(index: Int) = grid().findViewHolderForAdapterPosition(index)!!.itemView as TextView

    private fun player() = controller.get().findViewById<PlayerView>(R.id.fragment_video_player_view).player

    private fun uri() = player()!!.currentMediaItem!!.playbackProperties!!.uri.toString()

    /**
     * singleOrNull gives null both for no row and for more than one, so each index is expected to
     * keep at most one row.
     */
    private fun saved(index: Int) = dao.getHistoryByIndex(index)!!.singleOrNull()?.position

    private fun save(index: Int, position: Long) =
        dao.insertHistories(VideoPlayHistory().also { it.index = index; it.position = position })

    private fun click(index: Int) {
        title(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun gridListsTenTitlesAndMarksPlayedInAccent() {
        save(2, 500)
        controller.setup()
        val accent = controller.get().getColor(R.color.colorAccent)
        assertEquals(10, grid().adapter!!.itemCount)
        for (i in 0 until 10) {
            assertEquals(VideoRepo.getInstance(null).getVideo(i)!!.title, title(i).text.toString())
        }
        assertEquals(accent, title(2).currentTextColor)
        assertNotEquals(accent, title(0).currentTextColor)

        // A row that showed a played video, reused for an unplayed one, loses the accent.
        val normal = title(0).currentTextColor
        val row = title(2)
        // Rebinds the holder of position 2 to position 5, as scrolling would recycle it.
        grid().adapter!!.bindViewHolder(grid().getChildViewHolder(row), 5)
        assertEquals(normal, row.currentTextColor)
    }

    @Test
    fun clickPlaysFromSavedPositionAndRecordsStart() {
        save(1, 1500)
        controller.setup()
        click(1)
        assertEquals("asset:///01.mp4", uri())
        assertTrue(player()!!.currentPosition in 1500L until 1600L)
        // 1500 ms shows as 00:01, with the part under a second dropped.
        assertEquals("您上次观看到00:01, 正在为您继续播放！", ShadowToast.getTextOfLatestToast())

        click(3)
        assertEquals("asset:///03.mp4", uri())
        // Video 3 has nothing saved, so no second toast appears, yet starting it records a row at
        // 0.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(0L, saved(3))
    }

    @Test
    fun leavingSavesPositionAndReleasesPlayer() {
        controller.setup()
        click(1)
        runClock(600)
        controller.pause()
        assertEquals(player()!!.contentPosition, saved(1))
        assertNotEquals(0L, saved(1))

        controller.resume()
        // 5 ms before the end: pausing there saves 0, so the video starts over next time.
        player()!!.seekTo(player()!!.duration - 5)
        controller.pause()
        assertEquals(0L, saved(1))

        controller.resume()
        player()!!.seekTo(700)
        // Switching videos saves the video being left at its current position.
        click(4)
        assertEquals(700L, saved(1))
        assertEquals("asset:///04.mp4", uri())

        controller.pause().stop()
        assertNull(player())
    }

    @Test
    fun endSavesZeroAndPlaysNextWrappingToFirst() {
        save(9, 1000)
        controller.setup()
        click(9)
        // Index 9 plays end.mp4, so the loop stops once playback has ended and the player has
        // moved on.
        runClock(3000) { uri() != "asset:///end.mp4" }
        assertEquals(0L, saved(9))
        assertEquals("asset:///prepare.mp4", uri())
        // The first video, wrapped to, is prepared and not only set.
        assertEquals(Player.STATE_READY, player()!!.playbackState)
        assertEquals(0L, saved(0))
        assertEquals(controller.get().getColor(R.color.colorAccent), title(9).currentTextColor)
    }
}
