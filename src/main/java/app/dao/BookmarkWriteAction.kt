/*
 * Runs one bookmark write on the connection Room passes in. Kind 0 inserts and returns the new row
 * id, and any other kind deletes every row with the entity's url.
 */
package app.dao

import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.BookMarkEntity

class BookmarkWriteAction(val owner: BookmarkDao, val entity: BookMarkEntity, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any {
        val connection = o as SQLiteConnection
        return if (kind != 0) {
            owner.deleteAdapter.handle(connection, entity)
        } else {
            owner.insertAdapter.insertAndReturnId(connection, entity)
        }
    }
}
