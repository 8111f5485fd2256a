package app.util

import android.net.Uri

/**
 * The host of this url without a leading "www.", the key the history rows (topleveldomain) and the
 * favicon store use: "https://www.example.com/a" gives "example.com". Null when the url has no host.
 */
fun String.topLevelDomain(): String? = Uri.parse(this).host?.removePrefix("www.")
