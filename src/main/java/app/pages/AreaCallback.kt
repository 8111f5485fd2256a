/*
 * Takes a connection result as two untyped values and tells the sheet whether the area is
 * connected; kind 2 first refreshes the shown area name.
 */
package app.pages

import app.binding.ScreenBinding
import app.browser.BrowserSheet
import app.misc.AppPrefs

/**
 * The result of an area (re)connection, as VpnStarter reports it: (server info or null, flag).
 * kind 2 shows the stored area's name on the sheet and tells it whether the connection stands.
 */
class AreaCallback(
    private val kind: Int,
    private val sheet: BrowserSheet,
    private val binding: ScreenBinding
) : (Any?, Any?) -> Unit {
    override fun invoke(serverInfo: Any?, flag: Any?) {
        // (info, false) or (info, null) count as connected; (info, true) or a null info do not.
        val connected = serverInfo != null && flag != true
        if (kind == 2) {
            binding.areaName.text = AppPrefs.area.name
        }
        sheet.onAreaResult(binding, connected)
    }
}
