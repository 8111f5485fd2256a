/*
 * Defines the application-level component as an interface whose default methods do the providing.
 * The database and HTTP client come from process-wide holders, and retainedComponentBuilder starts
 * the chain that builds the retained, activity and fragment components from this one.
 */
package app.base

import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.ppa.AndroidApplication
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent
import okhttp3.OkHttpClient

/** The application's component: what the application-level injector offers. */
interface AppInjector : GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    /** The application this component was built for. */
    val application: BaseApplication

    /** The app's database, one per process. */
    fun appDatabase(): AppDatabase = AppDatabase.getInstance(application)

    /** The app's HTTP client, configured on first use (AndroidApplication.httpClientLazy). */
    fun okHttpClient(): OkHttpClient {
        // Read only so that AndroidApplication's lazy client setup runs before the shared
        // NetClient client is returned.
        AndroidApplication.httpClientLazy.value
        return app.net.NetClient.okHttpClient
    }

    /** The app keeps Hilt's fix for Fragment.getContext() after detach on. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * A new builder per call, each bound to this component.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = RetainedComponent.Builder(this)
}
