package app.util

import app.browser.viewmodel.SuggestionViewModel
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.app.Activity
import android.content.Context
import app.misc.AppSettings
import app.search.suggest.SearchEngine
import app.search.suggest.VpnScopeHolder

/** Gives the search engine the user chose in the settings. */
object SearchEngineFactory {
    @JvmStatic
    fun create(context: Context, manager: VpnScopeHolder): SearchEngine =
        manager.getDefaultEngine(context, AppSettings.SEARCH_ENGINE)

    /**
     * Lets the user pick the search engine from a list with the one in use checked. The pick is
     * saved, handed to the view model and reported by name to callback. rootView is the row that
     * was tapped; without an engine manager the built-in engines are offered.
     */
    @JvmStatic
    fun openSearch(
        activity: Activity,
        rootView: View,
        engineManager: VpnScopeHolder?,
        dialogViewModel: SuggestionViewModel,
        isSettingsScreen: Boolean,
        callback: (Any?) -> Any?
    ) {
        val manager = engineManager ?: VpnScopeHolder()
        val engines = manager.engines
        val current = manager.getDefaultEngine(activity, AppSettings.SEARCH_ENGINE)
        val names = engines.map { it.name }.toTypedArray()
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(names, engines.indexOf(current)) { dialog, which ->
                val engine = engines[which]
                AppSettings.SEARCH_ENGINE = engine.name
                dialogViewModel.setSearchEngine(engine)
                callback(engine.name)
                dialog.dismiss()
            }
            .show()
    }
}
