/*
 * Shows the proxy settings as a list: proxy type, host, port, username, password and a test row.
 * Each interactive row has a SettingsClickHandler whose kind (0 to 5) selects the action. Values
 * come from AppPrefs, and rows other than the type row are disabled when the proxy type is 0.
 * buildItems can be called again to refresh the rows. Leaving the screen emits a "proxy_item"
 * settings-change event.
 */
package app.settings

import com.telrilix.securebrowser.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.FallbackAction
import app.binding.SettingsAdapter
import databinding.SettingsListBinding
import dialog.ConfirmDialog
import kotlinx.coroutines.Job
import app.misc.AppPrefs
import misc.MiscEvents
import app.model.DividerItem
import app.model.InfoItem
import app.model.TitleItem
import app.backpress.BackPressHandler
import app.util.FragmentUtils

class ProxySettingsFragment: HiltLegacyBindingFragment<SettingsListBinding>(), BackPressHandler {

    /**
     * Assigned only in initView; calling getAdapter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SettingsAdapter
    private val items: ArrayList<Any> = ArrayList()
    /**
     * Public so other code can hold and cancel the running proxy test.
     */
    var loadJob: Job? = null

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) = SettingsListBinding.inflate(inflater, container)

    override fun initView(savedInstanceState: Bundle?) {
        // buildItems returns the fragment's own items list, so the adapter and later rebuilds
        // share one list instance.
        val items = buildItems()
        adapter = SettingsAdapter(items, 2)
        binding.recyclerView.adapter = getAdapter()
    }

    fun getAdapter() = adapter

    /**
     * The change event is emitted before the activity closes, so listeners see it even though this
     * fragment is being torn down.
     */
    override fun onBackPressed(): Boolean {
        MiscEvents.settingChanged.tryEmit("proxy_item")
        FragmentUtils.activityOrNull(this)?.finish()
        return false
    }

    /**
     * A null error shows the success text; otherwise the error's message is put into the failure
     * text. A null message becomes the string "null" through toString().
     */
    fun showTestResult(error: Throwable?) {
        val message = run {
            if (error != null) {
                getString(R.string.keys_document_id_rot_warning, error.message.toString())
            } else {
                getString(R.string.height_limited)
            }
        }
        ConfirmDialog(
                message,
                getString(R.string.bitrate_low_message),
                onConfirm = FallbackAction(19),
                cancelable = true
        ).apply { show(this@ProxySettingsFragment.parentFragmentManager, "testProxyDialog") }
    }

    fun buildItems(): ArrayList<Any> {
        val items = this.items
        items.clear()
        val vpnStatusStore = AppPrefs
        // Proxy type 0 is treated as off; every dependent row gets isEnable = false in that case.
        val proxyEnabled = vpnStatusStore.proxyType() != 0
        // proxyType() indexes a three-entry label list, so only the values 0, 1 and 2 are valid;
        // any other value throws IndexOutOfBoundsException.
        val proxyTypes = listOf(
                getString(R.string.abs_dialog_button_positive), getString(R.string.badge_delay_seconds),
                getString(R.string.badge_delay_minutes)
        )[vpnStatusStore.proxyType()]
        items.add(InfoItem(getString(R.string.select_release), proxyTypes, SettingsClickHandler(this, 0)))
        // An empty host shows a shared placeholder string instead of an empty value.
        val httpProxy = vpnStatusStore.proxyHost().takeUnless { it.isEmpty() } ?: getString(R.string.abc_a11y_announce_window_in_fullscreen)
        items.add(InfoItem(getString(R.string.hw_decoder), httpProxy, SettingsClickHandler(this, 1), isEnable = proxyEnabled))
        // A port of 0 counts as unset and shows the placeholder; any other port shows its number.
        val socks5Proxy = if (vpnStatusStore.proxyPort() == 0) getString(R.string.abc_a11y_announce_window_in_fullscreen) else vpnStatusStore.proxyPort().toString()
        items.add(InfoItem(getString(R.string.host_count_result_total), socks5Proxy, SettingsClickHandler(this, 2), isEnable = proxyEnabled))
        items.add(DividerItem())
        items.add(TitleItem(getString(R.string.bitmap_cleanup_version_key), null, null, goneTipView = true))
        val proxyUsername = vpnStatusStore.proxyUsername().takeUnless { it.isEmpty() } ?: getString(R.string.abc_a11y_announce_window_in_fullscreen)
        items.add(InfoItem(getString(R.string.download_requests_show_message), proxyUsername, SettingsClickHandler(this, 3), isEnable = proxyEnabled))
        val proxyPassword = vpnStatusStore.proxyPassword().takeUnless { it.isEmpty() } ?: getString(R.string.abc_a11y_announce_window_in_fullscreen)
        // showPwd is set only on the password row.
        items.add(InfoItem(getString(R.string.download_requests_show_warning), proxyPassword, SettingsClickHandler(this, 4), isEnable = proxyEnabled, showPwd = true))
        items.add(DividerItem())
        // The test row is disabled with the rest when no proxy type is chosen.
        items.add(TitleItem(getString(R.string.hwa_not_insecure_not_support), null, SettingsClickHandler(this, 5), goneTipView = true, isEnable = proxyEnabled))
        return items
    }
}
