/*
 * Reads and writes one boolean in the app's private "preferences" file that records whether the
 * privacy dialog has been shown.
 */
package talvovex.org.baduanjin.util

import android.content.Context

object SharedPreferencesUtils {
    private const val USER_PRIVACY_SHOWED = "user-privacy-showed"
    private const val PREFERENCE_NAME = "preferences"

    fun getUserPrivacyShowed(context: Context): Boolean {
        val pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Returns false when the key was never written, as on a first launch.
        return pref.getBoolean(USER_PRIVACY_SHOWED, false)
    }

    fun saveUserPrivacyShowed(context: Context, showed: Boolean) {
        val pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean(USER_PRIVACY_SHOWED, showed)
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply()
    }
}
