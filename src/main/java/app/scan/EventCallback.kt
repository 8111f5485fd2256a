/*
 * Receives every posted value as Any?; implementations cast it themselves.
 */
package app.scan

/** Receives the value of each event posted to it. */
interface EventCallback {
    fun onEvent(value: Any?)
}
