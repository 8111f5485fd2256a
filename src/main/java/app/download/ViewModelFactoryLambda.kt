/*
 * Picks the view-model factory: the owner's default factory when it has one, or else the
 * fragment's own default factory.
 */
package app.download

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelFactoryLambda(
    private val fragment: BaseListFragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) {
    operator fun invoke(): ViewModelProvider.Factory {
        val owner: ViewModelStoreOwner =
            this.lazyOwner.value
        val factory: ViewModelProvider.Factory? =
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null
        // Because of this fallback, the result is never null, even for owners without a default
        // factory.
        return factory ?: fragment.defaultViewModelProviderFactory
    }
}
