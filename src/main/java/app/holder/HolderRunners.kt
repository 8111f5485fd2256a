/*
 * Holds one nullable map, which stays null until a caller assigns it.
 */
package app.holder

/** Running tasks of a holder keyed by item; all are cancelled when it is recycled. */
class HolderRunners {
    @JvmField var runners: MutableMap<Any?, Any?>? = null
}
