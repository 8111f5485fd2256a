/*
 * Registers a one-off launcher under a fresh key, launches it, and unregisters it from inside its
 * own result callback. Because the registration is not tied to a lifecycle, that unregister call
 * is the only thing that removes it.
 */
package launcher

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import java.util.UUID

/**
 * Starts one document pick through an activity's result registry and hands the picked document to
 * the callback; the registration is dropped once the result arrived.
 */
class DocumentLauncher<I, O>(
    private val registry: ActivityResultRegistry,
    private val contract: ActivityResultContract<I, O>
) {
    fun launch(input: I, options: ActivityOptionsCompat?, callback: ActivityResultCallback<O>) {
        // Declared before register so the result lambda can capture it and unregister itself; it
        // is assigned before launch, so it is set whenever a result arrives.
        var launcher: ActivityResultLauncher<I>? = null
        // A random key per call keeps concurrent launches from sharing, or replacing, one
        // registration.
        launcher = registry.register("document_" + UUID.randomUUID(), contract) { result ->
            launcher?.unregister()
            callback.onActivityResult(result)
        }
        launcher.launch(input, options)
    }
}
