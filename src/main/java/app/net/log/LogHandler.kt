/*
 * A logging sink whose default log discards the line, so implementations override only what they
 * need.
 */
package app.net.log

/**
 * Receives the network log lines of NetClient. Nothing in the app writes through it yet.
 */
interface LogHandler {
    fun log(tag: String, message: String) {}
}
