package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Starts [block] on the main dispatcher in [scope]. */
fun launchMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    app.util.launchMain(scope, block)
