/*
 * Binds a DownloadFileInfo or an OfflinePage into an UPDATE statement keyed by id, with mode
 * choosing the table and dao giving the matching DAO. DownloadDao builds this adapter with 0 and
 * OfflinePageDao with 1. Every column, id included, is rewritten from the entity, and the same id
 * is bound again for the WHERE clause.
 */
package app.dao

import android.net.Uri
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.converter.UriConverter
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo

// mode 0 updates DownloadFileInfo rows for a DownloadDao, any other value OfflinePage rows for an OfflinePageDao
class UpdateAdapter(val dao: Any, val mode: Int) :
    EntityDeleteOrUpdateAdapter<Any>() {

    public override fun createQuery(): String {
        val query: String
        when (mode) {
            // OR ABORT makes a constraint violation undo this statement's change and raise an
            // error; a record whose id matches no row changes nothing.
            0 -> query = "UPDATE OR ABORT `downloads` SET `id` = ?,`url` = ?,`mimeType` = ?,`root` = ?,`name` = ?,`size` = ?,`soFarBytes` = ?,`resumable` = ?,`startTime` = ?,`state` = ?,`apkIconPath` = ?,`reDownloadCount` = ?,`isM3u8File` = ? WHERE `id` = ?"
            else -> query = "UPDATE OR ABORT `offlinepage` SET `id` = ?,`fileName` = ?,`url` = ?,`totalSize` = ?,`uri` = ?,`createTime` = ? WHERE `id` = ?"
        }

        return query
    }

    /**
     * The slot order must follow the SET list of the matching query, with the key in the last
     * slot.
     */
    public override fun bind(statement: SQLiteStatement, entity: Any) {
        when (mode) {
            0 -> {
                val info: DownloadFileInfo = entity as DownloadFileInfo
                // The id goes to slot 1 for SET and again to slot 14 for WHERE, so a record
                // updates the row with its own id; with id 5, both slots hold 5.
                statement.bindLong(1, info.id)
                statement.bindText(2, info.url)
                statement.bindText(3, info.mimeType)
                val converter: UriConverter = (dao as DownloadDao).uriConverter
                val root: Uri? = info.root
                var rootText: String? = null
                if (root != null) {
                    rootText = root.toString()
                }

                // A null root is stored as SQL NULL; otherwise its string form is written.
                if (rootText == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, rootText)
                }

                statement.bindText(5, info.name)
                statement.bindLong(6, info.size)
                statement.bindLong(7, info.soFarBytes)
                var flag: Long
                // resumable and isM3u8File are written as 1 or 0.
                if (info.resumable) {
                    flag = 1L
                } else {
                    flag = 0L
                }

                statement.bindLong(8, flag)
                statement.bindLong(9, info.startTime)
                statement.bindLong(10, info.state.toLong())
                val apkIconPath: String? = info.apkIconPath
                if (apkIconPath == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, apkIconPath)
                }

                statement.bindLong(12, info.reDownloadCount.toLong())
                if (info.isM3u8File) {
                    flag = 1L
                } else {
                    flag = 0L
                }

                statement.bindLong(13, flag)
                statement.bindLong(14, info.id)
            }
            else -> {
                val page: OfflinePage = entity as OfflinePage
                // The offline page fills six SET slots, then puts its id again in slot 7 for
                // WHERE.
                statement.bindLong(1, page.id)
                statement.bindText(2, page.fileName)
                statement.bindText(3, page.url)
                statement.bindLong(4, page.totalSize)
                val uri: Uri? = page.uri
                val converter: UriConverter = (dao as OfflinePageDao).uriConverter
                var uriText: String? = null
                if (uri != null) {
                    uriText = uri.toString()
                }

                if (uriText == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, uriText)
                }

                statement.bindLong(6, page.createTime)
                statement.bindLong(7, page.id)
            }
        }
    }
}
