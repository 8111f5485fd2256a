/*
 * Built by FragmentInjector.Builder from an activity component: the fragment is set, then build()
 * makes the component. The component inherits the shared application providers from
 * FragmentComponentImpl and forwards view-model factory requests to its activity.
 */
package app.base

import androidx.fragment.app.Fragment
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponent

/**
 * The component of one fragment (Hilt's fragment component): the entry points the app's Hilt fragment bases
 * cast it to, and the view models of the fragment made as its activity makes them.
 */
class FragmentInjector(
    val activityComponent: ActivityInjector,
    val fragment: Fragment
) : FragmentComponentImpl(FragmentComponentImpl.AppComponent.app), FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
    app.settings.ComponentEntryPoint, app.settings.ComponentFragmentEntryPoint, app.settings.ViewBindingEntryPoint,
    app.settings.FragmentEntryPoint, app.settings.LegacyViewBindingEntryPoint, app.download.ComponentEntryPoint,
    app.settings.LazyViewFinder, app.download.DownloadListFragment2_GeneratedInjector {

    /**
     * Delegating to the activity component gives the fragment the same view-model factory setup as
     * its activity.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        activityComponent.getHiltInternalFactoryFactory()

    class Builder(private val activityComponent: ActivityInjector) : FragmentComponentBuilder {
        private var fragment: Fragment? = null

        override fun fragment(fragment: Fragment): FragmentComponentBuilder {
            this.fragment = fragment
            return this
        }

        // fragment(...) must be called first; otherwise the !! throws a NullPointerException.
        override fun build(): FragmentComponent = FragmentInjector(activityComponent, fragment!!)
    }
}
