/*
 * Gives Room one delete or update statement, and the binding for its parameters, for each of six
 * tables, chosen by kind. createQuery supplies the SQL and bind fills its placeholders from the
 * entity, so both must take the same kind branch.
 */
package app.dao

import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.model.VisitHistoryEntity
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityDeleteOrUpdateAdapter

// kind selects the table and the statement (1 updates a category, all others delete)
class EntityWriteAdapter(val kind: Int) : EntityDeleteOrUpdateAdapter<Any>() {
    /**
     * Any kind above 5, or any negative kind, falls through to the visit_history delete.
     */
    override fun createQuery(): String {
        return when (kind) {
            0 -> "DELETE FROM `book_mark_category` WHERE `categoryId` = ?"
            // OR ABORT makes a constraint conflict fail this statement and undo its own changes,
            // leaving earlier statements in the transaction intact.
            1 -> "UPDATE OR ABORT `book_mark_category` SET `categoryId` = ?,`categoryName` = ?,`date` = ? WHERE `categoryId` = ?"
            // Deletes by url, so every bookmark row with that url is removed, not only the row
            // passed in; BookmarkDao builds this adapter with kind 2.
            2 -> "DELETE FROM `book_mark` WHERE `url` = ?"
            3 -> "DELETE FROM `downloads` WHERE `id` = ?"
            4 -> "DELETE FROM `offlinepage` WHERE `id` = ?"
            5 -> "DELETE FROM `ua_bean` WHERE `id` = ?"
            else -> "DELETE FROM `visit_history` WHERE `id` = ?"
        }
    }

    /**
     * value is cast to the entity class of the kind's table, so passing any other type throws
     * ClassCastException.
     */
    override fun bind(statement: SQLiteStatement, value: Any) {
        when (kind) {
            0 -> {
                val entity = value as BookMarkCategoryEntity
                statement.bindLong(1, entity.categoryId.toLong())
            }
            1 -> {
                val entity = value as BookMarkCategoryEntity
                // categoryId is bound both as the new key and in the WHERE clause, so the key
                // never changes. A null name is stored as SQL NULL.
                statement.bindLong(1, entity.categoryId.toLong())
                val name = entity.categoryName
                if (name == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, name)
                }
                statement.bindLong(3, entity.date)
                statement.bindLong(4, entity.categoryId.toLong())
            }
            2 -> {
                val entity = value as BookMarkEntity
                statement.bindText(1, entity.url)
            }
            3 -> {
                val entity = value as DownloadFileInfo
                statement.bindLong(1, entity.id)
            }
            4 -> {
                val entity = value as OfflinePage
                statement.bindLong(1, entity.id)
            }
            5 -> {
                val entity = value as UaBean
                statement.bindLong(1, entity.id.toLong())
            }
            else -> {
                val entity = value as VisitHistoryEntity
                statement.bindLong(1, entity.id)
            }
        }
    }
}
