package app.util

import androidx.lifecycle.LifecycleOwner
import app.browser.home.AbstractBrowserHome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Starts block on the main dispatcher in the home activity's lifecycle scope. */
@JvmName("launchMainInHome")
fun AbstractBrowserHome.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
    (this as LifecycleOwner).launchMain(block)
