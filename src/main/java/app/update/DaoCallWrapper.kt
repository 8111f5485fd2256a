/*
 * Packs database reads and request signing into one function object, so a caller can pass it
 * wherever a single-argument function is expected. invoke casts its input according to op: a
 * SQLiteConnection for the queries, a request for signing. The history query binds its limit,
 * finds the columns by name and maps each row to a VisitHistoryEntity. Signing is handed to
 * SignParamsAction, whose first argument differs between the plain GETs and the crash-log POST.
 */
package app.update

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.database.queries.queryBookMarks
import app.misc.CrashLogPrefs
import com.telrilix.securebrowser.model.VisitHistoryEntity

/**
 * One callable for several jobs, picked by op. Ops 2 and 3 are database blocks that take a
 * connection: 2 lists the bookmarks of the category id in value, 3 lists the newest visit history
 * rows, at most value of them. Ops 4 to 6 sign a GET request, and 7 puts the stored crash log into
 * a POST body and signs it; for these value is the timestamp.
 */
class DaoCallWrapper(
    private val op: Int,
    private val value: Any?
) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        // Every op other than 2, 3 and 7 takes the plain signing branch, not just ops 4 to 6; in
        // that branch value must be a Long timestamp or the cast throws.
        return when (op) {
            // value must be a Long here; any other type makes the cast throw ClassCastException.
            2 -> queryBookMarks(input as SQLiteConnection, "SELECT * FROM book_mark WHERE categoryId = ? ORDER BY date DESC", value as Long)
            // Any Number is accepted, so an Int limit such as 20 becomes 20L.
            3 -> recentHistory(input as SQLiteConnection, (value as Number).toLong())
            7 -> {
                (input as com.drake.net.request.BodyRequest).param("log", CrashLogPrefs.crashLog)
                SignParamsAction(1, SIGN_SECRET, value as Long).invoke(input)
            }
            else -> SignParamsAction(0, SIGN_SECRET, value as Long).invoke(input)
        }
    }

    private fun recentHistory(connection: SQLiteConnection, limit: Long): List<VisitHistoryEntity> {
        // The limit is bound as a parameter rather than written into the SQL text.
        val statement = connection.prepare("SELECT * FROM visit_history ORDER BY date DESC LIMIT ?")
        try {
            // Parameter indexes start at 1, so 1 is the LIMIT placeholder.
            statement.bindLong(1, limit)
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val urlIndex = getColumnIndexOrThrow(statement, "url")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val topleveldomainIndex = getColumnIndexOrThrow(statement, "topleveldomain")
            val dateIndex = getColumnIndexOrThrow(statement, "date")
            val visitTypeIndex = getColumnIndexOrThrow(statement, "visit_type")
            val list = ArrayList<VisitHistoryEntity>()
            // step returns false once it is past the last row, so a query with no rows gives an
            // empty list.
            while (statement.step()) {
                val entity = VisitHistoryEntity()
                entity.id = statement.getLong(idIndex)
                entity.url = statement.getText(urlIndex)
                entity.title = statement.getText(titleIndex)
                entity.topleveldomain = statement.getText(topleveldomainIndex)
                entity.date = statement.getLong(dateIndex)
                // visit_type is read as a long and narrowed to Int.
                entity.visitType = statement.getLong(visitTypeIndex).toInt()
                list.add(entity)
            }
            return list
        } finally {
            // Closed in finally, so the statement is released even when a column lookup or a read
            // throws.
            statement.close()
        }
    }

    companion object {
        /** Secret the app's requests are signed with; the backend holds the same value. */
        const val SIGN_SECRET = "com.telrilix.securebrowser"
    }
}
