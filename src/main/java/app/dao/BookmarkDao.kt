package app.dao

import app.util.performBlocking
import com.telrilix.securebrowser.model.BookMarkEntity
import z0.RoomDatabase

class BookmarkDao(val database: RoomDatabase) {
    val insertAdapter = InsertAdapter(1)
    val deleteAdapter = EntityWriteAdapter(2)

    fun insertBookmark(entity: BookMarkEntity): Long {
        // Kind 0 makes the action insert. The returned row id arrives untyped and is converted
        // through Number to Long.
        return (performBlocking(database, false, true, BookmarkWriteAction(this, entity, 0)) as Number).toLong()
    }
}
