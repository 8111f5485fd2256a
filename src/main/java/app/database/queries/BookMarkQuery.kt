/*
 * Prepares the given SQL, binds one long and reads each result row into a BookMarkEntity,
 * returning them as a list.
 */
package app.database.queries

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.BookMarkEntity

/**
 * Runs a SELECT * on book_mark whose one ? takes bound, and maps every row in the order the SQL
 * gives; a NULL categoryId stays null.
 */
fun queryBookMarks(connection: SQLiteConnection, sql: String, bound: Long): List<BookMarkEntity> {
    val statement = connection.prepare(sql)
    try {
        statement.bindLong(1, bound)
        // Columns are found by name once, before any row, so the SQL may order its columns freely;
        // a missing one throws before stepping.
        val categoryIdIndex = getColumnIndexOrThrow(statement, "categoryId")
        val urlIndex = getColumnIndexOrThrow(statement, "url")
        val titleIndex = getColumnIndexOrThrow(statement, "title")
        val iconIndex = getColumnIndexOrThrow(statement, "icon")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        val list = ArrayList<BookMarkEntity>()
        while (statement.step()) {
            val categoryId = if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex)
            list.add(
                BookMarkEntity(
                    categoryId,
                    statement.getText(urlIndex),
                    statement.getText(titleIndex),
                    statement.getText(iconIndex),
                    statement.getLong(dateIndex)
                )
            )
        }
        // An empty result returns an empty list, not null.
        return list
    } finally {
        // Closing in finally frees the statement when a column lookup or a row read throws.
        statement.close()
    }
}
