// Stand-in for the Toasty library, which no registry here serves: plain toasts of the given text.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    fun normal(context: Context, message: CharSequence): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT)

    /**
     * Same as normal in this stub, unlike Toasty, whose success toast is green with an icon.
     */
    fun success(context: Context, message: CharSequence): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
