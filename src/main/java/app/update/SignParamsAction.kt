package app.update

import com.telrilix.securebrowser.lrclib.Duckgo
import request.DefaultRequestBuilder
import request.RequestBuilder

/**
 * opcode 0 expects a DefaultRequestBuilder; any other value expects a RequestBuilder.
 */
class SignParamsAction(
    private val opcode: Int,
    private val secret: String,
    private val timestamp: Long,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        return when (opcode) {
            0 -> {
                // sign and timestamp come from the same value, so both entries always agree.
                val sign = Duckgo.generateSign(timestamp, secret)
                (input as DefaultRequestBuilder).putEntry("sign", sign)
                (input).putEntry("timestamp", timestamp.toString())
                Unit
            }
            else -> {
                val sign = Duckgo.generateSign(timestamp, secret)
                (input as RequestBuilder).putEntry("sign", sign)
                (input).putEntry("timestamp", timestamp.toString())
                Unit
            }
        }
    }
}
