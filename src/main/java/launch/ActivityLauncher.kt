/*
 * Holds a weak-reference registry keyed by caller keys. track stores a TrackedReference tied to
 * the shared referenceQueue; when the resource is collected, its reference lands in that queue and
 * onReferenceCleared removes the matching entry. handler and callback are only stored here.
 */
package launch

import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap
import ref.TrackedReference

/**
 * Runs work with a deadline: [handler] runs [callback] when the time is up, unless the work ends
 * first and the callback is taken back (task 0 of DispatchRunnable). It also tracks resources by
 * key: when a tracked resource is collected, its reference comes out of [referenceQueue] and
 * onReferenceCleared drops its entry.
 */
class ActivityLauncher(@JvmField val handler: Any?, @JvmField val callback: Any?) {

    @JvmField
    val referenceQueue: ReferenceQueue<Any> = ReferenceQueue()

    @JvmField
    val active = ConcurrentHashMap<Any, TrackedReference>()

    /** Starts tracking [resource] under [key]. */
    fun track(key: Any, resource: Any) {
        // A second track under the same key replaces the earlier reference.
        active[key] = TrackedReference(resource, referenceQueue, key)
    }

    /** Drops the entry of a collected resource, unless the key was tracked again meanwhile. */
    fun onReferenceCleared(reference: TrackedReference) {
        val key = reference.key ?: return
        // Two-argument remove deletes only if the key still maps to this very reference: if k was
        // tracked with A, then B, A's collection leaves B in place.
        active.remove(key, reference)
    }
}
