/*
 * Bridges a Consumer callback to a future: an accepted result settles the completer, and kind
 * decides whether its value is the result itself or null.
 */
package app.render

import androidx.core.util.Consumer
import app.concurrent.FutureCompleter
import app.surface.SurfaceResult

/**
 * Completes [completer] with a surface's end result. Kind 2 passes the result on; other kinds
 * complete with null.
 */
class CompleterCallback(@JvmField val completer: FutureCompleter<Any?>, @JvmField val kind: Int) : Consumer<SurfaceResult> {
    override fun accept(result: SurfaceResult) {
        completer.set(if (kind == 2) result else null)
    }
}
