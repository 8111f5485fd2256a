/*
 * Holds a URL split into protocol, optional www prefix and host, rebuilds the URL from those
 * parts, and treats two instances as equal only when all three fields match.
 */
package app.domain

import app.helpers.AttrUtils
import app.util.HashCombiner

class DomainName(val protocol: String, val host: String, val hasWww: Boolean) {

    fun buildUrl(): String {
        val www = if (hasWww) "www." else ""
        return "$protocol$www$host"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DomainName) {
            return false
        }
        if (protocol != other.protocol) {
            return false
        }
        if (hasWww != other.hasWww) {
            return false
        }
        if (host != other.host) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val result = AttrUtils.hashBoolean(protocol.hashCode() * 31, 31, hasWww)
        return host.hashCode() + result
    }

    override fun toString(): String {
        return HashCombiner.concatToString(
            StringBuilder("Domain(protocol=").append(protocol).append(", hasWww=").append(hasWww).append(", host="),
            host,
            ")"
        )
    }

    companion object {
        /**
         * The three optional groups match a http or https scheme, a www prefix and the remainder,
         * which line up with the constructor fields.
         */
        val DOMAIN_PATTERN = Regex("(https?://)?(www.)?(.+)?")
    }

}
