/*
 * Receiver for a result handed back by another screen; the result may be null.
 */
package app.pages

/** A screen that takes a result handed back to it, e.g. from a page it opened. */
interface PageHost {
    fun onPageResult(result: Any?)
}
