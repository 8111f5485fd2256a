package app.db.transaction

import app.db.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection
import app.background.ConnectionScope

/**
 * Create a suspend callback that passes the raw connection of the [RawConnectionAccessor] it
 * receives to suspendBlock.
 *
 * @param suspendBlock The block to execute with the [SQLiteConnection]
 */
internal fun <R> connectionCallbackCoroutine(suspendBlock: (SQLiteConnection) -> R): suspend (ConnectionScope) -> R =
        { connection -> suspendBlock((connection as RawConnectionAccessor).rawConnection) }
