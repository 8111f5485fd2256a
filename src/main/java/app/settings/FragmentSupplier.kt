/*
 * Acts as a function object whose kind selects what invoke produces. Kind 0 configures a
 * cancellable BookmarkDialog wired to an AllowlistClickAction and returns Unit. Kind 1 returns a
 * progress dialog. Any other kind returns the stored adblock settings. Callers must cast the Any
 * result to the type their kind implies.
 */
package app.settings

import action.AllowlistClickAction
import app.bitmap.DeployUtil
import app.bitmap.DialogCustomizer
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage
import app.dialog.BookmarkDialog
import app.dialog.DismissCallback
import com.telrilix.securebrowser.R

class FragmentSupplier(private val fragment: AllowlistSettingsFragment, private val kind: Int): () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val customizer = DialogCustomizer(fragment.getString(R.string.tts_engine_not_found_message), fragment, AllowlistClickAction(fragment, 2))
                BookmarkDialog.newInstance(customizer).apply {
                    setCancelable(true)
                    setDismissCallback(DismissCallback(6))
                }
                return Unit
            }
            1 -> {
                return DeployUtil.createProgressDialog(fragment.requireContext(), fragment.getString(R.string.abc_a11y_announce_button_in))
            }
            else -> {
                val context = fragment.requireContext()
                // Falls back to default settings when storage has none saved. The `!!` throws only
                // if the defaults are null as well.
                return (AdblockHelper.get().storage.load() ?: AdblockSettingsStorage.getDefaultSettings(context))!!
            }
        }
    }
}
