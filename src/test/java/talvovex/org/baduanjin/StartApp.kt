/*
 * Launches HomeActivity once under native graphics and reports what it shows. It prints the action
 * bar title, then every shown non-empty TextView found by a depth-first walk of the window, then
 * the same for a showing dialog. Finally it saves a PNG of the activity's window.
 */
package talvovex.org.baduanjin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import talvovex.org.baduanjin.view.activity.HomeActivity
import java.io.File
import android.os.Looper

/**
 * The app's start, not a test (surefire leaves it out): Robolectric creates the manifest's
 * application, then the launcher activity; the screen's texts are printed, then those of a dialog that shows over it, and a picture of it is
 * saved to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Lets posted start-up work, such as the first tab and the entry dialog, finish before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Title: " + activity.supportActionBar?.title)
        printTexts(root)
        // takeIf skips a dialog that was already dismissed, since getLatestDialog still returns
        // it.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog:")
            printTexts(it.window!!.decorView)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Draws only the activity's window; a dialog has its own window, so it is not in the
        // picture.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, whose target folder must already exist.
        // PNG ignores the quality value of 100.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/screen.png")
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("Text: " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
