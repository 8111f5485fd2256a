/*
 * Runs one of many unrelated actions chosen by an integer opcode, behind a single Function1 type:
 * HTTP download tagging, Room statement steps on a SQLiteConnection, UI updates from a picked
 * bookmark category, a sequence predicate, coroutine launches for download lists, and handling of
 * barcode scan results. The two constructor values, first and second, are fixed when the callback
 * is built, and input arrives with each call. invoke casts all three to the types its opcode
 * expects, so a mismatched value throws ClassCastException. UI and request branches return Unit.
 * Database branches return whatever the DAO adapter or statement produces.
 */
package app.update

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.widget.TextView
import app.bitmap.UriBitmapLoader
import app.browser.home.AbstractBrowserHome
import app.dao.BookmarkDao
import app.dao.BrowserDao
import app.dao.BookMarkCategoryDao
import app.dao.VisitHistoryDao
import app.dao.DownloadDao
import app.dao.OfflinePageDao
import app.download.CheckedChangeJob
import app.download.CheckedUpdateJob
import app.download.DownloadListFragment
import app.download.DownloadListFragment2
import app.settings.BookmarkFragment
import app.settings.HistoryFragment
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import app.barcode.ScanResultItem
import app.listener.ResultItemClickListener
import app.util.ImageViewHelper
import app.util.ResultPointMapper
import app.util.ScanResultChecker
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.HomeNav
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.model.VisitHistoryEntity
import com.telrilix.securebrowser.page.scan.CameraScannerActivity
import java.io.File
import kotlin.jvm.internal.Ref
import com.drake.net.request.UrlRequest
import com.drake.net.tag.NetTag

/**
 * first and second have no fixed meaning. Each opcode reads them as its own types, so the same
 * instance must always be built with values that match its opcode.
 */
class ActionCallback(
    private val opcode: Int,
    private val first: Any?,
    private val second: Any?
) : Function1<Any?, Any?> {
    /**
     * Any opcode outside 0 to 15 goes to the scan-result branch, and its result becomes the result
     * of this call.
     */
    override fun invoke(input: Any?): Any? {
        return when (opcode) {
            0 -> {
                // Opcode 0 configures a download: input is the request builder, first is the file
                // name and second is a Context.
                val builder = input as UrlRequest
                val fileName = first as String
                val request = builder.okHttpRequest
                request.tag(NetTag.DownloadFileName::class.java, NetTag.DownloadFileName(fileName))
                val context = second as Context
                // Files go under filesDir/ads. mkdirs runs only when the folder is missing, so
                // repeat calls reuse it.
                val adsDir = File(context.filesDir, "ads")
                if (!adsDir.exists()) {
                    adsDir.mkdirs()
                }
                request.tag(NetTag.DownloadFileDir::class.java, NetTag.DownloadFileDir(adsDir.absolutePath))
                Unit
            }
            // Opcodes 1, 2, 3, 6 and 8 hand the list in second to the DAO's delete adapter on the
            // open connection and return whatever handleMultiple returns.
            1 -> {
                (first as BookMarkCategoryDao).deleteCategoryAdapter
                    .handleMultiple(input as SQLiteConnection, second as ArrayList<*>)
            }
            2 -> {
                (first as BookmarkDao).deleteAdapter
                    .handleMultiple(input as SQLiteConnection, second as ArrayList<*>)
            }
            3 -> {
                (first as DownloadDao).deleteAdapter
                    .handleMultiple(input as SQLiteConnection, second as List<*>)
            }
            4 -> {
                // Opcode 4 runs the SQL text in first with placeholder 1 fixed at 3 and the ids in
                // second after it. For ids [5, 9], placeholders 2 and 3 get 5 and 9, so the
                // statement must have exactly ids.size + 1 placeholders.
                val ids = second as List<Int>
                val record = input as SQLiteConnection
                val stmt = record.prepare(first as String)
                try {
                    stmt.bindLong(1, 3L)
                    // Ids are bound from the second parameter on
                    ids.forEachIndexed { i, id -> stmt.bindLong(i + 2, id.toLong()) }
                    stmt.step()
                    // The changed-row count from the single step is the result. The finally block
                    // closes the statement even if binding or stepping throws.
                    getTotalChangedRows(record)
                } finally {
                    stmt.close()
                }
            }
            // Opcodes 5 and 9 insert the entity in second and return the new row id from
            // insertAndReturnId.
            5 -> {
                (first as BrowserDao).adapter
                    .insertAndReturnId(input as SQLiteConnection, second as HomeNav)
            }
            6 -> {
                (first as OfflinePageDao).deleteAdapter
                    .handleMultiple(input as SQLiteConnection, second as List<*>)
            }
            7 -> {
                val name = first as String
                val value = second as String
                val record = input as SQLiteConnection
                // Opcode 7 returns the oldest ua_bean row, by date, whose name and value both
                // equal first and second.
                val stmt = record.prepare(
                    "SELECT * FROM ua_bean WHERE uaName=?  AND  uaValue=? ORDER BY date  ASC  LIMIT 1"
                )
                try {
                    stmt.bindText(1, name)
                    stmt.bindText(2, value)
                    // Column indexes are looked up before stepping, so a missing column throws
                    // even when no row matches.
                    val idIdx = getColumnIndexOrThrow(stmt, "id")
                    val nameIdx = getColumnIndexOrThrow(stmt, "uaName")
                    val valueIdx = getColumnIndexOrThrow(stmt, "uaValue")
                    val selectedIdx = getColumnIndexOrThrow(stmt, "isSelected")
                    val systemIdx = getColumnIndexOrThrow(stmt, "isSystem")
                    val dateIdx = getColumnIndexOrThrow(stmt, "date")
                    // No matching row gives null, so callers must handle a null UaBean.
                    if (stmt.step()) {
                        UaBean(
                            stmt.getLong(idIdx),
                            stmt.getText(nameIdx),
                            stmt.getText(valueIdx),
                            stmt.getLong(selectedIdx).toInt() != 0,
                            stmt.getLong(systemIdx).toInt() != 0,
                            stmt.getLong(dateIdx)
                        )
                    } else {
                        null
                    }
                } finally {
                    stmt.close()
                }
            }
            8 -> {
                (first as VisitHistoryDao).deleteAdapter
                    .handleMultiple(input as SQLiteConnection, second as List<*>)
            }
            9 -> {
                (first as VisitHistoryDao).insertAdapter
                    .insertAndReturnId(input as SQLiteConnection, second as VisitHistoryEntity)
            }
            10 -> {
                // Opcodes 10 to 12 show the picked category's name in the TextView in first, then
                // copy the text back from the view into the fragment or home in second.
                val category = input as BookMarkCategoryEntity
                (first as TextView).text = category.categoryName
                val name = (first).text.toString()
                (second as BookmarkFragment).folderName = name
                // A categoryId of 0 is stored as null, so category 0 ends up with no parent id.
                second.parentId =
                    if (category.categoryId == 0L) null else category.categoryId
                Unit
            }
            11 -> {
                val category = input as BookMarkCategoryEntity
                (first as TextView).text = category.categoryName
                val name = (first).text.toString()
                (second as HistoryFragment).folderName = name
                second.parentId =
                    if (category.categoryId == 0L) null else category.categoryId
                Unit
            }
            12 -> {
                val category = input as BookMarkCategoryEntity
                (first as TextView).text = category.categoryName
                val name = (first).text.toString()
                (second as AbstractBrowserHome).pendingUrl = name
                second.pendingSize =
                    if (category.categoryId == 0L) null else category.categoryId
                Unit
            }
            13 -> {
                // The predicate of Sequence.minus(element): drops only the first match.
                val removed = first as Ref.BooleanRef
                // Example: removing "b" from a, b, b keeps a, drops the first b because it sets
                // the flag, and keeps the second b because the flag is already set.
                if (!removed.element && input == second) {
                    removed.element = true
                    false
                } else true
            }
            14 -> {
                val checked = input as Boolean
                val fragment = first as DownloadListFragment
                // The job is launched in the fragment's lifecycle scope, and invoke returns Unit
                // without waiting for it. It is cancelled if that lifecycle ends first.
                fragment.lifecycleScope.launch { CheckedChangeJob(fragment, second, checked).run() }
                Unit
            }
            15 -> {
                val checked = input as Boolean
                val fragment = first as DownloadListFragment2
                // CheckedUpdateJob takes the checked flag before second, while CheckedChangeJob in
                // opcode 14 takes it after.
                fragment.lifecycleScope.launch { CheckedUpdateJob(fragment, checked, second).run() }
                Unit
            }
            else -> {
                // A null result list throws NullPointerException here. An empty list counts as a
                // failed scan.
                val items = (input as List<ScanResultItem>?)!!
                val ctx = first as CameraScannerActivity
                if (items.isEmpty()) {
                    ctx.showScanFailed()
                } else {
                    val uri = second as Uri
                    // This bitmap's size scales the box centres. It is also the image shown when
                    // the result is not a batch.
                    val bitmap = UriBitmapLoader.loadBitmap(ctx, uri)
                    val points = ArrayList<Point>()
                    // Map each result's center from bitmap to view coordinates
                    for (item in items) {
                        val bounds = item.boundingBox
                        // Items without a bounding box get no point, so points can be shorter than
                        // items.
                        if (bounds != null) {
                            points.add(
                                ResultPointMapper.map(
                                    bounds.centerX(),
                                    bounds.centerY(),
                                    bitmap.width,
                                    bitmap.height,
                                    ctx.viewfinderView.width,
                                    ctx.viewfinderView.height,
                                    ImageViewHelper.bounds(ctx.ivResult)
                                )
                            )
                        }
                    }
                    // In the batch case the scanner shows a freshly loaded copy of the image with
                    // every item and then resets.
                    if (ScanResultChecker.isBatch(ctx, points)) {
                        ctx.showAnnotatedImage(UriBitmapLoader.loadBitmap(ctx, uri), items)
                        ctx.resetScanner()
                    } else if (points.size > 0) {
                        // Only the mapped points are drawn. Clicks are routed to a listener built
                        // over the full item list.
                        ctx.ivResult.setImageBitmap(bitmap)
                        ctx.viewfinderView.showResultPoints(points)
                        ctx.viewfinderView.setOnItemClickListener(ResultItemClickListener(ctx, items, 0))
                        // Text is handled automatically only when exactly one item came back,
                        // counted on items and not on points.
                        if (items.size == 1) {
                            ctx.handleScannedText(items[0].result.text)
                        }
                    } else {
                        // Reached when results exist but none had a bounding box.
                        ctx.showScanFailed()
                    }
                }
                Unit
            }
        }
    }
}
