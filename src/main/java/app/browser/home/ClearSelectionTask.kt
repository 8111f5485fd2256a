/*
 * Clears every selected UaBean in items and notifies the adapter for each changed row. It does
 * this only when the count that SuspendFetchTask reads on the IO dispatcher is above zero.
 */
package app.browser.home

import app.binding.MenuItemAdapter
import com.telrilix.securebrowser.model.UaBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearSelectionTask(
    private val items: List<Any>,
    private val host: AbstractBrowserHome,
    private val listener: MenuItemAdapter,
) {

    suspend fun run() {
        val count = withContext(Dispatchers.IO) {
            SuspendFetchTask(host).run()
        } as Number
        if (count.toInt() > 0) {
            items.forEachIndexed { index, any ->
                val uaBean = any as UaBean
                if (uaBean.isSelected) {
                    uaBean.isSelected = false
                    listener.notifyItemChanged(index)
                }
            }
        }
    }
}
