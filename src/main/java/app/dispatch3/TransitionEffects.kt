/*
 * Gathers what fragment transitions work with: a completion hook for effects and the
 * shared-element state at a transition's end. It also holds each side's callbacks, a call that
 * notifies the right shared-element callback, and a helper that measures screen bounds.
 */
package app.dispatch3

import android.graphics.Rect
import android.view.View
import androidx.collection.ArrayMap
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.Fragment

/** What the fragment transition steps of [ActionRunnable] work on. */
object TransitionEffects {
    /** An effect that is complete once its view transition has ended; [onComplete] marks it so. */
    class EffectCompletion(@JvmField val onComplete: Runnable) {
        /**
         * Runs onComplete each time it is called.
         */
        fun complete() {
            onComplete.run()
        }
    }

    /** The end of a shared element transition: whether it pops, and the entering shared views by name. */
    class SharedElementEnd(@JvmField val isPop: Boolean, @JvmField val lastInViews: ArrayMap<String, View>)

    /** One side of a fragment transition: its fragment and the shared element callbacks set on it. */
    class TransitionSide(
        @JvmField val fragment: Fragment,
        @JvmField val enterCallback: SharedElementCallback?,
        @JvmField val exitCallback: SharedElementCallback?,
    )

    /**
     * Tells the shared element callback of the transition (the outgoing side's exit callback on a
     * pop, else the incoming side's enter callback) that the shared elements start or end.
     */
    @JvmStatic
    fun callSharedElementStartEnd(inSide: TransitionSide, outSide: TransitionSide, isPop: Boolean, sharedElements: ArrayMap<String, View>, isStart: Boolean) {
        /**
         * A pop reverses the roles, so the leaving side is told through its exit callback; with no
         * callback set, nothing is called.
         */
        val callback = (if (isPop) outSide.exitCallback else inSide.enterCallback) ?: return
        /**
         * An ArrayMap's keys and values iterate in the same index order, so names[i] names
         * views[i]; null is passed for the snapshots.
         */
        val names = ArrayList<String>(sharedElements.keys)
        val views = ArrayList<View>(sharedElements.values)
        if (isStart) callback.onSharedElementStart(names, views, null) else callback.onSharedElementEnd(names, views, null)
    }

    /** Sets [rect] to the bounds of [view] on the screen. */
    @JvmStatic
    fun getBoundsOnScreen(view: View?, rect: Rect) {
        // A null view leaves rect as it was.
        if (view == null) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Screen position plus the view's size, e.g. a 100×50 view at (10, 20) gives (10, 20, 110,
        // 70).
        rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
