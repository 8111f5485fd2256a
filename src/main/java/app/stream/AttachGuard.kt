/*
 * Adds to the stream state observer a slot for the future it waits on, which is null when there is
 * none.
 */
package app.stream

import app.futures.ResultFuture
import app.preview.StreamStateObserver

/** A stream state observer attached to one camera, and the work it waits on. */
class AttachGuard : StreamStateObserver() {
    @JvmField var pendingFuture: ResultFuture? = null
}
