/*
 * Returns the view model store of the lazily created owner; every index value, including
 * unexpected ones, leads to that same store, and the first call creates the owner.
 */
package app.settings

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
    private val index: Int
) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return when (index) {
            0 -> ownerLazy.value.viewModelStore
            1 -> ownerLazy.value.viewModelStore
            2 -> ownerLazy.value.viewModelStore
            else -> ownerLazy.value.viewModelStore
        }
    }
}
