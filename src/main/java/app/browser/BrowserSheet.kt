/*
 * Callback that gives the area sheet the panel's views and whether the connection succeeded.
 */
package app.browser

import app.binding.ScreenBinding

/** The browser's area sheet, told when a (re)connection to an area has ended. */
interface BrowserSheet {
    fun onAreaResult(binding: ScreenBinding, connected: Boolean)
}
