/*
 * Picks one of two lookups by kind. Any kind other than 8 treats target as a function, and a wrong
 * type fails with ClassCastException on invoke.
 */
package app.lifecycle

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the owner of a fragment's view models. Kind 8 gives [target] itself (the fragment);
 * kind 9 asks [target], another supplier, for it.
 */
class LazyOwnerSupplier(private val target: Any, private val kind: Int) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = when (kind) {
        8 -> target as ViewModelStoreOwner
        else -> (target as () -> Any?).invoke() as ViewModelStoreOwner
    }
}
