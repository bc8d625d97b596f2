/*
 * Checks, through Robolectric, how HomeActivity starts and moves between its three bottom tabs.
 * Each test builds a fresh activity and reads its action bar, bottom menu, dialogs and log output.
 * Tab clicks take effect only after the main looper is idled, and currentFragment then reads the
 * nav host's current destination. After each test, resetDb closes the database singleton so that
 * the next test's application opens its own.
 */
package talvovex.org.baduanjin

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import talvovex.org.baduanjin.view.activity.HomeActivity
import talvovex.org.baduanjin.view.fragment.MineFragment
import talvovex.org.baduanjin.view.fragment.MusicFragment
import talvovex.org.baduanjin.view.fragment.VideoListFragment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @After
    fun tearDown() = resetDb()

    @Test
    fun startsHomeWithActionBarAndThreeTabs() {
        val activity = Robolectric.setupActivity(HomeActivity::class.java)
        // The ad SDK stub always answers init with onInitFail, so a start without this log line
        // means the failure went unreported.
        assertTrue(ShadowLog.getLogs().any { it.msg == "ad init fail" })
        assertEquals("视频", activity.supportActionBar!!.title.toString())
        val menu = activity.findViewById<BottomNavigationView>(R.id.nav_view).menu
        // Order counts here: home, dashboard, then notifications, as the ids sit in the menu.
        assertEquals(
            listOf(R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications),
            (0 until menu.size()).map { menu.getItem(it).itemId })
    }

    @Test
    fun bottomBarSwitchesTabsAndTitle() {
        val activity = Robolectric.setupActivity(HomeActivity::class.java)
        val tabs = listOf(
            Triple(R.id.navigation_dashboard, MusicFragment::class.java, "音乐"),
            Triple(R.id.navigation_notifications, MineFragment::class.java, "我的"),
            Triple(R.id.navigation_home, VideoListFragment::class.java, "视频"))
        // Visits the two other tabs and then returns to home, so switching back to the first tab
        // is checked as well.
        for ((id, fragment, title) in tabs) {
            activity.findViewById<android.view.View>(id).performClick()
            // Navigation work is posted to the main looper, so without idling the fragment and
            // title would still be the old ones.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(fragment.isInstance(currentFragment(activity)))
            assertEquals(title, activity.supportActionBar!!.title.toString())
        }
    }

    @Test
    fun agreementDialogShowsOnFirstLaunchOnly() {
        Robolectric.setupActivity(HomeActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        Robolectric.setupActivity(HomeActivity::class.java)
        // getLatestDialog keeps the last dialog shown, so a dialog from the second launch would be
        // a new object here.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun eachTabLoadsItsBannerAndLogsTheOutcome() {
        val activity = Robolectric.setupActivity(HomeActivity::class.java)
        for (id in listOf(R.id.navigation_dashboard, R.id.navigation_notifications)) {
            activity.findViewById<android.view.View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The test runs plant a debug tree per application, so each line may show more than once.
        val tags = ShadowLog.getLogs().filter { it.msg.startsWith("onLoadFailed") }
            .map { it.tag.substringBefore('$') }.distinct()
        // Expected in order of first logging, with video at start and then music and mine in click
        // order. Cutting at '$' folds the tags of nested listener classes into their fragment's
        // name.
        assertEquals(listOf("VideoListFragment", "MusicFragment", "MineFragment"), tags)
    }
}
