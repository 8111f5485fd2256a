package app.misc

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * App-wide events named by a title; the settings list selects the row whose title is posted.
 */
object AppEvents {
    @JvmStatic
    val eventFlow: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 16)
}
