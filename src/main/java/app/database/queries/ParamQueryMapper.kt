/*
 * Maps one fixed string parameter and one input item to a result chosen by kind. The result comes
 * from pulling strings out of a JSON array, comparing strings, or running a SQLite query through a
 * passed connection against bookmark categories, bookmarks, downloads, home navigation or visit
 * history. Each query helper prepares one statement, binds the parameter, reads rows into entity
 * objects through column indexes looked up by name, and closes the statement in a finally block
 * even when binding or reading throws. ParamQueryMapper holds the parameter and kind, so one
 * instance can be passed wherever a one-argument function is expected.
 */
package app.database.queries

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.HomeNav
import com.telrilix.securebrowser.model.VisitHistoryEntity
import org.json.JSONObject
import util.JsonArraySequence

/**
 * The param is fixed at construction and passed to whichever helper kind selects, while the item
 * supplies the per-call input; an item of the wrong runtime type for that kind fails at the cast
 * with ClassCastException.
 */
class ParamQueryMapper(
    val param: String?,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Kinds 0 and 1 expect a String item and kinds 2 to 10 a SQLiteConnection. Every other value,
     * negatives included, runs the 20-row visit history search, so an out-of-range kind does not
     * throw here.
     */
    override fun invoke(item: Any?): Any? = when (kind) {
        0 -> parseStringArray(param, item as String)
        1 -> compareWithParam(param, item as String)
        2 -> findCategoryByName(param, item as SQLiteConnection)
        3 -> searchCategories(param, item as SQLiteConnection)
        4 -> deleteBookMarkByUrl(param, item as SQLiteConnection)
        5 -> findBookMarkByUrl(param, item as SQLiteConnection)
        6 -> searchBookMarks(param, item as SQLiteConnection)
        7 -> countDownloadsByName(param, item as SQLiteConnection)
        8 -> deleteHomeNavByUrl(param, item as SQLiteConnection)
        9 -> findHomeNavByUrl(param, item as SQLiteConnection)
        10 -> searchVisitHistory(param, item as SQLiteConnection)
        else -> searchVisitHistoryLimited(param, item as SQLiteConnection)
    }
}

private fun parseStringArray(param: String?, input: String): List<Any> {
    // Reads the array stored under the key param and keeps only its string entries, because kind 3
    // turns anything else into null. For {"tags":["a",1,"b"]} with param "tags" the result is [a,
    // b]. org.json throws JSONException when the key is missing or does not hold an array.
    return JsonArraySequence(JSONObject(input).getJSONArray(param)).map(QueryResultMapper(3)).filterNotNull().toList()
}

private fun compareWithParam(param: String?, it: String): Int {
    // Returns the lexicographic order of the item against param: negative when the item sorts
    // first, zero when equal, positive after. For example, "apple" against "banana" is negative. A
    // null param throws NullPointerException.
    return it.compareTo(param!!)
}

private fun findCategoryByName(param: String?, connection: SQLiteConnection): BookMarkCategoryEntity? {
    // Matches the name exactly, and LIMIT 1 with a single step means the first matching row wins
    // when names repeat. No match gives null.
    val statement = connection.prepare("SELECT * FROM book_mark_category WHERE categoryName = ? LIMIT 1")
    try {
        statement.bindText(1, param!!)
        // Indexes are resolved by name because SELECT * fixes no column order in code; a column
        // absent from the result throws before any row is read.
        val categoryIdIndex = getColumnIndexOrThrow(statement, "categoryId")
        val categoryNameIndex = getColumnIndexOrThrow(statement, "categoryName")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        return if (statement.step()) {
            val categoryId = statement.getLong(categoryIdIndex)
            // categoryName is nullable in the entity, so an SQL NULL is mapped to null instead of
            // being read as text.
            val categoryName = if (statement.isNull(categoryNameIndex)) null else statement.getText(categoryNameIndex)
            val date = statement.getLong(dateIndex)
            BookMarkCategoryEntity(categoryId, categoryName, date)
        } else {
            null
        }
    } finally {
        statement.close()
    }
}

private fun searchCategories(param: String?, connection: SQLiteConnection): List<BookMarkCategoryEntity> {
    // The bound text is wrapped as '%' || param || '%', so "work" matches any name containing
    // work, and any % or _ inside param also acts as a wildcard. Results come oldest date first.
    val statement = connection.prepare("SELECT * FROM book_mark_category WHERE (categoryName LIKE '%' || ? || '%') ORDER BY date ")
    try {
        statement.bindText(1, param!!)
        val categoryIdIndex = getColumnIndexOrThrow(statement, "categoryId")
        val categoryNameIndex = getColumnIndexOrThrow(statement, "categoryName")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        val list = ArrayList<BookMarkCategoryEntity>()
        while (statement.step()) {
            val categoryId = statement.getLong(categoryIdIndex)
            val categoryName = if (statement.isNull(categoryNameIndex)) null else statement.getText(categoryNameIndex)
            val date = statement.getLong(dateIndex)
            list.add(BookMarkCategoryEntity(categoryId, categoryName, date))
        }
        return list
    } finally {
        statement.close()
    }
}

private fun deleteBookMarkByUrl(param: String?, connection: SQLiteConnection): Int {
    // Removes every bookmark whose url equals param exactly and returns the changed-row count that
    // Room's helper reads from the connection, for example 0 when nothing matched.
    val statement = connection.prepare("DELETE FROM book_mark WHERE url = ?")
    try {
        statement.bindText(1, param!!)
        // A DELETE yields no row, so step runs once only to execute it, and it must run before the
        // count is read or the count would not reflect this delete.
        statement.step()
        return getTotalChangedRows(connection)
    } finally {
        statement.close()
    }
}

private fun findBookMarkByUrl(param: String?, connection: SQLiteConnection): BookMarkEntity? {
    val statement = connection.prepare("SELECT * FROM book_mark WHERE url = ? LIMIT 1")
    try {
        statement.bindText(1, param!!)
        val categoryIdIndex = getColumnIndexOrThrow(statement, "categoryId")
        val urlIndex = getColumnIndexOrThrow(statement, "url")
        val titleIndex = getColumnIndexOrThrow(statement, "title")
        val iconIndex = getColumnIndexOrThrow(statement, "icon")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        return if (statement.step()) {
            // categoryId is the only column read here that allows NULL, for a bookmark with no
            // category; url, title and icon are read as text.
            val categoryId = if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex)
            val url = statement.getText(urlIndex)
            val title = statement.getText(titleIndex)
            val icon = statement.getText(iconIndex)
            val date = statement.getLong(dateIndex)
            BookMarkEntity(categoryId, url, title, icon, date)
        } else {
            null
        }
    } finally {
        statement.close()
    }
}

private fun searchBookMarks(param: String?, connection: SQLiteConnection): List<BookMarkEntity> {
    // The same param fills both placeholders, so a bookmark matches when either its title or its
    // url contains it, and COLLATE NOCASE applies to the url test. Newest bookmarks come first.
    val statement = connection.prepare("SELECT * FROM book_mark WHERE (title LIKE '%' || ? || '%') OR (url LIKE '%' || ? || '%' COLLATE NOCASE) ORDER BY date DESC")
    try {
        statement.bindText(1, param!!)
        // After param!! above, param is smart-cast to non-null, so this second bind needs no
        // further check.
        statement.bindText(2, param)
        val categoryIdIndex = getColumnIndexOrThrow(statement, "categoryId")
        val urlIndex = getColumnIndexOrThrow(statement, "url")
        val titleIndex = getColumnIndexOrThrow(statement, "title")
        val iconIndex = getColumnIndexOrThrow(statement, "icon")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        val list = ArrayList<BookMarkEntity>()
        while (statement.step()) {
            val categoryId = if (statement.isNull(categoryIdIndex)) null else statement.getLong(categoryIdIndex)
            val url = statement.getText(urlIndex)
            val title = statement.getText(titleIndex)
            val icon = statement.getText(iconIndex)
            val date = statement.getLong(dateIndex)
            list.add(BookMarkEntity(categoryId, url, title, icon, date))
        }
        return list
    } finally {
        statement.close()
    }
}

private fun countDownloadsByName(param: String?, connection: SQLiteConnection): Int {
    val statement = connection.prepare("SELECT COUNT(*) FROM downloads WHERE name LIKE  '%' || ? || '%' ")
    try {
        statement.bindText(1, param!!)
        // COUNT(*) returns one row, so the 0 branch only covers a step that yields nothing. For
        // example, param "pdf" counts download names that contain pdf anywhere.
        return if (statement.step()) statement.getLong(0).toInt() else 0
    } finally {
        statement.close()
    }
}

private fun deleteHomeNavByUrl(param: String?, connection: SQLiteConnection): Int {
    // Same delete-then-count sequence as for bookmarks, applied to home_nav rows whose url is
    // exactly equal.
    val statement = connection.prepare("DELETE FROM home_nav WHERE url = ?")
    try {
        statement.bindText(1, param!!)
        statement.step()
        return getTotalChangedRows(connection)
    } finally {
        statement.close()
    }
}

private fun findHomeNavByUrl(param: String?, connection: SQLiteConnection): HomeNav? {
    // There is no LIMIT, but only the first row that step returns is read when several rows share
    // a url.
    val statement = connection.prepare("SELECT * FROM home_nav WHERE url = ?")
    try {
        // Unlike the other helpers, a null param is bound as NULL instead of throwing. Because url
        // = NULL is never true in SQL, that case returns null.
        if (param == null) {
            statement.bindNull(1)
        } else {
            statement.bindText(1, param)
        }
        val urlIndex = getColumnIndexOrThrow(statement, "url")
        val nameIndex = getColumnIndexOrThrow(statement, "name")
        val coverUrlIndex = getColumnIndexOrThrow(statement, "cover_url")
        val md5Index = getColumnIndexOrThrow(statement, "md5")
        val colorIndex = getColumnIndexOrThrow(statement, "color")
        val orderIndex = getColumnIndexOrThrow(statement, "order")
        val recommendIndex = getColumnIndexOrThrow(statement, "recommend")
        val typeIndex = getColumnIndexOrThrow(statement, "type")
        val duckIndex = getColumnIndexOrThrow(statement, "duck")
        return if (statement.step()) {
            val url = statement.getText(urlIndex)
            val name = statement.getText(nameIndex)
            val coverUrl = if (statement.isNull(coverUrlIndex)) null else statement.getText(coverUrlIndex)
            val md5 = statement.getText(md5Index)
            val color = if (statement.isNull(colorIndex)) null else statement.getText(colorIndex)
            // order and duck are read as non-null integers, while cover_url, color, recommend and
            // type turn SQL NULL into Kotlin null.
            val order = statement.getLong(orderIndex).toInt()
            val recommend = if (statement.isNull(recommendIndex)) null else statement.getLong(recommendIndex).toInt()
            val type = if (statement.isNull(typeIndex)) null else statement.getLong(typeIndex).toInt()
            // Any nonzero stored value becomes true and 0 becomes false.
            val duck = statement.getLong(duckIndex).toInt() != 0
            HomeNav(url, name, coverUrl, md5, color, order, recommend, type, duck)
        } else {
            null
        }
    } finally {
        statement.close()
    }
}

private fun searchVisitHistory(param: String?, connection: SQLiteConnection): List<VisitHistoryEntity> {
    // Uses the same title-or-url substring match as the bookmark search, but results come oldest
    // date first, and each row fills a VisitHistoryEntity through its setters rather than a
    // constructor.
    val statement = connection.prepare("SELECT * FROM visit_history WHERE (title LIKE '%' || ? || '%') OR (url LIKE '%' || ? || '%' COLLATE NOCASE) ORDER BY date ")
    try {
        statement.bindText(1, param!!)
        statement.bindText(2, param)
        val idIndex = getColumnIndexOrThrow(statement, "id")
        val urlIndex = getColumnIndexOrThrow(statement, "url")
        val titleIndex = getColumnIndexOrThrow(statement, "title")
        val topleveldomainIndex = getColumnIndexOrThrow(statement, "topleveldomain")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        val visitTypeIndex = getColumnIndexOrThrow(statement, "visit_type")
        val list = ArrayList<VisitHistoryEntity>()
        while (statement.step()) {
            val entity = VisitHistoryEntity()
            entity.id = statement.getLong(idIndex)
            entity.url = statement.getText(urlIndex)
            entity.title = statement.getText(titleIndex)
            entity.topleveldomain = statement.getText(topleveldomainIndex)
            entity.date = statement.getLong(dateIndex)
            entity.visitType = statement.getLong(visitTypeIndex).toInt()
            list.add(entity)
        }
        return list
    } finally {
        statement.close()
    }
}

// Binds the pattern to both title and url and returns at most 20 rows.
private fun searchVisitHistoryLimited(param: String?, connection: SQLiteConnection): List<VisitHistoryEntity> {
    // param goes into LIKE unchanged, so the caller supplies any wildcards. "news" matches only a
    // title or url equal to news apart from ASCII case, while "%news%" matches any that contain
    // it.
    val statement = connection.prepare("SELECT * FROM visit_history WHERE (title like ?) OR (url like ?) ORDER BY date LIMIT ? ")
    try {
        statement.bindText(1, param!!)
        statement.bindText(2, param)
        // The limit is bound as a parameter, and combined with ORDER BY date it returns the 20
        // oldest matches.
        statement.bindLong(3, 20)
        val idIndex = getColumnIndexOrThrow(statement, "id")
        val urlIndex = getColumnIndexOrThrow(statement, "url")
        val titleIndex = getColumnIndexOrThrow(statement, "title")
        val topleveldomainIndex = getColumnIndexOrThrow(statement, "topleveldomain")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        val visitTypeIndex = getColumnIndexOrThrow(statement, "visit_type")
        val list = ArrayList<VisitHistoryEntity>()
        while (statement.step()) {
            val entity = VisitHistoryEntity()
            entity.id = statement.getLong(idIndex)
            entity.url = statement.getText(urlIndex)
            entity.title = statement.getText(titleIndex)
            entity.topleveldomain = statement.getText(topleveldomainIndex)
            entity.date = statement.getLong(dateIndex)
            entity.visitType = statement.getLong(visitTypeIndex).toInt()
            list.add(entity)
        }
        return list
    } finally {
        statement.close()
    }
}
