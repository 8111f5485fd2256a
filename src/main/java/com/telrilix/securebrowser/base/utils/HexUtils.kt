/*
 * A shared table of lower-case hex digits, looked up by nibble.
 */
package com.telrilix.securebrowser.base.utils

object HexUtils {
    /** Lower-case hex digits, indexed by nibble value. */
    @JvmField
    val HEX_DIGITS: CharArray = "0123456789abcdef".toCharArray()
}
