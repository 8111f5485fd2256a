package page

/** Told when a page's show or hide animation starts and when it has finished. */
interface PageCallbacks {
    fun onAnimationStarted()

    fun onAnimationFinished()
}
