/*
 * Supplies creation extras for a view model; reading the lazy owner forces its creation, and the
 * owner's default extras are used when it offers them, otherwise CreationExtras.Empty.
 */
package app.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) :
    Function0<CreationExtras> {

    override operator fun invoke(): CreationExtras {
        return ownerLazy.value
            .let { owner ->
                (owner as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras
            }
            ?: CreationExtras.Empty
    }
}
