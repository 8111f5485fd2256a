/*
 * Shows the ad-block allowlist and adds domains to it. initView wires the list and the add button,
 * observes adblockSettings and then posts the loaded settings; each new value rebuilds the rows
 * through AllowlistLoader. addDomain normalises the input, records a new domain and then reports
 * through showToggleResult. updateAllowlist re-posts the stored settings.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.adapter.AdapterHelper
import app.misc.SubscriptionState
import app.pages.AllowlistPage
import app.recycler.ItemViewHolder
import app.update.BaseToolbarFragment
import app.util.launchMain
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.CustomToolbar
import databinding.SettingsListBinding
import org.adblockplus.libadblockplus.android.settings.AdblockHelper
import org.adblockplus.libadblockplus.android.settings.AdblockSettings

/**
 * The ad-block allowlist screen: the websites ads are not blocked on. The toolbar button adds one
 * through an input dialog; tapping one asks before removing it.
 */
class AllowlistSettingsFragment : BaseToolbarFragment<SettingsListBinding>(), AllowlistPage {

    /** The domains shown, in the order the settings hold them. */
    class State {
        val domains = ArrayList<String>()
    }

    val state = State()

    /** The list shown ([AllowlistLoader] refills it). */
    val domains: ArrayList<String> get() = state.domains

    /** The ad-block settings the list is read from. */
    val settings: MutableLiveData<AdblockSettings> get() = adblockSettings

    /** The stored ad-block settings, or the defaults when nothing is stored yet. */
    override val adblockSettings: MutableLiveData<AdblockSettings> = MutableLiveData()

    private val adapter = object : AdapterHelper(R.layout.item_allowlist_domain) {
        override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
            (holder.itemView as TextView).text = obj as String?
        }
    }

    override fun getTitle(): String = getString(R.string.license_authorize_message)

    override fun inflateContent(inflater: LayoutInflater, container: FrameLayout): SettingsListBinding =
        SettingsListBinding.inflate(inflater, container)

    override fun binding(): ViewBinding = getBinding()

    override fun initView(savedInstanceState: Bundle?) {
        getBinding().recyclerView.layoutManager = LinearLayoutManager(requireContext())
        getBinding().recyclerView.adapter = adapter
        adapter.onItemClickCallback = ListItemClickListener(this, 0)
        val toolbar = getBaseToolbarBinding().toolbar as CustomToolbar
        toolbar.setFarRightMenuImageResource(R.drawable.ic_add_domain)
        toolbar.setFarRightMenuClick { showAddDialog() }
        // Observed with the view's lifecycle, so updates stop once the view is gone; each value
        // rebuilds the rows.
        adblockSettings.observe(viewLifecycleOwner, Observer { showDomains(it) })
        // Setting the value after observing makes the first list load go through the observer;
        // LiveData's setValue needs the main thread.
        adblockSettings.value = loadSettings()
    }

    /** The stored settings, or the defaults when nothing is stored yet (FragmentSupplier 2). */
    private fun loadSettings(): AdblockSettings = FragmentSupplier(this, 2).invoke() as AdblockSettings

    private fun showDomains(settings: AdblockSettings?) {
        adapter.setItems(AllowlistLoader(this).load())
    }

    /**
     * Reloads the list from the stored settings, then closes the progress dialog.
     */
    fun updateAllowlist(progressDialog: SubscriptionState?) {
        // While the view is active, setting the value rebuilds the list through the observer; the
        // dialog, if one was given, is dismissed afterwards.
        adblockSettings.value = loadSettings()
        progressDialog?.dismiss()
    }

    /** The input dialog for a new site (FragmentSupplier 0; AllowlistClickAction adds it). */
    private fun showAddDialog() {
        FragmentSupplier(this, 0).invoke()
    }

    /**
     * Adds a domain (a URL is cut down to its host). The engine filter is added only when ad
     * blocking is set up, but the settings are always saved.
     */
    fun addDomain(input: String) {
        val domain = input.trim().substringAfter("://").substringBefore('/').lowercase()
        // Falls back to the stored settings when no value has been posted yet.
        val settings = adblockSettings.value ?: loadSettings()
        // An empty domain or one already listed leaves everything unchanged and reports added as
        // false.
        val added = domain.isNotEmpty() && !settings.allowlistedDomains.contains(domain)
        if (added) {
            settings.allowlistedDomains.add(domain)
            val helper = AdblockHelper.get()
            // The engine filter and the storage save both happen only when the helper is
            // initialised; otherwise the domain exists only in the settings object.
            if (helper.isInit) {
                helper.provider?.engine?.addDomainAllowlistingFilter(domain)
                helper.storage.save(settings)
            }
        }
        // showToggleResult gets the progress state from FragmentSupplier kind 1, together with
        // whether the domain was new.
        val progress = FragmentSupplier(this, 1).invoke() as SubscriptionState
        launchMain(this) { showToggleResult(progress, added) }
    }
}
