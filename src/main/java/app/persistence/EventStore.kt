/*
 * Looks up context row ids in SQLite, running each cursor through withCursor so it gets closed.
 */
package app.persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.transport.TransportContext

/** Stores events that wait to be sent, per transport context. */
class EventStore(@JvmField val config: Config) {
    class Config(@JvmField val loadBatchSize: Int = 200)

    /**
     * getContextId matches backend name and priority, binding priority as decimal text; the first
     * matching row wins and no row gives null. withCursor closes the cursor even when the function
     * throws.
     */
    companion object {
        /** The row id of [context] in transport_contexts; null when it has none. */
        @JvmStatic
        fun getContextId(db: SQLiteDatabase, context: TransportContext): Long? =
            withCursor(
                db.rawQuery(
                    "SELECT _id FROM transport_contexts WHERE backend_name = ? and priority = ?",
                    arrayOf(context.backendName, context.priority.toString()),
                ),
            ) { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else null } as Long?

        /** Runs [function] over [cursor] and closes it. */
        @JvmStatic
        fun withCursor(cursor: Cursor, function: (Cursor) -> Any?): Any? = cursor.use { function(it) }
    }
}
