/*
 * Gives the owner's default creation extras when the owner offers them, and CreationExtras.Empty
 * otherwise.
 */
package app.download

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class ViewModelCreationExtrasLambda(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) {
    operator fun invoke(): CreationExtras {
        val owner: ViewModelStoreOwner =
            this.lazyOwner.value
        return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    }
}
