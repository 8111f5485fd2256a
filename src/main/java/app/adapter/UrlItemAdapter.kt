/*
 * Exposes the callback that opens the URL of a tapped row.
 */
package app.adapter

/** A list that opens a tapped row's URL. */
interface UrlItemAdapter {
    val onUrlClick: (String) -> Unit
}
