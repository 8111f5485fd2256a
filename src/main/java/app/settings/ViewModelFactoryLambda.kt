/*
 * Supplies the ViewModelProvider.Factory for a view-model lookup. The lazy owner is read on each
 * call and created on the first. Its default factory is used when it implements
 * HasDefaultViewModelProviderFactory, and the fragment's own default factory is used otherwise.
 */
package app.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryLambda(
    private val fragment: CategoryListFragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val ownerValue = ownerLazy.value
        val extractedOwner = ownerValue as? HasDefaultViewModelProviderFactory

        return extractedOwner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
