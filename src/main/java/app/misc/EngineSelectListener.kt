/*
 * Applies a search engine tapped in the picker grid. An entry whose name equals the
 * default_menu_app_name string is ignored; any other entry is written to
 * AppSettings.SEARCH_ENGINE, turned into an engine by the factory, set as the view model's
 * default, confirmed with a toast, reported to the optional callback, and then the dialog is
 * dismissed.
 */
package app.misc

import android.view.View
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.browser.viewmodel.SuggestionViewModel
import app.dialog.DialogBuilder
import app.search.suggest.SearchEngine
import app.search.suggest.SearchEngineManager
import app.update.UpdateCheckBase
import app.util.SearchEngineFactory
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R

class EngineSelectListener(
    val items: ArrayList<SearchEngine>,
    val context: android.app.Activity,
    val historyCallback: SuggestionViewModel,
    val settings: SearchEngineManager,
    val onSelected: ((String) -> Unit)?,
    val dialog: DialogBuilder
) : ItemClickCallback {

    override fun onItemClick(helper: AdapterHelper, view: View, position: Int) {
        val item = items[position]
        if (context.getString(R.string.default_menu_app_name) == item.name) return

        val name = item.name
        // The global setting is written before the factory call, which comes next in the sequence.
        AppSettings.SEARCH_ENGINE = name

        val engine = SearchEngineFactory.create(context, settings)
        historyCallback.setDefaultEngine(engine)
        Toaster.show(context.getString(R.string.engine_selected, name))

        onSelected?.invoke(name)
        dialog.dismiss()
    }
}
