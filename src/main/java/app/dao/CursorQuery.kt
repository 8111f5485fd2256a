/*
 * Reads single results from the database on a SQLiteConnection that the caller passes as the
 * invoke argument, so the object is built with its arguments first and later handed to whatever
 * runs it against a connection. The payload's role changes with mode: a DownloadDao in mode 0, a
 * list of ids in mode 1 and an OfflinePageDao otherwise, and a mismatch fails at the cast. In mode
 * 1 the url field carries SQL text rather than a URL. Every branch prepares one statement, binds,
 * reads at most one row and closes the statement in a finally block, so it is released even when
 * reading throws.
 */
package app.dao

import android.net.Uri
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo

class CursorQuery(val url: String, val fileName: String, val mode: Int, val payload: Any) :
    Function1<Any?, Any?> {

    // mode 0 finds a download by url and name, 1 runs the query held in url with fileName
    // and the ids in payload bound and returns its first column as an int, any other value
    // finds an offline page by url and file name
    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val dao = payload as DownloadDao
                val _connection = input as SQLiteConnection
                // LIMIT 1 means that when several rows share url and name, only the first one
                // SQLite yields is returned, and null comes back when none match.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM downloads WHERE url = ? AND name = ? LIMIT 1")
                var info: DownloadFileInfo? = null

                try {
                    _stmt.bindText(1, url)
                    _stmt.bindText(2, fileName)
                    // Column positions are looked up by name before stepping, so the result does
                    // not depend on the column order of SELECT *; a missing column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    val idIndex: Int = getColumnIndexOrThrow(_stmt, "id")
                    val urlIndex: Int = getColumnIndexOrThrow(_stmt, "url")
                    val mimeTypeIndex: Int = getColumnIndexOrThrow(_stmt, "mimeType")
                    val rootIndex: Int = getColumnIndexOrThrow(_stmt, "root")
                    val nameIndex: Int = getColumnIndexOrThrow(_stmt, "name")
                    val sizeIndex: Int = getColumnIndexOrThrow(_stmt, "size")
                    val soFarBytesIndex: Int = getColumnIndexOrThrow(_stmt, "soFarBytes")
                    val resumableIndex: Int = getColumnIndexOrThrow(_stmt, "resumable")
                    val startTimeIndex: Int = getColumnIndexOrThrow(_stmt, "startTime")
                    val stateIndex: Int = getColumnIndexOrThrow(_stmt, "state")
                    val apkIconPathIndex: Int = getColumnIndexOrThrow(_stmt, "apkIconPath")
                    val reDownloadCountIndex: Int = getColumnIndexOrThrow(_stmt, "reDownloadCount")
                    val isM3u8FileIndex: Int = getColumnIndexOrThrow(_stmt, "isM3u8File")
                    if (_stmt.step()) {
                        val rowUrl: String = _stmt.getText(urlIndex)
                        val mimeType: String = _stmt.getText(mimeTypeIndex)
                        val rootText: String?
                        if (_stmt.isNull(rootIndex)) {
                            rootText = null
                        } else {
                            rootText = _stmt.getText(rootIndex)
                        }

                        // If the converter gives back null for the stored root text, the read
                        // stops with IllegalStateException rather than returning a record without
                        // a root.
                        val root: Uri = dao.uriConverter.parse(rootText)
                            ?: throw IllegalStateException("Expected NON-NULL 'android.net.Uri', but it was NULL.")
                        val name: String = _stmt.getText(nameIndex)
                        val size: Long = _stmt.getLong(sizeIndex)
                        val soFarBytes: Long = _stmt.getLong(soFarBytesIndex)
                        var flag: Boolean
                        // Integer columns stand for booleans: any nonzero value, such as 1 or 2,
                        // gives true and 0 gives false.
                        if (_stmt.getLong(resumableIndex).toInt() != 0) {
                            flag = true
                        } else {
                            flag = false
                        }

                        val found = DownloadFileInfo(
                            rowUrl, mimeType, root, name, size, soFarBytes, flag, _stmt.getLong(startTimeIndex)
                        )
                        // id, state, apkIconPath, reDownloadCount and isM3u8File are not
                        // constructor arguments, so they are set on the object after it is built.
                        found.id = _stmt.getLong(idIndex)
                        found.state = _stmt.getLong(stateIndex).toInt()
                        if (_stmt.isNull(apkIconPathIndex)) {
                            found.apkIconPath = null
                        } else {
                            found.apkIconPath = _stmt.getText(apkIconPathIndex)
                        }

                        found.reDownloadCount = _stmt.getLong(reDownloadCountIndex).toInt()
                        flag = if (_stmt.getLong(isM3u8FileIndex).toInt() != 0) true else false
                        found.isM3u8File = flag
                        info = found
                    }
                } finally {
                    _stmt.close()
                }

                return info
            }
            1 -> {
                // The SQL text in url needs one placeholder for fileName followed by one per id;
                // with ids [7, 9] the binds go to slot 1 for fileName, then 7 to slot 2 and 9 to
                // slot 3.
                val ids: List<*> = payload as List<*>
                val _connection: SQLiteConnection = input as SQLiteConnection
                val _stmt: SQLiteStatement = _connection.prepare(url)

                try {
                    _stmt.bindText(1, fileName)
                    var index = 2
                    val iterator: Iterator<*> = ids.iterator()

                    while (iterator.hasNext()) {
                        // Each id must be a Number; it is narrowed to Int before being bound as a
                        // long.
                        val id: Int = (iterator.next() as Number).toInt()
                        _stmt.bindLong(index, id.toLong())
                        ++index
                    }

                    // Only the first column of the first row is read; an empty result gives 0, so
                    // a caller cannot tell no row apart from a stored 0.
                    return if (_stmt.step()) _stmt.getLong(0).toInt() else 0
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                val dao = payload as OfflinePageDao
                val _connection = input as SQLiteConnection
                // The same LIMIT 1 rule as the download lookup applies, and null is returned when
                // nothing matches.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM offlinepage WHERE url = ? AND fileName = ? LIMIT 1")
                var result: Any? = null

                try {
                    _stmt.bindText(1, url)
                    _stmt.bindText(2, fileName)
                    val idIndex: Int = getColumnIndexOrThrow(_stmt, "id")
                    val fileNameIndex: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val urlIndex: Int = getColumnIndexOrThrow(_stmt, "url")
                    val totalSizeIndex: Int = getColumnIndexOrThrow(_stmt, "totalSize")
                    val uriIndex: Int = getColumnIndexOrThrow(_stmt, "uri")
                    val createTimeIndex: Int = getColumnIndexOrThrow(_stmt, "createTime")
                    var uriText: String? = null
                    if (_stmt.step()) {
                        val page: OfflinePage = OfflinePage()
                        page.id = _stmt.getLong(idIndex)
                        page.fileName = _stmt.getText(fileNameIndex)
                        page.url = _stmt.getText(urlIndex)
                        page.totalSize = _stmt.getLong(totalSizeIndex)
                        if (!_stmt.isNull(uriIndex)) {
                            uriText = _stmt.getText(uriIndex)
                        }

                        // Unlike the download root, a NULL uri does not throw: whatever the
                        // converter returns, null included, is stored on the page as is.
                        page.uri = dao.uriConverter.parse(uriText)
                        page.createTime = _stmt.getLong(createTimeIndex)
                        result = page
                    }
                } finally {
                    _stmt.close()
                }

                return result
            }
        }
    }
}
