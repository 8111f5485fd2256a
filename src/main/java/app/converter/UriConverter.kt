/*
 * The instance parse and the static toUri return the same result for the same text.
 */
package app.converter

import android.net.Uri

/** Converts the uri text stored in the database back to a [Uri]; null text gives null. */
class UriConverter(val kind: Int) {
    fun parse(text: String?): Uri? = toUri(text)

    companion object {
        @JvmStatic
        fun toUri(text: String?): Uri? = if (text == null) null else Uri.parse(text)
    }
}
