package callback

/**
 * Told when a page's show/hide animation starts and when it ends. Both default to doing nothing.
 */
interface PageCallbacks {
    fun onAnimationStarted() {}

    fun onAnimationFinished() {}
}
