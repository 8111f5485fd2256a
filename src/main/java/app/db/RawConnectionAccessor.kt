/*
 * Lets code reach the SQLite connection that a wrapper such as Transactor holds.
 */
package app.db

import androidx.sqlite.SQLiteConnection

/** Gives access to the SQLite connection under a pooled connection or transaction. */
interface RawConnectionAccessor {
    val rawConnection: SQLiteConnection
}
