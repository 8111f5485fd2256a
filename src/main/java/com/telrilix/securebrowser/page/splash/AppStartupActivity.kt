/*
 * Splash screen that draws edge to edge behind transparent system bars, then hands the startup
 * sequence to StartupDelayTask on the main thread. openDeployActivity is the exit that replaces
 * this screen with FirebaseDeployActivity.
 */
package com.telrilix.securebrowser.page.splash

import app.misc.AppPrefs
import app.startup.ui.StartupDelayTask
import app.ui.BaseActivity

import com.gyf.immersionbar.ImmersionBar
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import com.telrilix.securebrowser.ppa.AndroidApplication

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class AppStartupActivity : BaseActivity() {
    @JvmField
    val startupPending = AtomicBoolean(true)
    @JvmField
    val startupHandled = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            barParams.statusBarColor = Color.TRANSPARENT
            barParams.navigationBarColor = Color.TRANSPARENT
            barParams.fullScreen = true
            init()
        }
        super.onCreate(savedInstanceState)

        // MainScope runs on the main dispatcher, so the task executes on the UI thread and
        // receives this activity.
        MainScope().launch {
            StartupDelayTask(this@AppStartupActivity).run()
        }
    }

    fun openDeployActivity() {
        AndroidApplication.instance
        // The push-configured flag is stored before the next screen starts.
        AppPrefs.isPushConfigured = true
        startActivity(Intent(this, FirebaseDeployActivity::class.java))
        finish()
        // Zero enter and exit animations make the switch to the next screen instant.
        overridePendingTransition(0, 0)
    }

}
