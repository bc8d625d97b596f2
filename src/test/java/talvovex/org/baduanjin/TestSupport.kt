/*
 * Helpers shared by the tests: resetting the database singleton, advancing the paused main looper
 * in small steps, and finding the fragment the nav host shows.
 */
package talvovex.org.baduanjin

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Shadows.shadowOf
import talvovex.org.baduanjin.db.MyDb
import java.time.Duration

/** The database singleton outlives each test's application: close it and let the next test open its own. */
fun resetDb() {
    // Reads MyDb's static field myDb by reflection, so get and set take null as the receiver.
    val field = MyDb::class.java.getDeclaredField("myDb").apply { isAccessible = true }
    (field.get(null) as MyDb?)?.close()
    field.set(null, null)
}

/** Runs the clock in 10 ms steps, giving the player's threads time to follow, until done() or ms pass. */
fun runClock(ms: Long, done: () -> Boolean = { false }) {
    val looper = shadowOf(Looper.getMainLooper())
    var passed = 0L
    while (passed < ms && !done()) {
        looper.idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
        // Time is counted on the looper's clock: runClock(600) makes 60 steps with about 120 ms of
        // real sleep.
        passed += 10
    }
}

fun currentFragment(activity: FragmentActivity): Fragment? =
    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment
