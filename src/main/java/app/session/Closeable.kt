/*
 * A single-method interface, so a lambda can stand for a closeable resource.
 */
package app.session

/** Something that is closed once it is no longer needed. */
fun interface Closeable {
    fun close()
}
