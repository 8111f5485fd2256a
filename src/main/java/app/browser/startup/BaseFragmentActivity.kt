/*
 * Gives fragment-hosting screens the update check from UpdateCheckBase plus the Hilt component and
 * view model factory their injected fragments need.
 */
package app.browser.startup

import androidx.lifecycle.ViewModelProvider
import app.component.ComponentHolder
import app.update.UpdateCheckBase
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager

/**
 * Base of the screens that host one fragment in their layout. It can check for an app update (the
 * About page asks its host for that) and keeps the plain status bar. Its fragments are Hilt
 * fragments, so it carries the activity's component (built on first use from the application's,
 * as Hilt does).
 */
abstract class BaseFragmentActivity : UpdateCheckBase(), ComponentHolder {

    private val componentManager by lazy { ActivityComponentManager(this) }

    /**
     * The component comes from the lazy manager, so it is made on the first call and not before.
     */
    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Left empty, so the base class's status bar setup is replaced by nothing.
     */
    override fun initStatusBar() {}

    /** View models with constructor arguments come from the component. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
