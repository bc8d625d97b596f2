// Stand-in for the maker's own library me.dangfeng.lib, which no registry here serves: the
// Application the app extends. The app logs through Timber, so a debug tree is planted here.
package me.dangfeng.lib.app

import android.app.Application
import timber.log.Timber

open class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }
}
