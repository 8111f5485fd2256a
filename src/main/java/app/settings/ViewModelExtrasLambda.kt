/*
 * Supplies CreationExtras for a view-model lookup. Reading the lazy owner creates it on the first
 * call. If the owner provides a default factory, its default creation extras are used; otherwise
 * CreationExtras.Empty is returned.
 */
package app.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasLambda(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val ownerValue = ownerLazy.value
        val extractedOwner = ownerValue as? HasDefaultViewModelProviderFactory

        return extractedOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
