/*
 * Main screen that links a bottom navigation bar and the action bar to the navigation host. It
 * also shows the user agreement dialog on first launch. The three menu destinations are set as top
 * level, so the action bar shows no Up button on any of them.
 */
package talvovex.org.baduanjin.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import talvovex.org.baduanjin.R
import talvovex.org.baduanjin.util.SharedPreferencesUtils
import me.dangfeng.lib.app.UserAgreementDialogUtil

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications
        ).build()
        // The nav host must already be in the inflated layout, so this lookup has to come after
        // setContentView.
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(navView, navController)
        // The flag is saved right after the dialog is requested, whatever the user then does with
        // it, so later launches skip the dialog.
        if (!SharedPreferencesUtils.getUserPrivacyShowed(this)) {
            UserAgreementDialogUtil.dialogWhenEnter(this)
            SharedPreferencesUtils.saveUserPrivacyShowed(this, true)
        }
    }
}
