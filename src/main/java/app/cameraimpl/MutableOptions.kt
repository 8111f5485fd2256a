/*
 * Names the CameraX bundle type and adds an insert function with an explicit name that passes
 * option, priority and value straight to insertOption.
 */
package app.cameraimpl

import androidx.camera.core.impl.Config
import androidx.camera.core.impl.MutableOptionsBundle

/** Options of a capture that can still be changed. */
typealias MutableOptions = MutableOptionsBundle

/** Inserts [value] for [option] at [priority]. */
fun <T> MutableOptionsBundle.insertOptionWithPriority(option: Config.Option<T>, priority: Config.OptionPriority, value: T) {
    insertOption(option, priority, value)
}
