package app.browser.home

import app.binding.MenuItemAdapter
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.CoroutineScope

/** Shows [list] in the user-agent sheet's [adapter]. */
class UaListUpdateTask(
    private val list: List<UaBean>,
    private val home: AbstractBrowserHome,
    private val adapter: MenuItemAdapter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (home.isFinishing) return
        adapter.setItems(list)
    }
}
