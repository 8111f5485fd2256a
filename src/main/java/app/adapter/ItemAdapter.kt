/*
 * Exposes the callback that receives the item of a tapped row, which may be null.
 */
package app.adapter

/** A list adapter that reports a tapped row's item. */
interface ItemAdapter {
    val onItemClick: (Any?) -> Unit
}
