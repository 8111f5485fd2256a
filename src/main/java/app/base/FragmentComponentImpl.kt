/*
 * Every fragment component built on this class shares the single AppComponent.app. Through
 * categoryCallbacksProvider, all of them reach the same SearchEngineManager.
 */
package app.base

import app.search.suggest.SearchEngineManager
import app.settings.ComponentEntryPoint
import app.settings.ComponentFragmentEntryPoint
import app.settings.FragmentEntryPoint
import app.settings.LazyViewFinder
import app.settings.LegacyViewBindingEntryPoint
import app.settings.ViewBindingEntryPoint
import javax.inject.Provider

/**
 * The fragment component handed to the settings fragments; each Hilt fragment base casts it to its
 * own entry point. It gives access to the application component, whose providers hand out the
 * shared objects.
 */
open class FragmentComponentImpl(@JvmField val appComponent: AppComponent) :
    ViewBindingEntryPoint,
    ComponentEntryPoint,
    ComponentFragmentEntryPoint,
    FragmentEntryPoint,
    LazyViewFinder,
    LegacyViewBindingEntryPoint {

    /**
     * Application-wide providers. The search-engine holder is created once and shared.
     */
    class AppComponent(holder: () -> SearchEngineManager) {
        /**
         * The holder function runs at most once, on the first provider get, under the default
         * synchronized lazy; later gets return that same instance.
         */
        private val shared by lazy(holder)

        @JvmField
        val categoryCallbacksProvider: Provider<SearchEngineManager> = Provider { shared }

        /**
         * Creating app does not create the manager; that waits for the first get.
         */
        companion object {
            /** The one application component of the process. */
            @JvmStatic
            val app = AppComponent { SearchEngineManager() }
        }
    }
}
