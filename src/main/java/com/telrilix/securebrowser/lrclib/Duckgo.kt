/*
 * Signs a request as the MD5 of the secret followed by the decimal timestamp, in lower-case hex.
 */
package com.telrilix.securebrowser.lrclib

import java.security.MessageDigest

/**
 * Request signing: the sign is the lower-case MD5 hex of the secret followed by the timestamp, so
 * a server holding the same secret can check it.
 */
object Duckgo {
    @JvmStatic
    fun generateSign(timestamp: Long, secret: String): String {
        val digest = MessageDigest.getInstance("MD5").digest((secret + timestamp).toByteArray(Charsets.UTF_8))
        // Masking turns each byte into 0..255, so the byte -1 prints as ff.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
