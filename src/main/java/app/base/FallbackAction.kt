/*
 * Each invoke computes its value afresh, so sharing one result is left to the lazy wrapper that
 * calls it.
 */
package app.base

/**
 * Small shared actions and lazy values, chosen by kind. Kinds 2 and 19 are the OK actions of the
 * information dialogs (SSL certificate, proxy test result): the dialog closes itself, and nothing
 * else is left to do.
 */
class FallbackAction<T>(private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        // Any other kind, 2 and 19 included, yields Unit, cast unchecked to T.
        return when (kind) {
            // The filter engine of the filter list screen; null until ad blocking is set up.
            16 -> org.adblockplus.libadblockplus.android.settings.AdblockHelper.get()
                .takeIf { it.isInit }?.provider?.engine?.filterEngine as T
            // The selection state of the download list pages.
            25 -> app.selection.CheckHelper() as T
            else -> Unit as T
        }
    }
}
