/*
 * Fills the caller's map from a cursor, adding each row's name and value to the set for its event
 * id.
 */
package app.cursor

import android.database.Cursor
import app.persistence.EventMetadata

/** Reads event_metadata rows (event_id, name, value) into [metadata], grouped by event id. */
class MetadataReader(@JvmField val metadata: MutableMap<Long, MutableSet<EventMetadata>>) : (Cursor) -> Any? {
    override fun invoke(cursor: Cursor): Any? {
        // Reading starts at the cursor's current position and leaves it past the last row, still
        // open.
        while (cursor.moveToNext()) {
            val eventId = cursor.getLong(0)
            metadata.getOrPut(eventId) { LinkedHashSet() }.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
        }
        return null
    }
}
