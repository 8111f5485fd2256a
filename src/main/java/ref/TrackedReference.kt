package ref

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/** A weak reference to a resource, enqueued on [queue] once the resource is collected. */
class TrackedReference(
    referent: Any,
    queue: ReferenceQueue<in Any>,
    @JvmField val key: Any?
) : WeakReference<Any>(referent, queue)
