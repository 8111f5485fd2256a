/*
 * Plays the parts of Hilt's generated components by hand. ActivityInjector fills the fields of
 * FirebaseDeployActivity and BrowserActivity from the app component, which it reaches through the
 * retained component. It also hands fragments a FragmentInjector builder and gives Hilt's view
 * model factory the keys and builder of ViewModelInjector. ViewModelInjector maps each view model
 * class to a provider built on the app database. KEYS names the classes this component makes and
 * the provider map supplies them, so the two list the same four classes.
 */
package app.base

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.ItemCountsViewModel
import app.browser.viewmodel.BrowserStatsViewModel
import app.browser.viewmodel.SiteListSyncer
import app.search.suggest.SearchEngineManager
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * The component of one activity (Hilt's activity component): it fills the injected fields of the
 * app's screens and makes the view models that take constructor arguments.
 */
class ActivityInjector(
    val retained: RetainedComponent,
    val activity: Activity
) : ActivityComponent, GeneratedComponent, DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    /**
     * The app component is reached through the retained component on every access.
     */
    private val app: AppInjector get() = retained.app

    /** The start-up screen: the user-agent DAO its pipeline seeds, and the app's HTTP client set up. */
    fun injectFirebaseDeployActivity(activity: FirebaseDeployActivity) {
        // The returned client is not stored on this screen; only the call is made.
        activity.uaDao = app.appDatabase().uaDao()
        app.okHttpClient()
    }

    /** The browser screen: its user-agent and downloads DAOs, HTTP client and search engine holder. */
    fun injectBrowserActivity(activity: BrowserActivity) {
        activity.uaDao = app.appDatabase().uaDao()
        activity.downloadsDao = app.appDatabase().downloadDao()
        activity.okHttpClient = app.okHttpClient()
        // A new SearchEngineManager is made on every injection and is not shared with other
        // activities.
        activity.sessionStore = SearchEngineManager()
    }

    /**
     * Fragment components are built from this activity component.
     */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = FragmentInjector.Builder(this)

    /**
     * Hilt's default factory uses KEYS to tell which view models this component makes, and uses
     * the builder to make a ViewModelInjector when one is requested.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            ViewModelInjector.KEYS, ViewModelInjector.Builder(app)
        )

    /**
     * Hilt calls activity() and then build(); the retained component is fixed when the builder is
     * made.
     */
    class Builder(private val retained: RetainedComponent) : ActivityComponentBuilder {
        private var activity: Activity? = null

        override fun activity(activity: Activity): ActivityComponentBuilder {
            this.activity = activity
            return this
        }

        // build throws NullPointerException if activity() was not called first.
        override fun build(): ActivityComponent = ActivityInjector(retained, activity!!)
    }
}

/** The component of one view model (Hilt's view model component): the view models built with arguments. */
class ViewModelInjector(
    private val app: AppInjector,
    val savedStateHandle: SavedStateHandle?,
    val viewModelLifecycle: ViewModelLifecycle?
) : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * Each provider makes a new view model on every get, and all four take the app database.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
        SiteListSyncer::class.java to Provider<ViewModel> { SiteListSyncer(app.appDatabase()) },
        BrowserViewModel::class.java to Provider<ViewModel> { BrowserViewModel(app.appDatabase()) },
        ItemCountsViewModel::class.java to Provider<ViewModel> { ItemCountsViewModel(app.appDatabase()) },
        BrowserStatsViewModel::class.java to Provider<ViewModel> { BrowserStatsViewModel(app.appDatabase()) }
    )

    /**
     * No view model is made through assisted injection.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    /**
     * Collects the saved state handle and the lifecycle that Hilt passes in before build.
     */
    class Builder(private val app: AppInjector) : ViewModelComponentBuilder {
        private var handle: SavedStateHandle? = null
        private var lifecycle: ViewModelLifecycle? = null

        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder {
            this.handle = handle
            return this
        }

        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder {
            this.lifecycle = lifecycle
            return this
        }

        // A handle or lifecycle that was not set stays null in the built component.
        override fun build(): ViewModelComponent = ViewModelInjector(app, handle, lifecycle)
    }

    companion object {
        /** The view models this component makes. */
        val KEYS: Map<Class<*>, Boolean> = mapOf(
            SiteListSyncer::class.java to true,
            BrowserViewModel::class.java to true,
            ItemCountsViewModel::class.java to true,
            BrowserStatsViewModel::class.java to true
        )
    }
}
