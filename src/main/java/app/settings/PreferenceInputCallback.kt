/*
 * Receives the text entered in a proxy settings dialog, saves it to the AppPrefs field picked by
 * kind (0 host, 1 port, 2 username, anything else password), then rebuilds the fragment's list so
 * the row shows the new value.
 */
package app.settings

import app.misc.AppPrefs

class PreferenceInputCallback(private val fragment: ProxySettingsFragment, private val kind: Int) : (String) -> Unit {

    override fun invoke(inputText: String) {
        when (kind) {
            0 -> {
                AppPrefs.host = inputText
                fragment.getAdapter().updateItems(fragment.buildItems())
            }
            1 -> {
                // Empty input is stored as port 0, which the port dialog shows again as an empty
                // field.
                AppPrefs.port = if (inputText.isEmpty()) {
                    0
                } else {
                    inputText.toInt()
                }
                fragment.getAdapter().updateItems(fragment.buildItems())
            }
            2 -> {
                AppPrefs.username = inputText
                fragment.getAdapter().updateItems(fragment.buildItems())
            }
            else -> {
                AppPrefs.password = inputText
                fragment.getAdapter().updateItems(fragment.buildItems())
            }
        }
    }
}
