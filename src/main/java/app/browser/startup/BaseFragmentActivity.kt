package app.browser.startup

import androidx.lifecycle.ViewModelProvider
import app.component.ComponentHolder
import app.ui.BaseActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager

/**
 * Base of the screens that host one fragment in their layout. Its fragments are Hilt fragments, so it
 * carries the activity's component (built on first use from the application's, as Hilt does).
 */
abstract class BaseFragmentActivity : BaseActivity(), ComponentHolder {

    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** View models with constructor arguments come from the component. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
