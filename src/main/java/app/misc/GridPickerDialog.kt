/*
 * Binds the search engine picker layout. It optionally adds horizontal margins to the card, fills
 * a four-column grid with the engines, and attaches an EngineSelectListener that applies the
 * tapped engine and dismisses this dialog. The RecyclerView is kept in a field after binding.
 */
package app.misc

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MenuItemAdapter
import app.browser.viewmodel.SuggestionViewModel
import app.dialog.DialogBuilder
import app.search.suggest.SearchEngine
import app.search.suggest.SearchEngineManager
import app.update.UpdateCheckBase
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

class GridPickerDialog(
    val cardStyle: Boolean,
    val activity: android.app.Activity,
    val items: ArrayList<SearchEngine>,
    val selectionCallback: SuggestionViewModel,
    val settings: SearchEngineManager,
    val onPicked: ((String) -> Unit)?
) : OnBindView<DialogBuilder>(R.layout.fragment_engine_list) {
    var recyclerView: RecyclerView? = null

    override fun onBind(dialog: DialogBuilder, view: View) {
        val recyclerView = view.findViewById(R.id.engines_rv) as RecyclerView?
        this.recyclerView = recyclerView

        // In card style the card gets equal left and right margins from the unit_size_20
        // dimension; otherwise the layout's own margins stay.
        if (cardStyle) {
            val cardView = view.findViewById<CardView>(R.id.root_card)
            val padding = activity.resources.getDimensionPixelSize(R.dimen.unit_size_20)
            val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = padding
            params.rightMargin = padding
            cardView.layoutParams = params
        }

        val adapter = MenuItemAdapter(3)
        // The listener receives the same list the adapter shows, so a tapped position indexes the
        // matching engine.
        adapter.itemClickListener = EngineSelectListener(
            items = items,
            context = activity,
            historyCallback = selectionCallback,
            settings = settings,
            onSelected = onPicked,
            dialog = dialog
        )

        // Four columns.
        val layoutManager = GridLayoutManager(activity, 4)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // Items are set after the layout manager and adapter are attached; if engines_rv is
        // missing, the adapter is still filled but never shown.
        adapter.setItems(items)
    }
}
