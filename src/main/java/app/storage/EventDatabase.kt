/*
 * Gives the event store its writable database, its clock and its retention period, plus a helper
 * that maps a cursor through EventStore. Clock is a fun interface, so a lambda can supply the
 * time.
 */
package app.storage

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.persistence.EventStore

/**
 * The database of events waiting to be sent. Events older than [Config.retentionMillis] by
 * [clock] may be deleted.
 */
class EventDatabase(@JvmField val clock: Clock, @JvmField val config: Config, private val helper: SQLiteOpenHelper) {
    fun interface Clock {
        fun time(): Long
    }

    /**
     * The default is seven days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
     */
    class Config(@JvmField val retentionMillis: Long = 7L * 24 * 60 * 60 * 1000)

    /**
     * Each call goes through the helper, which may create or upgrade the database the first time.
     */
    fun openDatabase(): SQLiteDatabase = helper.writableDatabase

    companion object {
        /** Runs [mapper] over [cursor] and closes it. */
        @JvmStatic
        fun readAll(cursor: Cursor, mapper: (Cursor) -> Any?): Any? = EventStore.withCursor(cursor, mapper)
    }
}
