package app.settings

import androidx.lifecycle.LifecycleOwner

/** A screen that lists items the user can select and delete. */
interface ItemListPage : LifecycleOwner {
    /** Deletes [items] from storage; runs in the page's coroutine. */
    suspend fun deleteItems(items: List<*>)

    /** Reloads the list from storage. */
    fun refreshItems()
}
