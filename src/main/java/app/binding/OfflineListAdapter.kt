/*
 * Adapter for the offline page list, built on the delegate registry of BaseSelectableAdapter.
 * setup() registers the page row delegate, the header delegate and the fallback. Check changes
 * reported by the CheckHelper reach selectionListener through onCheckChanged. checkHelper must be
 * replaced before setup(), because the row delegate is handed the instance current at that call.
 */
package app.binding

import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseSelectableAdapter
import app.misc.FallbackDelegate
import app.selection.CheckHelper

/** The offline page list. In selection mode a row tap checks the page instead of opening it. */
open class OfflineListAdapter : BaseSelectableAdapter() {
    var selectionMode = false

    /** Keeps which pages are checked; the screen gives its own before setup(). */
    var checkHelper = CheckHelper()

    /** Told when a page is checked or unchecked. */
    var selectionListener: ((Any?, Boolean) -> Unit)? = null

    /** Drawn between the rows of the list this adapter is attached to. */
    var divider: RecyclerView.ItemDecoration? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The divider is added only here, so it must be set before the adapter is attached; a
        // later assignment does not reach an already attached list.
        divider?.let { recyclerView.addItemDecoration(it) }
    }

    /** Told when a long press starts checking pages. */
    var selectionListenerLong: ((Any?, Boolean) -> Unit)? = null

    /** Registers the page rows (10), the date headers (11) and the fallback for other items. */
    fun setup() {
        addDelegate(10, FileListDelegate(this, checkHelper, 1))
        addDelegate(11, HeaderDelegate(1))
        fallbackDelegate = FallbackDelegate(9)
    }

    /**
     * Every check change is forwarded with its item and new state.
     */
    override fun onCheckChanged(helper: CheckHelper, item: Any, checked: Boolean) {
        selectionListener?.invoke(item, checked)
    }
}
