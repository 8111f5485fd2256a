/*
 * Sets up Hilt injection for the start-up screen and holds its state: flags for the config request
 * and its retry, the backup domain list, and accessors that route the splash ad and its image
 * through inherited members. The injection listener casts this to FirebaseDeployActivity, so any
 * other subclass fails there.
 */
package app.browser.startup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ActivityInjector
import app.component.ComponentHolder
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import kotlinx.coroutines.launch

/**
 * Base of the start-up screen: the state of the config request and of its retry, and the splash
 * image cached for the ad shown before the browser opens.
 */
abstract class AdDeployBaseActivity : AdSplashBaseActivity(), ComponentHolder {

    /** The activity's component, built on first use from the application's (as Hilt does). */
    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Registered here so the fields are injected as soon as the context is available.
        addOnContextAvailableListener {
            (generatedComponent() as ActivityInjector).injectFirebaseDeployActivity(this as FirebaseDeployActivity)
        }
    }

    /**
     * The lazy manager is made on the first call, and every caller gets the one component it
     * keeps.
     */
    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** View models with constructor arguments come from the component. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /** Set when the config request failed, so its finally step does not go on to the splash. */
    var configRequestFailed = false

    /** Set when the retried config sync succeeded. */
    var syncSucceeded = false

    /** The backup domains to retry the config sync with, each paired with its ping request. */
    fun getSyncList(): ArrayList<Any> = ArrayList(pingDomains())

    /** The splash ad picked at start-up (null: none); the ad image is loaded from it. */
    var splashScreenData: AppConfigBean.ScreenData?
        get() = screenData
        set(value) { screenData = value }

    /** Loads the image of the picked splash ad, so the end of the splash can show it. */
    suspend fun showSplash() {
        // Suspends until the logo load returns, unlike loadSplashAd, which launches the same load
        // and returns at once.
        loadLogoFile()
    }

    /** Fetches or reuses the cached image of the splash ad; logoPath holds it afterwards. */
    fun loadSplashAd() {
        // Launched in lifecycleScope, so the load is cancelled if the activity is destroyed first.
        lifecycleScope.launch { loadLogoFile() }
    }
}
