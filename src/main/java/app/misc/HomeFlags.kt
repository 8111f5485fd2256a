/*
 * Keeps a process-wide flag in a volatile field, so a write on one thread is seen by later reads
 * on any other.
 */
package app.misc

/**
 * Flags of the home screen kept while the app runs. openLinkage asks the home screen to open the
 * full site list (LinkageRecyclerViewActivity) when it shows; opening it clears the flag.
 */
object HomeFlags {

    @Volatile
    private var openLinkage = false

    @JvmStatic
    fun setOpenLinkage(open: Boolean) {
        openLinkage = open
    }

    @JvmStatic
    fun isOpenLinkage(): Boolean = openLinkage
}
