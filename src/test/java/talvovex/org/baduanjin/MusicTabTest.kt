/*
 * Plays the Music tab's track through once and checks what follows: a toast naming the practice
 * number, one new practice row, and the player back near the start.
 */
package talvovex.org.baduanjin

import android.os.Looper
import android.view.View
import com.google.android.exoplayer2.ui.PlayerControlView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.model.PractiseHistory
import talvovex.org.baduanjin.view.activity.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MusicTabTest {
    @After
    fun tearDown() = resetDb()

    @Test
    fun fullPlayThroughRecordsOnePracticeAndRewinds() {
        val dao = MyDb.myDb(RuntimeEnvironment.getApplication())!!.practiseHistoryDao()!!
        // Two earlier practices, so one play-through should make the third: a count of 3 and a
        // toast for the 3rd.
        dao.insertHistories(PractiseHistory().also { it.time = 1000 }, PractiseHistory().also { it.time = 2000 })
        val activity = Robolectric.setupActivity(HomeActivity::class.java)
        activity.findViewById<View>(R.id.navigation_dashboard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val controls = activity.findViewById<PlayerControlView>(R.id.fragment_music_controlView)
        val player = controls.player!!
        assertTrue(controls.isVisible)
        assertEquals("asset:///music.ogg", player.currentMediaItem!!.playbackProperties!!.uri.toString())

        // Stops at the first toast; if none comes within 5000 ms of looper time, the asserts below
        // fail.
        runClock(5000) { ShadowToast.shownToastCount() > 0 }
        assertEquals("恭喜您完成第3次练习！", ShadowToast.getTextOfLatestToast())
        assertEquals(3L, dao.practiseCount())
        // A position under 1000 ms shows the player was rewound after the end rather than left
        // there.
        assertTrue(player.currentPosition < 1000)
    }
}
