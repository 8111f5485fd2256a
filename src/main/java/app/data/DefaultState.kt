/*
 * Holds one untyped value, null until a caller sets it.
 */
package app.data

/** A state with nothing set yet. */
class DefaultState {
    @JvmField var value: Any? = null
}
