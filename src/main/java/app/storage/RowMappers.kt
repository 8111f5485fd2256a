package app.storage

import android.database.Cursor
import app.transport.TransportContext

/** Turn the rows of a cursor into values. */
object RowMappers {
    /** Rows of (_id, backend_name, priority, extras) to a list of transport contexts. */
    @JvmField
    val TRANSPORT_CONTEXTS: (Cursor) -> Any? = { cursor ->
        val contexts = ArrayList<TransportContext>()
        while (cursor.moveToNext()) contexts.add(TransportContext(cursor.getString(1), cursor.getInt(2)))
        contexts
    }
}
