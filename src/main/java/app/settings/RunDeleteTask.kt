/*
 * Runs deleteSelectedTask on the IO dispatcher and suspends until both deletions finish.
 */
package app.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runDeleteTask(entryIds: ArrayList<Long>, dao: BookmarkFragment, categoryIds: ArrayList<Long>): Unit {
    withContext(Dispatchers.IO) { deleteSelectedTask(entryIds, dao, categoryIds) }
    return
}
