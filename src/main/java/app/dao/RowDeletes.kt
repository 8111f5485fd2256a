/*
 * Deletes rows one id at a time in a single blocking write transaction, summing the changed-row
 * counts.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking

/**
 * Runs the one-? DELETE [sql] once for each id, in one write transaction; the number of rows
 * removed.
 */
internal fun deleteRowsByIds(database: RoomDatabase, sql: String, ids: List<Long>): Int =
    performBlocking(database, false, true) { connection ->
        ids.sumOf { id ->
            val statement = connection.prepare(sql)
            // Each id gets its own prepared statement, closed in finally even when binding or
            // stepping throws; an empty id list returns 0.
            try {
                statement.bindLong(1, id)
                statement.step()
                getTotalChangedRows(connection)
            } finally {
                statement.close()
            }
        }
    }
