/*
 * Reads event rows from a cursor into a list, pairing each with one transport context; it returns
 * null, leaving the list as the result.
 */
package app.persistence

import android.database.Cursor
import app.transport.TransportContext

/**
 * A cursor step bound to [target]. Kind 0 reads event rows (_id, transport_name, timestamp_ms,
 * uptime_ms, payload_encoding, payload, code, inline) into [events] for [context].
 */
class EventRowReader(
    @JvmField val target: Any?,
    @JvmField val events: MutableList<PersistedEvent>?,
    @JvmField val context: TransportContext?,
    @JvmField val kind: Int,
) : (Cursor) -> Any? {
    override fun invoke(cursor: Cursor): Any? {
        // A kind other than 0, or a missing list or context, reads nothing.
        if (kind != 0) return null
        val out = events ?: return null
        val ctx = context ?: return null
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // Columns are read by position, so the query must select them in the documented order;
            // a NULL code stays null, a NULL payload becomes an empty array, and encoding and
            // inline are not read.
            val code = if (cursor.isNull(6)) null else cursor.getInt(6)
            val event = TransportEvent(
                cursor.getString(1),
                cursor.getLong(2),
                cursor.getLong(3),
                cursor.getBlob(5) ?: ByteArray(0),
                code,
                emptyMap(),
            )
            out.add(PersistedEvent(id, ctx, event))
        }
        return null
    }
}
