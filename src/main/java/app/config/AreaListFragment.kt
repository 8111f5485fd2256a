/*
 * Lists the saved areas and hands a clicked area on for selection. When the view is ready, the
 * adapter and the divider are attached at once. A coroutine then reads and parses the stored
 * config on the IO dispatcher and either fills the adapter or shows the empty view. createBinding
 * builds the view binding by hand and throws if a required child view is missing.
 */
package app.config

import android.os.Bundle
import android.view.LayoutInflater
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.HomeListAdapter
import app.update.BaseBindingFragment
import app.util.AppProvider
import app.util.launchMain
import app.databinding.AreaListBinding
import app.misc.AppPrefs
import app.misc.ListTypeToken
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.telrilix.securebrowser.widget.CustomToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.widget.ListDecoration
import kotlin.LazyThreadSafetyMode

/**
 * Hooks into BaseBindingFragment through onPrepare, onViewReady and createBinding.
 */
class AreaListFragment : BaseBindingFragment<AreaListBinding>() {

    override fun onPrepare(arg: Bundle?) {

    }

    /**
     * Created on first use; requires an attached fragment because of `requireContext`.
     */
    private val emptyView by lazy { createEmptyView(requireContext()) }
    /**
     * Not synchronized, so first access must come from a single thread.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE){ HomeListAdapter() }

    /**
     * Returns the same adapter the list shows; the first call creates that adapter on the calling
     * thread.
     */
    fun areaAdapter(): HomeListAdapter = adapter

    /** The view shown when there are no areas (ActionTask 17). */
    private fun createEmptyView(context: Context): View = app.background.ActionTask(this, 17).invoke() as View

    /**
     * Everything before launchMain runs at once. The list contents arrive later, and the click
     * listener is set before this method returns.
     */
    override fun onViewReady(view: View, state: Bundle?) {
        binding.recyclerView.adapter = adapter
        adapter.load()

        binding.recyclerView.addItemDecoration(ListDecoration(context))

        // After withContext returns, the rest of this block runs back on the launch context rather
        // than on IO, so the adapter is changed there.
        launchMain {
            // Reading and parsing run on the IO dispatcher. An empty stored config yields null,
            // not an empty list.
            val items = withContext(Dispatchers.IO){
                val json = AppPrefs.VpnStatusStore.readConfig()
                if (json.isEmpty()) {
                    null
                } else {
                    // The type token keeps the element type, so Gson builds Area objects rather
                    // than maps.
                    GsonFactory.getSingletonGson().fromJson<List<AppConfigBean.Area>>(json, ListTypeToken(AppConfigBean.Area::class.java))
                }
            }

            //加载列表
            if(items != null){
                // An empty list is still assigned before the empty view is shown. Missing config
                // also shows the empty view.
                if(items.isEmpty()){
                    adapter.items = items
                    adapter.showEmpty(emptyView)
                }else{
                    // A non-empty list replaces the adapter items, in the order parsed from the
                    // config.
                    adapter.items = items

                    val area = AppPrefs.VpnStatusStore.readSelected()
                    val app = AndroidApplication.instance
                    val connected = AppProvider.instance().settings.enabled
                    if(area.isNotEmpty()){
                        val list = AppProvider.instance().settings.enabled

                    }
                }
            }else{
                adapter.showEmpty(emptyView)
            }
        }

        // Only Area items reach the selection handler; other clicks are ignored.
        adapter.listener = {
            if(it is AppConfigBean.Area){
                // Called for every area click, including a click on the area that is already
                // selected.
                FirstLaunchBridge.onAreaSelected(it)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ViewBinding {
        // Views are checked in order, toolbar then list. `id` holds the view being checked, so the
        // exception names the first one missing.
        val view = inflater.inflate(2131558678, parent, false)
        var id = 2131362003
        if (ViewBindings.findChildViewById<CustomToolbar>(view, 2131362003) != null) {
            id = 2131362440
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362440)
            if (recyclerView != null) {
                // The root view is cast to ConstraintLayout, so a root of any other type throws
                // ClassCastException here.
                return AreaListBinding(view as ConstraintLayout, recyclerView)
            }
        }
        // getResourceName turns id into its package:type/entry name for the message.
        val resourceName = view.resources.getResourceName(id)
        // Throwing instead of returning means no binding exists unless both views are present.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
