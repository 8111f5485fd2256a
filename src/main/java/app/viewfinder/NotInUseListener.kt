package app.viewfinder

/** Told once when a preview surface is no longer in use. */
fun interface NotInUseListener {
    fun onAction()
}
