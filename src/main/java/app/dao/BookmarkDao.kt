package app.dao

import androidx.room.util.performBlocking
import com.telrilix.securebrowser.model.BookMarkEntity
import androidx.room.RoomDatabase

class BookmarkDao(val database: RoomDatabase) {
    val insertAdapter = EntityInsertAdapter(1)
    val deleteAdapter = EntityWriteAdapter(2)

    fun insertBookmark(entity: BookMarkEntity): Long {
        // Kind 0 makes the action insert. The returned row id arrives untyped and is converted
        // through Number to Long.
        return (performBlocking(database, false, true, BookmarkWriteAction(this, entity, 0)) as Number).toLong()
    }

    /** Deletes the bookmark rows with these row ids; the number of rows removed. */
    fun deleteByIds(ids: List<Long>): Int = deleteRowsByIds(database, "DELETE FROM book_mark WHERE rowid = ?", ids)
}
