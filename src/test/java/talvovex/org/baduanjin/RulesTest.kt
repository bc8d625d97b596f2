/*
 * Checks two rules without any screen: the mm:ss form of a play position, and the video model's
 * guard against an out-of-range index.
 */
package talvovex.org.baduanjin

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talvovex.org.baduanjin.util.PlayUtil
import talvovex.org.baduanjin.viewmodel.VideoPlayViewModel

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @After
    fun tearDown() = resetDb()

    @Test
    fun positionToTimePadsMinutesAndSecondsAndDropsHours() {
        // 999 ms loses the part under a second and shows as 00:00. 3_725_000 ms is 1 h 2 min 5 s
        // and shows as 02:05, with the hour dropped.
        assertEquals(
            listOf("00:00", "00:59", "10:00", "02:05"),
            listOf(999L, 59_999L, 600_000L, 3_725_000L).map { PlayUtil.positionToTime(it) })
    }

    @Test
    fun outOfRangeIndexKeepsTheCurrentVideo() {
        val model = VideoPlayViewModel()
        model.init(RuntimeEnvironment.getApplication())
        model.setCurrentVideo(3)
        // These indexes lie just below zero and just past the ten videos, and neither may replace
        // video 3.
        for (index in listOf(-1, 10)) {
            model.setCurrentVideo(index)
            assertEquals("asset:///03.mp4", model.currentPath)
        }
    }
}
