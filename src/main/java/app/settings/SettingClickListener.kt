/*
 * Handles rows of the ad-block settings list. onClick binds a row's view by kind; invoke performs
 * the action. Kind 0 toggles ad blocking in the engine, the saved settings and AppSettings. Kinds
 * 1 and 2 open other fragments by name in a frame activity.
 */
package app.settings

import android.view.View
import com.hjq.toast.Toaster
import app.misc.AppSettings
import misc.MiscEvents
import app.model.SettingItemListener
import app.model.TitleItem
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage
import app.util.ItemBinder
import com.telrilix.securebrowser.R

class SettingClickListener(private val fragment: AdBlockSettingsFragment, private val kind: Int): SettingItemListener {
    override fun onClick(item: Any?, view: View) {
        when (kind) {
            // Kind 0 expects a Boolean item (the switch state); any other kind expects a
            // TitleItem. A wrong type throws ClassCastException.
            0 -> ItemBinder.bindSwitch(item as Boolean, view)
            else -> ItemBinder.bindTitle(item as TitleItem, view)
        }
    }

    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val profile = item as Boolean
                // The engine is null when the helper is not yet initialized. In that case the
                // toggle is ignored: nothing is saved and no toast or event is sent.
                val engine = AdblockHelper.get().takeUnless { !it.isInit }?.provider?.engine
                if (engine != null) {
                    engine.setEnabled(profile)
                    val context = fragment.requireContext()
                    // Loads the saved settings or defaults, flips the enabled flag and writes it
                    // back, so the choice persists alongside the live engine change.
                    val saved = (AdblockHelper.get().storage.load()
                        ?: AdblockSettingsStorage.getDefaultSettings(context))!!
                    saved.setAdblockEnabled(profile)
                    AdblockHelper.get().storage.save(saved)
                    AppSettings.adblockEnabled = profile
                    // The toast names the new state, with the chosen string depending on the
                    // profile flag.
                    Toaster.show(fragment.getString(R.string.lib_adb_adblock_is_enabled, fragment.getString(if (profile) R.string.host_count_result_disabled else R.string.accounts_missing)))
                    MiscEvents.settingChanged.tryEmit("adblock_item")
                }
            }
            1 -> fragment.startFrameActivity("AdBlockRuleListFragment", true)
            else -> fragment.startFrameActivity("AdBlockWhiteListSettingFragment", true)
        }
    }
}
