/*
 * Mutable state of one preview view, with an atomic slot so the current stream observer can be
 * swapped from another thread.
 */
package app.previewview

import app.stream.AttachGuard
import java.util.concurrent.atomic.AtomicReference

/**
 * What a preview view shows: its stream observer, frame transform and implementation; whether
 * it rotates by the display; and how many times it was redrawn.
 */
class PreviewViewState {
    @JvmField val activeStreamObserver = AtomicReference<AttachGuard?>()
    @JvmField val transform = PreviewTransform()
    @JvmField var implementation: Any? = null
    @JvmField var useDisplayRotation = true
    @JvmField var redraws = 0

    fun redrawPreview() {
        // Only increments the counter; no drawing happens in this method.
        redraws++
    }
}
