/*
 * Binds one entity's fields, in column order, to the placeholders of an INSERT chosen by the same
 * kind value: 0 book_mark_category, 1 book_mark, 2 home_nav, 3 ua_bean, and any other value
 * visit_history. bind and createQuery must agree on kind, because bind casts the entity with `as`,
 * and a mismatch throws ClassCastException before any value is bound. Booleans are stored as 1 or
 * 0 and nullable fields as SQL NULL.
 */
package app.dao

import androidx.sqlite.SQLiteStatement
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.HomeNav
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.model.VisitHistoryEntity

/** Insert adapter shared by several entities; [kind] selects the entity and its table. */
class EntityInsertAdapter (val kind: Int) : androidx.room.EntityInsertAdapter<Any>() {
    override fun bind(statement: SQLiteStatement, entity: Any) {
        when (kind) {
            0 -> {
                val tmpEntity: BookMarkCategoryEntity = entity as BookMarkCategoryEntity
                // A categoryId of 0 is turned into NULL by nullif in the query, so SQLite assigns
                // the next id; for example 0 gives a new row, while 5 inserts with id 5 or aborts
                // if 5 already exists.
                statement.bindLong(1, tmpEntity.categoryId)
                val tmpCategoryName: String? = tmpEntity.categoryName
                if (tmpCategoryName == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, tmpCategoryName)
                }
                statement.bindLong(3, tmpEntity.date)
            }
            1 -> {
                val tmpEntity: BookMarkEntity = entity as BookMarkEntity
                // A null categoryId is bound as NULL, which the book_mark foreign key check skips,
                // giving a bookmark with no category.
                val tmpCategoryId: Long? = tmpEntity.categoryId
                if (tmpCategoryId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindLong(1, tmpCategoryId)
                }
                statement.bindText(2, tmpEntity.url)
                statement.bindText(3, tmpEntity.title)
                statement.bindText(4, tmpEntity.icon)
                statement.bindLong(5, tmpEntity.date)
            }
            2 -> {
                val tmpEntity: HomeNav = entity as HomeNav
                statement.bindText(1, tmpEntity.url)
                statement.bindText(2, tmpEntity.name)
                val tmpCoverUrl: String? = tmpEntity.coverUrl
                if (tmpCoverUrl == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, tmpCoverUrl)
                }
                statement.bindText(4, tmpEntity.md5)
                val tmpColor: String? = tmpEntity.color
                if (tmpColor == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, tmpColor)
                }
                // order, recommend and type are Ints widened with toLong for bindLong.
                statement.bindLong(6, tmpEntity.order.toLong())
                val tmpRecommend: Int? = tmpEntity.recommend
                if (tmpRecommend == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, tmpRecommend.toLong())
                }
                val tmpType: Int? = tmpEntity.type
                if (tmpType == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, tmpType.toLong())
                }
                // duck is stored in an INTEGER column: true binds 1, false binds 0.
                val tmpDuck: Int = if (tmpEntity.duck) 1 else 0
                statement.bindLong(9, tmpDuck.toLong())
            }
            3 -> {
                val tmpEntity: UaBean = entity as UaBean
                // With nullif(?, 0) in the query, id 0 inserts a new row, and a nonzero id
                // replaces the row with that id under INSERT OR REPLACE.
                statement.bindLong(1, tmpEntity.id)
                statement.bindText(2, tmpEntity.uaName)
                statement.bindText(3, tmpEntity.uaValue)
                val tmpSelected: Int = if (tmpEntity.isSelected) 1 else 0
                statement.bindLong(4, tmpSelected.toLong())
                val tmpSystem: Int = if (tmpEntity.isSystem) 1 else 0
                statement.bindLong(5, tmpSystem.toLong())
                statement.bindLong(6, tmpEntity.date)
            }
            else -> {
                val tmpEntity: VisitHistoryEntity = entity as VisitHistoryEntity
                statement.bindLong(1, tmpEntity.id)
                statement.bindText(2, tmpEntity.url)
                statement.bindText(3, tmpEntity.title)
                statement.bindText(4, tmpEntity.topleveldomain)
                statement.bindLong(5, tmpEntity.date)
                // visitType fills placeholder 6, the visit_type column in createQuery.
                statement.bindLong(6, tmpEntity.visitType.toLong())
            }
        }
    }

    override fun createQuery(): String {
        return when (kind) {
            // OR ABORT makes a duplicate categoryId fail instead of replacing the stored row,
            // unlike the other four queries.
            0 -> "INSERT OR ABORT INTO `book_mark_category` (`categoryId`,`categoryName`,`date`) VALUES (nullif(?, 0),?,?)"
            // book_mark has no id column; url is its key, so inserting a stored url replaces that
            // bookmark.
            1 -> "INSERT OR REPLACE INTO `book_mark` (`categoryId`,`url`,`title`,`icon`,`date`) VALUES (?,?,?,?,?)"
            2 -> "INSERT OR REPLACE INTO `home_nav` (`url`,`name`,`cover_url`,`md5`,`color`,`order`,`recommend`,`type`,`duck`) VALUES (?,?,?,?,?,?,?,?,?)"
            3 -> "INSERT OR REPLACE INTO `ua_bean` (`id`,`uaName`,`uaValue`,`isSelected`,`isSystem`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)"
            else -> "INSERT OR REPLACE INTO `visit_history` (`id`,`url`,`title`,`topleveldomain`,`date`,`visit_type`) VALUES (nullif(?, 0),?,?,?,?,?)"
        }
    }

}
