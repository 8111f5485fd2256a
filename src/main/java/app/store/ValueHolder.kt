/*
 * Holds one untyped value slot plus a kind number that tells holders apart.
 */
package app.store

/** Holds one value that is created when first needed; [value] is null until then. */
class ValueHolder(@JvmField val kind: Int) {
    @JvmField var value: Any? = null
}
