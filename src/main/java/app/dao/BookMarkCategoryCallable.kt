package app.dao

import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.BookMarkCategoryEntity

/** Runs one write of [entity] on a connection; [kind] picks the adapter of [dao] that is used. */
class BookMarkCategoryCallable(val dao: BookMarkCategoryDao, val entity: BookMarkCategoryEntity, val kind: Int) : Function1<SQLiteConnection, Any?> {
    override fun invoke(connection: SQLiteConnection): Any? {
        // 0 deletes, 1 updates, 2 inserts. Any other value also goes to the update adapter.
        return when (kind) {
            0 -> {
                dao.deleteCategoryAdapter.handle(connection, entity)

            }
            1 -> {
                dao.updateCategoryAdapter.handle(connection, entity)

            }
            2 -> {
                dao.insertAdapter.insertAndReturnId(connection, entity)

            }
            else -> {
                dao.updateCategoryAdapter.handle(connection, entity)

            }

        }
    }


}
