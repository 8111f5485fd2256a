/*
 * The views are held weakly, so an entry goes away once its view is garbage collected.
 */
package input

import android.util.SparseArray
import android.view.View
import java.util.WeakHashMap

/** Saved view states, kept per view while the view lives. */
object ViewStateCache {
    @JvmField
    val cache = WeakHashMap<View, SparseArray<android.os.Parcelable>>()
}
