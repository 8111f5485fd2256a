package app.db.transaction

import app.db.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection
import app.background.ConnectionScope

/**
 * Create a suspend block that passes the raw connection of the [RawConnectionAccessor] it receives to block.
 *
 * @param block The block to execute with the [SQLiteConnection]
 */
internal fun <R> connectionBlockCoroutine(block: (SQLiteConnection) -> R): suspend (ConnectionScope) -> R =
        { connection -> block((connection as RawConnectionAccessor).rawConnection) }
