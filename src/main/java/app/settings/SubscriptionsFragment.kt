/*
 * Shows the filter subscriptions of the libadblockplus FilterEngine and the actions on them.
 * bindViews sets up the two toolbar buttons, attaches the lazily built adapter and starts the
 * first load on the main scope. The per-subscription menu refreshes one list, asks for
 * confirmation before unsubscribing, or copies the list's URL. refreshSubscriptions, used after
 * the bulk refresh, waits, reads the listed subscriptions on the IO dispatcher, updates the
 * adapter and dismisses the loading dialog. The engine can be null, and actions that need it are
 * then skipped.
 */
package app.settings

import adapter.SubscriptionAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.update.BaseToolbarFragment
import app.backpress.BackPressHandler
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.widget.CustomToolbar
import app.util.launchMain
import app.util.withIO
import databinding.SubscriptionsBinding
import app.dispatch3.ListenerDispatcher
import kotlinx.coroutines.delay
import listener.ClickListenerWrapper
import app.misc.SubscriptionState
import org.adblockplus.libadblockplus.FilterEngine
import org.adblockplus.libadblockplus.Subscription
import app.misc.AppSettings
import app.base.FallbackAction
import app.selection.SelectionCallbacks
import app.bitmap.DeployUtil
import util.copyUrlToClipboard
import util.show
import kotlin.random.Random

class SubscriptionsFragment : BaseToolbarFragment<SubscriptionsBinding>(), BackPressHandler, SelectionCallbacks {

    @get:JvmName("adapterValue")
    private val adapter: SubscriptionAdapter by lazy(LazyThreadSafetyMode.NONE, SubscriptionsAction(this, 0))
    val lazyItems: View by lazy(SubscriptionsAction(this, 1))
    @get:JvmName("filterEngineValue")
    val filterEngine: FilterEngine? by lazy(FallbackAction(16))

    fun getAdapter(): SubscriptionAdapter = adapter

    /** A loading dialog, shown as it is taken; the list reload that follows dismisses it. */
    val subscriptionState: SubscriptionState get() = showLoadingDialog()

    /** The same loading dialog, under the name the unsubscribe action (BackgroundAction 0) uses. */
    fun loadingDialog(): SubscriptionState = showLoadingDialog()

    fun getFilterEngine(): FilterEngine? = filterEngine

    suspend fun refreshSubscriptions(dialog: SubscriptionState?, random: Boolean) {
        if (random) {
            // nextLong's upper bound is exclusive, so the wait is 2000 to 4000 ms inclusive; the
            // bulk refresh passes true, so each of its runs waits a different time.
            delay(Random.nextLong(2000L, 4001L))
        } else {
            delay(3000L)
        }
        withIO { ListedSubscriptionsLookup(this@SubscriptionsFragment)() }?.let {
            // A null or empty result keeps the current list, but the dialog below is still
            // dismissed.
            if (it.isNotEmpty()) {
                getAdapter().submitList(it)
            }
        }
        dialog?.dismiss()
    }

    override fun isRefreshEnabled(): Boolean = false

    override fun onMenuItemClick(o: Any?, itemText: String) {
        if (o !is Subscription) {
            return
        }

        if (itemText == getString(R.string.refresh_list)) {
            // Only listed subscriptions not already updating are refreshed; the stored time is the
            // exact current time, while the bulk refresh adds jitter to it.
            if (o.isListed && !o.isUpdating) {
                o.updateFilters()
                val url = o.url
                val currentTimeMillis = System.currentTimeMillis()
                AppSettings.setLastUpdated(currentTimeMillis, url)
                getAdapter().notifySubscriptionChanged(o)
            }
        } else if (itemText == getString(R.string.action_unsubscribe)) {
            val engine = getFilterEngine()
            // Without an engine the unsubscribe choice does nothing, as no confirmation is shown.
            if (engine != null) {
                DeployUtil.showConfirmDialog(requireContext(), itemText, getString(R.string.unsubscribe_from_list, o.title), getString(R.string.action_unsubscribe), BackgroundAction(this, engine, o, 0), 8)
            }
        } else if (itemText == getString(R.string.copy_url)) {
            requireContext().copyUrlToClipboard(o.url)
        }
    }

    override fun getTitle(): String = getString(R.string.subscriptions)

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        super.bindViews(view, savedInstanceState)
        val helpAction = SubscriptionsAction<Unit>(this, 2)
        val helpButton = (getBaseToolbarBinding().toolbar as CustomToolbar).primaryAction
        helpButton.setImageResource(R.drawable.ic_help)
        helpButton.show()
        helpButton.setOnClickListener(ClickListenerWrapper(helpAction, 4))
        val menuAction = SubscriptionsAction<Unit>(this, 3)
        val menuButton = (getBaseToolbarBinding().toolbar as CustomToolbar).secondaryAction
        menuButton.show()
        menuButton.setImageResource(R.drawable.ic_menu_more)
        menuButton.setOnClickListener(ClickListenerWrapper(menuAction, 3))
        // The adapter is attached and initialized before the load is launched, so the loaded list
        // goes to an adapter already in the RecyclerView.
        getBinding().recyclerView.setAdapter(getAdapter())
        getAdapter().initialize()
        launchMain(this) { loadSubscriptions(this@SubscriptionsFragment) }
        getAdapter().itemListener = ListenerDispatcher(this, 13)
    }

    override fun inflateContent(inflater: LayoutInflater, container: FrameLayout): SubscriptionsBinding = SubscriptionsBinding.inflate(inflater, container)
}
