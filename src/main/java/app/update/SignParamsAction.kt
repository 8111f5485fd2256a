/*
 * Adds a sign and a timestamp parameter to an outgoing request. Both come from the secret and
 * timestamp fixed at construction, so every request sent through one instance carries the same
 * pair.
 */
package app.update

import com.telrilix.securebrowser.lrclib.Duckgo
import com.drake.net.request.BodyRequest
import com.drake.net.request.UrlRequest

/**
 * opcode 0 expects a UrlRequest; any other value expects a BodyRequest.
 */
class SignParamsAction(
    private val opcode: Int,
    private val secret: String,
    private val timestamp: Long,
) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        return when (opcode) {
            0 -> {
                // The sign is computed from the same timestamp that is sent next to it, so the
                // sent timestamp is always the one that was signed.
                val sign = Duckgo.generateSign(timestamp, secret)
                (input as UrlRequest).param("sign", sign)
                (input).param("timestamp", timestamp.toString())
                Unit
            }
            else -> {
                val sign = Duckgo.generateSign(timestamp, secret)
                (input as BodyRequest).param("sign", sign)
                (input).param("timestamp", timestamp.toString())
                Unit
            }
        }
    }
}
