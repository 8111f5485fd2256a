/*
 * Pairs a Job with a main-dispatcher scope, so cancelling the job stops the scope's coroutines.
 */
package app.misc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class CoroutineHolder {
    val job = Job()
    val scope = CoroutineScope(Dispatchers.Main + job)
}
