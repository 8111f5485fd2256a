/*
 * Declares the three listener types that AdapterHelper calls. Each receives the adapter, the
 * tapped view and the row's binding position, and AdapterHelper never calls them with NO_POSITION.
 */
package app.adapter

import android.view.View

/** Told when a row of an AdapterHelper is tapped. */
interface ItemClickCallback {
    fun onItemClick(adapter: AdapterHelper, view: View, position: Int)
}

/** The same row-tap callback under the name some listeners use. */
typealias ViewClickCallback = ItemClickCallback

/** Told when a row of an AdapterHelper is long-pressed; true consumes the press. */
interface ItemLongClickCallback {
    fun onItemLongClick(adapter: AdapterHelper, view: View, position: Int): Boolean
}

/** Told when a registered child view of a row is tapped. */
interface ItemChildClickCallback {
    fun onItemChildClick(adapter: AdapterHelper, view: View, position: Int)
}
