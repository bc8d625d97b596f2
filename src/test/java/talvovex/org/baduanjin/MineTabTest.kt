/*
 * Checks the Mine tab's practice record and its agreement links. setUp opens the tab under a UTC
 * default zone so formatted times are fixed, and tearDown puts the machine's zone back and resets
 * the database. record() reads the total, first and last texts in that order.
 */
package talvovex.org.baduanjin

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talvovex.org.baduanjin.db.MyDb
import talvovex.org.baduanjin.db.model.PractiseHistory
import talvovex.org.baduanjin.view.activity.HomeActivity

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    /**
     * Taken when JUnit builds the test instance, before setUp switches to UTC, so it holds the
     * zone to restore.
     */
    private val zone = DateTimeZone.getDefault()
    private val controller = Robolectric.buildActivity(HomeActivity::class.java)

    @Before
    fun setUp() {
        DateTimeZone.setDefault(DateTimeZone.UTC)
        controller.setup()
        controller.get().findViewById<View>(R.id.navigation_notifications).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        DateTimeZone.setDefault(zone)
        resetDb()
    }

    private fun text(id: Int) = controller.get().findViewById<TextView>(id).text.toString()

    private fun record() = listOf(
        text(R.id.fragment_practice_record_total),
        text(R.id.fragment_practice_record_first),
        text(R.id.fragment_practice_record_last))

    @Test
    fun recordShowsNoneThenCountAndTimesOnResume() {
        assertEquals(listOf("0次", "你还从未练习过哦", "你还从未练习过哦"), record())

        val dao = MyDb.myDb(RuntimeEnvironment.getApplication())!!.practiseHistoryDao()!!
        // The rows are inserted out of order, so first and last must come from the times, not from
        // insertion order. 1_600_000_000_000 ms shows as 2020年09月13日 12:26:40 in UTC and
        // 1_700_000_000_000 ms as 2023年11月14日 22:13:20. The middle time only adds to the count of
        // 3.
        for (time in listOf(1_650_000_000_000, 1_600_000_000_000, 1_700_000_000_000)) {
            dao.insertHistories(PractiseHistory().also { it.time = time })
        }
        // The new rows are expected to show only once the tab re-reads its record on resume, hence
        // the pause and resume.
        controller.pause().resume()
        assertEquals(listOf("3次", "2020年09月13日 12:26:40", "2023年11月14日 22:13:20"), record())
    }

    @Test
    fun linksOpenAgreementAndPrivacyDialogs() {
        for ((link, title) in listOf(
                R.id.fragment_mine_user_agreement to "用户协议",
                R.id.fragment_mine_privacy_policy to "隐私政策")) {
            controller.get().findViewById<View>(link).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // The stub's dialogs are AppCompat AlertDialogs, whose title view has this id.
            assertEquals(title, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
            dialog.dismiss()
        }
    }
}
