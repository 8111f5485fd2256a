/*
 * Adapts one wrapped delegate to several callback, image-queue, transcoding and database-task
 * interfaces, choosing behaviour by the integer kind. Each method casts the delegate to the type
 * its role needs, so it works only when the constructor gave a matching delegate. The image-queue
 * methods forward to an ImageReaderProxy and wrap every acquired image with createImageInfo. The
 * result callbacks branch on kind 0 versus the rest. execute either prunes old events (kind 10) or
 * reschedules transport contexts. invalidateTables bumps per-table counters held in a
 * MutableStateFlow.
 */
package app.camera

import android.content.res.Resources
import android.graphics.Rect
import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import app.camera.future.ResultCallback
import app.camera.impl.DataObserver
import app.camera.impl.ImageQueue
import app.camera.impl.ImageReadyListener
import app.camera.impl.TagSet
import app.camera.meta.ImageInfoHolder
import app.dispatch3.PendingAction
import app.image.drawable.DrawableHandle
import app.image.options.TranscodeOptions
import app.image.resource.ResourceHandle
import app.image.transcode.Transcoder
import app.state.StateHolder
import app.storage.EventDatabase
import app.storage.RowMappers
import app.storage.sync.TransactionTask
import app.transport.TransportScheduler
import app.transport.model.BackendContext
import app.ui.focus.ImageDetails
import app.util.LogUtil
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.ImageReaderProxy
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.Executor

/**
 * Adapter shared by several roles; [kind] selects the behaviour and [delegate] holds the wrapped object.
 */
class AdapterWrapper(val delegate: Any, val kind: Int) :
    ResultCallback, Transcoder, ImageQueue, DataObserver, TransactionTask {

    /**
     * Kind 7 wraps a fresh StateHolder; no method branches on 7, so the kind-switched methods take
     * their else arms.
     */
    constructor() : this(StateHolder(), 7)

    /**
     * Kind 1 wraps a FrameSpec, and equals, hashCode and toString then defer to it, so two
     * wrappers with equal specs compare equal.
     */
    constructor(rotationDegrees: Int, rect: Rect, size: Size) : this(FrameSpec(rotationDegrees, rect, size), 1)

    /**
     * Kind 9 holds one counter per table, all starting at zero, for invalidateTables to increment.
     */
    constructor(tableCount: Int) : this(MutableStateFlow(IntArray(tableCount)), 9)

    companion object {
        // Gives null for a null image; otherwise it pairs the image with its width and height and
        // with details built from its timestamp and the default tag set.
        fun createImageInfo(image: ImageProxy?): WrappedImage? {
            if (image == null) {
                return null
            }
            val p1 = TagSet.DEFAULT
            val p0 = ImageDetails(null, p1, image.imageInfo.timestamp)
            return WrappedImage(
                image,
                Size(image.width, image.height),
                ImageInfoHolder(p0)
            )
        }
    }

    private fun ignoreFailure(e: Throwable) {
    }

    override fun getSurface(): Surface {
        // The !! makes a null surface throw instead of being returned.
        return (delegate as ImageReaderProxy).getSurface()!!
    }

    override fun acquireLatestImage(): ImageProxy? {
        // Passing the result through createImageInfo means callers get a wrapped image carrying
        // size and timestamp, or null when the reader has no image.
        return createImageInfo((delegate as ImageReaderProxy).acquireLatestImage())
    }

    override fun close() {
        (delegate as ImageReaderProxy).close()
    }

    override fun transform(drawable: ResourceHandle?, options: TranscodeOptions): ResourceHandle? {
        // A null drawable gives null without touching the delegate; otherwise the delegate must be
        // Resources.
        return if (drawable == null) null else DrawableHandle(delegate as Resources, drawable)
    }

    override fun getWidth(): Int {
        return (delegate as ImageReaderProxy).getWidth()
    }

    override fun getFormat(): Int {
        return (delegate as ImageReaderProxy).getImageFormat()
    }

    override fun getMaxImages(): Int {
        return (delegate as ImageReaderProxy).getMaxImages()
    }

    override fun clearOnImageAvailableListener() {
        (delegate as ImageReaderProxy).clearOnImageAvailableListener()
    }

    override fun getHeight(): Int {
        return (delegate as ImageReaderProxy).getHeight()
    }

    override fun setOnImageAvailableListener(listener: ImageReadyListener, executor: Executor) {
        // The caller's listener is not registered directly; it goes inside a relay that also holds
        // this wrapper, and the relay runs on the given executor.
        val relay = ImageAvailableRelay(this, listener, 1)
        (delegate as ImageReaderProxy).setOnImageAvailableListener(relay, executor)
    }

    override fun acquireNextImage(): ImageProxy? {
        return createImageInfo((delegate as ImageReaderProxy).acquireNextImage())
    }

    override fun onData(value: Any?) {
        (delegate as Consumer<Any?>).accept(value)
    }

    override fun onFailure(t: Throwable) {
        // Only kind 0 reacts to failure, by closing its delegate; every other kind ignores it.
        when (kind) {
            0 -> (delegate as ClosableItem).close()
            else -> return
        }
    }

    override fun onSuccess(result: Any?) {
        // The mirror of onFailure: kind 0 ignores success, and every other kind runs its delegate
        // as a PendingAction.
        when (kind) {
            0 -> return
            else -> (delegate as PendingAction).run()
        }
    }

    override fun onError(e: Throwable) {
        // Only a fixed tag is logged; the throwable itself is neither logged nor rethrown.
        LogUtil.log("ObserverToConsumerAdapter")
    }

    override fun execute(): Any? {
        return when (kind) {
            10 -> {
                // delete the events older than the retention period
                val store = delegate as EventDatabase
                // For example, a clock at 10000 and a retention of 3000 give a cutoff of 7000, so
                // every event with timestamp_ms below 7000 is deleted and the count of those rows
                // is returned.
                val cutoff = store.clock.time() - store.config.retentionMillis
                val database = store.openDatabase()
                database.beginTransaction()
                // setTransactionSuccessful is reached only if the delete returns normally; the
                // finally block always ends the transaction, so a thrown delete is not committed.
                val deleted = try {
                    val count = database.delete("events", "timestamp_ms < ?", arrayOf(cutoff.toString()))
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            else -> {
                // reschedule every context that still has pending events
                val scheduler = delegate as TransportScheduler
                val database = (scheduler.eventStore as EventDatabase).openDatabase()
                database.beginTransaction()
                val contexts = try {
                    // The distinct join returns each context that has at least one event exactly
                    // once.
                    val result = EventDatabase.readAll(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ),
                        RowMappers.TRANSPORT_CONTEXTS
                    ) as List<BackendContext>
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                // Scheduling happens after the transaction has ended, so it runs outside the
                // database transaction.
                for (context in contexts) {
                    scheduler.workScheduler.schedule(context, 1, false)
                }
                null
            }
        }
    }

    /**
     * Increments the invalidation counter of every table in [tableIds].
     */
    fun invalidateTables(tableIds: Set<Int>) {
        // An empty set returns before reading or writing the flow.
        if (tableIds.isEmpty()) {
            return
        }
        val d = delegate as MutableStateFlow<IntArray>
        // Compare-and-set loop: it builds a new array from a snapshot and retries if another
        // writer replaced the value first. For example, [0, 2, 5] with ids {0, 2} becomes [1, 2,
        // 6]; ids outside the array are never matched.
        while (true) {
            val curr = d.value
            val next = curr.mapIndexed { table, u0 ->
                if (tableIds.contains(table)) u0 + 1 else u0
            }.toIntArray()

            if (d.compareAndSet(curr, next)) return
        }
    }

    override fun equals(other: Any?): Boolean {
        when (kind) {
            // Only the other wrapper's delegate is compared, not its kind.
            1 ->
                return other is AdapterWrapper && (delegate as FrameSpec).equals(other.delegate)
            else ->
                return super.equals(other)
        }
    }

    override fun hashCode(): Int {
        when (kind) {
            1 ->
                return (delegate as FrameSpec).hashCode()
            else ->
                return super.hashCode()
        }
    }

    override fun toString(): String {
        when (kind) {
            1 -> return (delegate as FrameSpec).toString()
            else -> return super.toString()
        }
    }
}
