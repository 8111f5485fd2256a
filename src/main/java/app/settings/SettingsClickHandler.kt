/*
 * Handles the rows of the proxy settings list, with one instance per row kind. invoke runs the
 * row's action: kind 0 opens a dialog built by StartupDialogCustomizer, kinds 1 to 4 open a text
 * dialog prefilled with the current host, port, username or password, and any other kind restarts
 * the proxy test. Each text dialog gets a PreferenceInputCallback whose kind is the row kind minus
 * one, so the entered text goes to the matching preference and the list is rebuilt. onClick binds
 * the row's item to its view.
 */
package app.settings

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.EditableState
import app.util.ItemBinder
import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder
import app.dialog.DismissCallback
import kotlinx.coroutines.launch
import app.model.InfoItem
import app.model.SettingItemListener
import app.model.TitleItem
import app.misc.AppPrefs
import app.misc.EditTextDialog
import app.startup.ui.StartupDialogCustomizer

class SettingsClickHandler(private val fragment: ProxySettingsFragment, private val kind: Int) : SettingItemListener {

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                DialogBuilder.show(StartupDialogCustomizer(fragment))
                    .apply {
                        setCancelable(true)
                        setMaskColor(fragment.requireContext().getColor(R.color.accent))
                        refreshUI()
                        align = 6
                        refreshUI()
                        setDialogLifecycleCallback(DismissCallback(8))
                    }
            }
            1 -> {
                val context = fragment.requireContext()
                val oldValue = AppPrefs.host
                BookmarkDialog.show(EditTextDialog(fragment.getString(R.string.proxy_host), fragment.getString(R.string.hint_proxy_host), oldValue, PreferenceInputCallback(fragment, 0), "ip", EditableState(false), context)).setCancelable(true)
            }
            2 -> {
                val context = fragment.requireContext()
                val oldValue = AppPrefs.port
                // Port 0 is prefilled as an empty field, matching PreferenceInputCallback, which
                // stores empty input as 0.
                BookmarkDialog.show(EditTextDialog(fragment.getString(R.string.proxy_port), fragment.getString(R.string.hint_proxy_port), if (oldValue == 0) "" else oldValue.toString(), PreferenceInputCallback(fragment, 1), "port", EditableState(false), context)).setCancelable(true)
            }
            3 -> {
                val context = fragment.requireContext()
                val oldValue = AppPrefs.username
                BookmarkDialog.show(EditTextDialog(fragment.getString(R.string.proxy_username), fragment.getString(R.string.hint_proxy_username), oldValue, PreferenceInputCallback(fragment, 2), null, EditableState(false), context)).setCancelable(true)
            }
            4 -> {
                val context = fragment.requireContext()
                val oldValue = AppPrefs.password
                BookmarkDialog.show(EditTextDialog(fragment.getString(R.string.proxy_password), fragment.getString(R.string.hint_proxy_password), oldValue, PreferenceInputCallback(fragment, 3), null, EditableState(false), context)).setCancelable(true)
            }
            else -> {
                // Restart the proxy connection test, dropping any test still running
                fragment.loadJob?.cancel()
                // Launching in lifecycleScope ties the test to the fragment's lifecycle, so it is
                // cancelled when the fragment is destroyed; the job is kept so the next click can
                // cancel it first.
                fragment.loadJob = fragment.lifecycleScope.launch { fragment.testProxy() }
            }
        }
    }

    override fun onClick(o: Any?, view: View) {
        when (kind) {
            // Row kinds 0 to 4 carry an InfoItem and the rest a TitleItem; any other item type
            // makes the cast throw ClassCastException.
            0, 1, 2, 3, 4 -> ItemBinder.bind(o as InfoItem, view)
            else -> ItemBinder.bind(o as TitleItem, view)
        }
    }
}
