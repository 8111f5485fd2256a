/*
 * Each get() call returns a new AppInjector whose application is the app given to the constructor.
 */
package app.base

import dagger.hilt.android.internal.managers.ComponentSupplier

/** Builds the application component for Hilt's ApplicationComponentManager. */
class AppComponentSupplier(private val app: BaseApplication) : ComponentSupplier {
    override fun get(): Any = object : AppInjector {
        override val application: BaseApplication = app
    }
}
