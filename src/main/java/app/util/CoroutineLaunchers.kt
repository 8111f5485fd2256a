/*
 * Helpers that launch coroutines on a chosen dispatcher. launchMain and launchIO start jobs in a
 * given scope or in a lifecycle owner's scope and return the Job for cancelling. The lifecycle
 * versions end when the owner is destroyed; the others live as long as their scope. Some overloads
 * take a task and just call its run inside the new coroutine. withIO suspends the caller until its
 * block finishes on IO, then resumes it on the caller's context with the result, or with the
 * exception the block threw.
 */
package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts block on the main dispatcher in scope.
 */
fun launchMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.Main, block = block)

/**
 * Extension form of launchMain(scope, block); an extension receiver compiles to a first parameter,
 * so without the JvmName both would have the same JVM signature.
 */
@JvmName("launchMainIn")
fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main, block = block)

/** Starts block on the main dispatcher in the owner's lifecycle scope (cancelled when it is destroyed). */
@JvmName("launchMainInLifecycle")
fun LifecycleOwner.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.Main, block = block)

/** Starts the subscription refresh on the main dispatcher in the owner's lifecycle scope. */
fun launchMain(owner: LifecycleOwner, task: app.settings.RefreshSubscriptionsCoroutine): Job =
    owner.lifecycleScope.launch(Dispatchers.Main) { task.run() }

/** Runs the store-and-refresh step after a subscription is removed, on the main dispatcher in scope. */
fun launchMain(scope: CoroutineScope, task: app.settings.StoreSubscriptionTask): Job =
    scope.launch(Dispatchers.Main) { task.run() }

/**
 * Starts block on the IO dispatcher in scope.
 */
fun launchIO(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.IO, block = block)

/**
 * Extension form of launchIO(scope, block), given its own JvmName for the same signature clash.
 */
@JvmName("launchIOIn")
fun CoroutineScope.launchIO(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.IO, block = block)

/**
 * Runs block on the IO dispatcher and returns its result to the caller's dispatcher.
 */
suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.IO, block)

/** Starts a download's start task on the IO dispatcher in this scope. */
@JvmName("launchStartIO")
fun CoroutineScope.launchIO(task: app.update.DownloadStartTask): Job =
    launch(Dispatchers.IO) { task.run() }
