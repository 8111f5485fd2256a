/*
 * Maps a single input to a result chosen by kind, with no extra parameter. The kinds cover JSON
 * parsing into string or value lists, casts and field reads, HTML tag checks, reading a Lazy,
 * SQLite reads, counts and updates, JSON decoder setup, reading a whole reader, and stepping a
 * prepared statement. The JSON parsers feed their arrays through QueryResultMapper kinds 2, 4 and
 * 5 as map steps and then drop the nulls those steps produce. Query helpers prepare, read and
 * close their own statement, while kinds 21 and 22 step a statement the caller prepared and keeps.
 */
package app.database.queries

import org.jsoup.nodes.Element
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.UaBean
import kotlinx.serialization.json.JsonBuilder
import util.JsonArraySequence
import java.io.BufferedReader

class QueryResultMapper(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Every kind above 21, and any negative kind, falls through to readIntSet; an item of the
     * wrong type fails at the cast.
     */
    override fun invoke(item: Any?): Any? = when (kind) {
        0 -> parseItemValues(item as String)
        1 -> parseSecondArrayStrings(item as String)
        2 -> itemAsString(item)
        3 -> valueAsString(item)
        4 -> asJsonObject(item)
        5 -> readValue(item as JSONObject?)
        6 -> isDlElement(item as Element)
        7 -> isDtElement(item as Element)
        8 -> readHolderValue(item as Lazy<*>)
        9 -> readBookMarkCategories(item as SQLiteConnection)
        10 -> countBookMarks(item as SQLiteConnection)
        11 -> readBookMarks(item as SQLiteConnection)
        12 -> countDownloads(item as SQLiteConnection)
        13 -> readDuckHomeNavUrls(item as SQLiteConnection)
        14 -> countOfflinePages(item as SQLiteConnection)
        15 -> readUaBeans(item as SQLiteConnection)
        16 -> clearUaSelection(item as SQLiteConnection)
        17 -> clearSelectedUa(item as SQLiteConnection)
        18 -> countVisitHistory(item as SQLiteConnection)
        19 -> configureJson(item as JsonBuilder)
        20 -> readAll(item as BufferedReader)
        21 -> stepStatement(item as SQLiteStatement)
        else -> readIntSet(item as SQLiteStatement)
    }
}

private fun parseItemValues(input: String): List<Any> {
    // getJSONObject and getJSONArray throw JSONException when data or items is missing or of
    // another type. For example, items [{"value":"a"}, 5, {"other":1}] gives [a].
    val items = JSONObject(input).getJSONObject("data").getJSONArray("items")
    // Entries that are not JSONObjects become null under kind 4 and stay null under kind 5.
    // filterNotNull removes them and any null value, so the result can be shorter than items.
    return JsonArraySequence(items).map(QueryResultMapper(4)).map(QueryResultMapper(5)).filterNotNull().toList()
}

// Parses the input as a JSON array and returns the strings of its second element, which must be an array.
private fun parseSecondArrayStrings(input: String): List<Any> {
    // The tokener walk follows org.json's array grammar and collects every element into list, so
    // index 1 can be checked once the whole array is read.
    val tokener = JSONTokener(input)
    val list = ArrayList<Any?>()
    if (tokener.nextClean() != '[') {
        throw tokener.syntaxError("A JSONArray text must start with '['")
    }
    val first = tokener.nextClean()
    if (first == '\u0000') {
        throw tokener.syntaxError("Expected a ',' or ']'")
    }
    if (first != ']') {
        tokener.back()
        while (true) {
            // A comma where a value is expected stores JSONObject.NULL in that slot, so later elements
            // keep their positions.
            if (tokener.nextClean() == ',') {
                tokener.back()
                list.add(JSONObject.NULL)
            } else {
                tokener.back()
                list.add(tokener.nextValue())
            }
            val separator = tokener.nextClean()
            if (separator == '\u0000') {
                throw tokener.syntaxError("Expected a ',' or ']'")
            }
            if (separator != ',') {
                if (separator != ']') {
                    throw tokener.syntaxError("Expected a ',' or ']'")
                }
                break
            }
            val following = tokener.nextClean()
            if (following == '\u0000') {
                throw tokener.syntaxError("Expected a ',' or ']'")
            }
            // A ']' right after a comma ends the array, so a trailing comma as in [1,2,] is
            // accepted without adding an element.
            if (following == ']') {
                break
            }
            tokener.back()
        }
    }
    // Fewer than two elements leaves element null and throws. In [1,,["x"]] the empty slot holds
    // JSONObject.NULL, so index 1 is not an array and that also throws. For ["q",["a","b",3]] the
    // result is [a, b], because kind 2 drops the 3.
    val element = if (1 >= list.size) null else list[1]
    if (element == null) {
        throw JSONException("JSONArray[1] not found.")
    }
    if (element !is JSONArray) {
        throw JSONException("JSONArray[1] is not a JSONArray.")
    }
    return JsonArraySequence(element).map(QueryResultMapper(2)).filterNotNull().toList()
}

private fun itemAsString(it: Any?): String? {
    // The cast turns entries that are not strings, such as numbers or JSONObject.NULL, into null,
    // which the calling pipeline filters out.
    return it as? String
}

private fun valueAsString(it: Any?): String? {
    // Same cast as kind 2, used as the map step of parseStringArray.
    return it as? String
}

private fun asJsonObject(it: Any?): JSONObject? {
    return it as? JSONObject
}

private fun readValue(it: JSONObject?): Any? {
    // opt returns null for a missing key, and the call is skipped for a null object. A JSON null
    // value comes back as JSONObject.NULL, which is not Kotlin null.
    return it?.opt("value")
}

private fun isDlElement(child: Element): Boolean {
    // Compares the tag name as an exact string.
    return child.tagName() == "dl"
}

private fun isDtElement(dlChild: Element): Boolean {
    return dlChild.tagName() == "dt"
}

private fun readHolderValue(it: Lazy<*>): Any? {
    // Reading value runs the Lazy's initializer on first access and returns the stored result
    // after that.
    return it.value
}

private fun readBookMarkCategories(connection: SQLiteConnection): List<BookMarkCategoryEntity> {
    // Categories come newest date first, and a NULL categoryName becomes null.
    val statement = connection.prepare("SELECT * FROM book_mark_category ORDER BY date DESC")
    try {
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

private fun countBookMarks(connection: SQLiteConnection): Int {
    val statement = connection.prepare("SELECT COUNT(*) FROM book_mark")
    try {
        // COUNT(*) yields one row, so the 0 branch is only a fallback.
        return if (statement.step()) statement.getLong(0).toInt() else 0
    } finally {
        statement.close()
    }
}

private fun readBookMarks(connection: SQLiteConnection): List<BookMarkEntity> {
    val statement = connection.prepare("SELECT * FROM book_mark ORDER BY date DESC")
    try {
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

private fun countDownloads(connection: SQLiteConnection): Int {
    val statement = connection.prepare("SELECT COUNT(*) FROM downloads")
    try {
        return if (statement.step()) statement.getLong(0).toInt() else 0
    } finally {
        statement.close()
    }
}

private fun readDuckHomeNavUrls(connection: SQLiteConnection): List<String> {
    // Matches rows whose duck equals 1 and reads the single selected url column at index 0.
    val statement = connection.prepare("SELECT url FROM home_nav WHERE duck = 1")
    try {
        val list = ArrayList<String>()
        while (statement.step()) {
            list.add(statement.getText(0))
        }
        return list
    } finally {
        statement.close()
    }
}

private fun countOfflinePages(connection: SQLiteConnection): Int {
    val statement = connection.prepare("SELECT COUNT(*) FROM offlinepage")
    try {
        return if (statement.step()) statement.getLong(0).toInt() else 0
    } finally {
        statement.close()
    }
}

private fun readUaBeans(connection: SQLiteConnection): List<UaBean> {
    // Both flag columns map nonzero to true and 0 to false, and rows come newest date first.
    val statement = connection.prepare("SELECT * FROM ua_bean ORDER BY date DESC")
    try {
        val idIndex = getColumnIndexOrThrow(statement, "id")
        val uaNameIndex = getColumnIndexOrThrow(statement, "uaName")
        val uaValueIndex = getColumnIndexOrThrow(statement, "uaValue")
        val isSelectedIndex = getColumnIndexOrThrow(statement, "isSelected")
        val isSystemIndex = getColumnIndexOrThrow(statement, "isSystem")
        val dateIndex = getColumnIndexOrThrow(statement, "date")
        val list = ArrayList<UaBean>()
        while (statement.step()) {
            val id = statement.getLong(idIndex)
            val uaName = statement.getText(uaNameIndex)
            val uaValue = statement.getText(uaValueIndex)
            val isSelected = statement.getLong(isSelectedIndex).toInt() != 0
            val isSystem = statement.getLong(isSystemIndex).toInt() != 0
            val date = statement.getLong(dateIndex)
            list.add(UaBean(id, uaName, uaValue, isSelected, isSystem, date))
        }
        return list
    } finally {
        statement.close()
    }
}

private fun clearUaSelection(connection: SQLiteConnection): Int {
    // Updates every row, so the count returned is the table's row count: with three profiles and
    // one selected, it is 3.
    val statement = connection.prepare("UPDATE ua_bean SET isSelected = 0")
    try {
        statement.step()
        return getTotalChangedRows(connection)
    } finally {
        statement.close()
    }
}

private fun clearSelectedUa(connection: SQLiteConnection): Int {
    // Only rows currently set to 1 are updated, so with three profiles and one selected the count
    // is 1, and 0 when none was selected.
    val statement = connection.prepare("UPDATE ua_bean SET isSelected = 0 WHERE isSelected = 1")
    try {
        statement.step()
        return getTotalChangedRows(connection)
    } finally {
        statement.close()
    }
}

private fun countVisitHistory(connection: SQLiteConnection): Int {
    val statement = connection.prepare("SELECT COUNT(*) FROM visit_history")
    try {
        return if (statement.step()) statement.getLong(0).toInt() else 0
    } finally {
        statement.close()
    }
}

private fun configureJson(builder: JsonBuilder): Unit {
    // Decoding then skips JSON properties the target class does not declare. coerceInputValues
    // replaces a null for a non-null property, or an unknown enum value, with the property's
    // default.
    builder.ignoreUnknownKeys = true
    builder.coerceInputValues = true
    return Unit
}

private fun readAll(reader: BufferedReader): String {
    // readText consumes to the end of the stream and leaves the reader open, so closing it stays
    // with the caller.
    return reader.readText()
}

private fun stepStatement(it: SQLiteStatement): Boolean {
    // Returns true while a row is available; the statement is not closed here, so the caller keeps
    // ownership.
    return it.step()
}

private fun readIntSet(statement: SQLiteStatement): Set<Int> {
    // Reads column 0 of each remaining row as an Int, and duplicates collapse, so rows 3, 5, 3
    // give {3, 5}. The statement is neither reset nor closed.
    return buildSet {
        while (statement.step()) {
            add(statement.getLong(0).toInt())
        }
    }
}
