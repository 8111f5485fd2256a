/*
 * Lists download records from the downloads table, filtered by one state value, on a
 * SQLiteConnection supplied as the invoke argument. The mode picks between rows whose state equals
 * the value and rows whose state differs from it. Both branches share the same column lookup and
 * row mapping, and both sort by newest startTime first. Each branch closes its statement in a
 * finally block, so it is released whether the mapping finishes or throws.
 */
package app.dao

import android.net.Uri
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/**
 * dao is used only for its uriConverter, which turns the stored root text back into a Uri.
 */
class DownloadsByStateQuery(val state: Int, val dao: DownloadDao, val mode: Int) :
    Function1<Any?, Any?> {

    // mode 0 lists the downloads in the given state, any other value those not in it
    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                val _connection = input as SQLiteConnection
                // ORDER BY startTime DESC puts the largest startTime first; rows with equal
                // startTime come back in no order that the query fixes.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM downloads WHERE state=? ORDER BY startTime DESC")

                try {
                    // The state is bound as a long; with state 2 and rows in states 1, 2 and 3,
                    // this branch returns only the rows in state 2.
                    _stmt.bindLong(1, state.toLong())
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
                    // The list starts empty and is returned as is when no row matches, so callers
                    // get an empty list rather than null.
                    val result = ArrayList<DownloadFileInfo>()

                    // Each step advances one row, and the mapping happens entirely inside the
                    // loop, so one DownloadFileInfo is added per row.
                    while (_stmt.step()) {
                        val url: String = _stmt.getText(urlIndex)
                        val mimeType: String = _stmt.getText(mimeTypeIndex)
                        val rootText: String?
                        if (_stmt.isNull(rootIndex)) {
                            rootText = null
                        } else {
                            rootText = _stmt.getText(rootIndex)
                        }

                        // A row whose root converts to null throws IllegalStateException, which
                        // abandons the whole list, not just that row.
                        val root: Uri = dao.uriConverter.parse(rootText)
                            ?: throw IllegalStateException("Expected NON-NULL 'android.net.Uri', but it was NULL.")
                        val name: String = _stmt.getText(nameIndex)
                        val size: Long = _stmt.getLong(sizeIndex)
                        val soFarBytes: Long = _stmt.getLong(soFarBytesIndex)
                        var flag: Boolean
                        if (_stmt.getLong(resumableIndex).toInt() != 0) {
                            flag = true
                        } else {
                            flag = false
                        }

                        // The constructor receives url through startTime; id, state, apkIconPath,
                        // reDownloadCount and isM3u8File are set on the built object.
                        val info: DownloadFileInfo = DownloadFileInfo(
                            url, mimeType, root, name, size, soFarBytes, flag, _stmt.getLong(startTimeIndex)
                        )
                        info.id = _stmt.getLong(idIndex)
                        // state and reDownloadCount are read as longs and narrowed with toInt,
                        // which keeps only their low 32 bits.
                        info.state = _stmt.getLong(stateIndex).toInt()
                        if (_stmt.isNull(apkIconPathIndex)) {
                            info.apkIconPath = null
                        } else {
                            info.apkIconPath = _stmt.getText(apkIconPathIndex)
                        }

                        info.reDownloadCount = _stmt.getLong(reDownloadCountIndex).toInt()
                        // isM3u8File follows the same rule as resumable: nonzero is true and 0 is
                        // false.
                        flag = if (_stmt.getLong(isM3u8FileIndex).toInt() != 0) true else false
                        info.isM3u8File = flag
                        result.add(info)
                    }

                    return result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                val _connection = input as SQLiteConnection
                // state!=? follows SQL comparison rules, so rows whose state is NULL match neither
                // this branch nor the equality branch.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM downloads WHERE state!=? ORDER BY startTime DESC")

                try {
                    // With state 2 and rows in states 1, 2 and 3, this branch returns the rows in
                    // states 1 and 3, newest first.
                    _stmt.bindLong(1, state.toLong())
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
                    val result = ArrayList<DownloadFileInfo>()

                    // The row mapping below repeats the equality branch field by field, so a
                    // column added to the table has to be added to both branches and to the
                    // download lookup in CursorQuery.
                    while (_stmt.step()) {
                        val url: String = _stmt.getText(urlIndex)
                        val mimeType: String = _stmt.getText(mimeTypeIndex)
                        val rootText: String?
                        if (_stmt.isNull(rootIndex)) {
                            rootText = null
                        } else {
                            rootText = _stmt.getText(rootIndex)
                        }

                        // The same rule as above applies: a null root from the converter throws,
                        // and no partial list is returned.
                        val root: Uri = dao.uriConverter.parse(rootText)
                            ?: throw IllegalStateException("Expected NON-NULL 'android.net.Uri', but it was NULL.")
                        val name: String = _stmt.getText(nameIndex)
                        val size: Long = _stmt.getLong(sizeIndex)
                        val soFarBytes: Long = _stmt.getLong(soFarBytesIndex)
                        var flag: Boolean
                        if (_stmt.getLong(resumableIndex).toInt() != 0) {
                            flag = true
                        } else {
                            flag = false
                        }

                        val info: DownloadFileInfo = DownloadFileInfo(
                            url, mimeType, root, name, size, soFarBytes, flag, _stmt.getLong(startTimeIndex)
                        )
                        info.id = _stmt.getLong(idIndex)
                        info.state = _stmt.getLong(stateIndex).toInt()
                        if (_stmt.isNull(apkIconPathIndex)) {
                            info.apkIconPath = null
                        } else {
                            info.apkIconPath = _stmt.getText(apkIconPathIndex)
                        }

                        info.reDownloadCount = _stmt.getLong(reDownloadCountIndex).toInt()
                        flag = if (_stmt.getLong(isM3u8FileIndex).toInt() != 0) true else false
                        info.isM3u8File = flag
                        result.add(info)
                    }

                    return result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
