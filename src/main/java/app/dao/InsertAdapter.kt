/*
 * Binds a DownloadFileInfo or an OfflinePage into an insert statement for Room, with mode choosing
 * the table and its SQL, and dao giving the matching DAO. DownloadDao builds this adapter with 0
 * and OfflinePageDao with 1. createQuery and bind must agree, because each ? is filled in order by
 * the binds of the same mode.
 */
package app.dao

import android.net.Uri
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.converter.UriConverter
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo

// mode 0 writes DownloadFileInfo rows for a DownloadDao, any other value OfflinePage rows for an OfflinePageDao
class InsertAdapter(val dao: Any, val mode: Int) :
    EntityInsertAdapter<Any>() {

    /**
     * The downloads insert ignores conflicts, while the offlinepage insert uses OR REPLACE, which
     * deletes a conflicting row and writes the new one.
     */
    public override fun createQuery(): String {
        val query: String
        when (mode) {
            // nullif turns an id of 0 into NULL, so for an INTEGER PRIMARY KEY column SQLite
            // assigns a new rowid; OR IGNORE skips a download row that breaks a constraint instead
            // of failing.
            0 -> query = "INSERT OR IGNORE INTO `downloads` (`id`,`url`,`mimeType`,`root`,`name`,`size`,`soFarBytes`,`resumable`,`startTime`,`state`,`apkIconPath`,`reDownloadCount`,`isM3u8File`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"
            else -> query = "INSERT OR REPLACE INTO `offlinepage` (`id`,`fileName`,`url`,`totalSize`,`uri`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?)"
        }

        return query
    }

    public override fun bind(statement: SQLiteStatement, entity: Any) {
        when (mode) {
            0 -> {
                val info: DownloadFileInfo = entity as DownloadFileInfo
                // Slot 1 takes the raw id; the query turns an id of 0 into NULL, and any other id
                // is inserted as given.
                statement.bindLong(1, info.id)
                statement.bindText(2, info.url)
                statement.bindText(3, info.mimeType)
                val converter: UriConverter = (dao as DownloadDao).uriConverter
                val root: Uri? = info.root
                var rootText: String? = null
                // A null root is bound as SQL NULL; otherwise the Uri's string form is stored.
                if (root != null) {
                    rootText = root.toString()
                }

                if (rootText == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, rootText)
                }

                statement.bindText(5, info.name)
                statement.bindLong(6, info.size)
                statement.bindLong(7, info.soFarBytes)
                var flag: Long
                // Booleans are stored as 1 or 0, which matches the nonzero test the readers use.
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
            }
            else -> {
                val page: OfflinePage = entity as OfflinePage
                // The offline page binds six slots in table order, and a null uri becomes SQL NULL
                // in slot 5.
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
            }
        }
    }
}
