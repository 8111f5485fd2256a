/*
 * Maps a step's input to the next future and ignores the input itself. Kind 3 requires target to
 * be a CameraCore, or the cast throws.
 */
package app.tasks

import app.camera.CameraCore
import app.futures.ResultFuture

/**
 * Kind 3: once the previous step is done, yields the set-up future of the [CameraCore] target.
 * Other kinds yield the target itself as an already completed future.
 */
class InitFunction(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = when (kind) {
        3 -> (target as CameraCore).initFuture
        else -> ResultFuture.immediate(target)
    }
}
