package app.util

import app.browser.viewmodel.SuggestionViewModel
import app.dialog.DialogBuilder
import app.misc.GridPickerDialog
import android.view.View
import android.app.Activity
import android.content.Context
import app.misc.AppSettings
import app.search.suggest.SearchEngine
import app.search.suggest.SearchEngineManager

/** Gives the search engine the user chose in the settings. */
object SearchEngineFactory {
    @JvmStatic
    fun create(context: Context, manager: SearchEngineManager): SearchEngine =
        manager.getDefaultEngine(context, AppSettings.SEARCH_ENGINE)

    /**
     * Lets the user pick the search engine from a grid of the engines (GridPickerDialog). The pick
     * is saved, handed to the view model and reported by name to callback. rootView is the row that
     * was tapped; without an engine manager the built-in engines are offered.
     */
    @JvmStatic
    fun openSearch(
        activity: Activity,
        rootView: View,
        engineManager: SearchEngineManager?,
        dialogViewModel: SuggestionViewModel,
        isSettingsScreen: Boolean,
        callback: (Any?) -> Any?
    ) {
        val manager = engineManager ?: SearchEngineManager()
        DialogBuilder.show(
            GridPickerDialog(isSettingsScreen, activity, ArrayList(manager.engines), dialogViewModel, manager) { name -> callback(name) }
        )
    }
}
