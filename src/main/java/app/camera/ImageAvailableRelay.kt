/*
 * Adapts a reader's image-available event to an ImageReadyListener. The listener receives queue
 * rather than the reader that fired the event.
 */
package app.camera

import androidx.camera.core.impl.ImageReaderProxy
import app.camera.impl.ImageQueue
import app.camera.impl.ImageReadyListener

/** Tells [listener] that [queue] has a new image whenever the wrapped reader has one. */
class ImageAvailableRelay(
    @JvmField val queue: ImageQueue,
    @JvmField val listener: ImageReadyListener,
    @JvmField val kind: Int,
) : ImageReaderProxy.OnImageAvailableListener {
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        listener.onImageAvailable(queue)
    }
}
