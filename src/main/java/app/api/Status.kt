/*
 * Codes of zero and below count as success, so a negative code also makes isSuccess true.
 */
package app.api

/** The outcome of a service call: a status code (0 success) and an optional message. */
class Status(@JvmField val statusCode: Int, @JvmField val statusMessage: String? = null) {
    val isSuccess: Boolean get() = statusCode <= 0

    override fun toString(): String = "Status{statusCode=$statusCode, message=$statusMessage}"
}
