/*
 * Tests downloads end to end against a JDK HttpServer on the loopback address. A page link in
 * BrowserActivity goes through the download dialog and into a working copy, which is exported into
 * a MediaStore Downloads entry and then removed; DownloadListActivity lists the result. Other
 * tests store DownloadFileInfo records through fetchFileLength and drive the list's tabs for a
 * resumed partial file, deletion with the exported entry, select mode and offline pages.
 * MediaStoreStandIn answers the media store authority, catchExport captures what the app writes,
 * and records() reads the table back on a worker.
 */
package com.telrilix.securebrowser.page.dl

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.background.ActionTask
import app.misc.AppPrefs
import app.util.fetchFileLength
import app.util.savePage
import com.sun.net.httpserver.HttpServer
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import downloader.DownloadRegistry
import downloader.TaskRegistry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Downloads from a local HTTP server (with HEAD and Range support) through the app's own download path, and the
 * download manager's lists.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private lateinit var server: HttpServer
    /**
     * Set once the server knows its port; every URL the tests use starts with it.
     */
    private var base = ""
    /**
     * 300000 bytes whose values change along the array, so a resumed or exported copy taken from a
     * wrong offset would not match.
     */
    private val report = ByteArray(300_000) { (it * 7 % 251).toByte() }
    /**
     * The Range header of each GET, in order. The list is synchronized because the server's thread
     * adds to it while the test thread reads it.
     */
    private val ranges: MutableList<String?> = Collections.synchronizedList(ArrayList())
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = AppDatabase.getInstance(app)

    @Before
    fun serve() {
        AppPrefs.isPrivacyAccepted = true
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/files/report.pdf") { ex ->
            ex.use {
                val range = ex.requestHeaders.getFirst("Range")
                // HEAD requests are not recorded, so ranges holds only the requests that fetch
                // data.
                if (ex.requestMethod == "GET") ranges.add(range)
                // "bytes=100000-" gives from = 100000, and no header gives 0. Only the start is
                // read; anything after '-' is ignored.
                val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
                ex.responseHeaders.set("Content-Type", "application/pdf")
                ex.responseHeaders.set("Accept-Ranges", "bytes")
                // HEAD answers with the length alone; -1 tells HttpServer there is no body.
                if (ex.requestMethod == "HEAD") {
                    ex.responseHeaders.set("Content-Length", report.size.toString())
                    ex.sendResponseHeaders(200, -1)
                } else {
                    if (range != null) ex.responseHeaders.set("Content-Range", "bytes $from-${report.size - 1}/${report.size}")
                    // For from = 100000 this sends 206 with 200000 bytes and Content-Range "bytes
                    // 100000-299999/300000"; without a range it sends 200 with all 300000.
                    ex.sendResponseHeaders(if (range != null) 206 else 200, (report.size - from).toLong())
                    ex.responseBody.write(report, from, report.size - from)
                }
            }
        }
        server.createContext("/page.html") { ex ->
            ex.use {
                // The link is relative, so it resolves against the server the page came from.
                val page = "<html><body><a href=\"/files/report.pdf\">report</a></body></html>".toByteArray()
                ex.sendResponseHeaders(200, page.size.toLong())
                ex.responseBody.write(page)
            }
        }
        server.start()
        base = "http://127.0.0.1:" + server.address.port
        // Process-wide: no downloads left from another test, and all-files access granted.
        TaskRegistry.tasks.clear()
        // deleted is a static list, so it is cleared before each test.
        MediaStoreStandIn.deleted.clear()
        // MediaStoreStandIn is registered under the media store authority so the app's inserts and
        // deletes reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        DownloadRegistry.jobs.clear()
        onWorker {
            db.openHelper.writableDatabase.execSQL("DELETE FROM downloads")
            db.openHelper.writableDatabase.execSQL("DELETE FROM offlinepage")
        }
        // Both uids are mapped to the package and allowed MANAGE_EXTERNAL_STORAGE; the set covers
        // the case where the two are the same.
        for (uid in setOf(Process.myUid(), app.applicationInfo.uid)) {
            shadowOf(app.packageManager).setPackagesForUid(uid, app.packageName)
            shadowOf(app.getSystemService(AppOpsManager::class.java))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        }
    }

    @After
    fun stop() = server.stop(0)

    /** Room refuses the main thread: database work of the test runs on a worker. */
    private fun <T> onWorker(block: () -> T): T {
        // runCatching carries any exception from the worker back, and getOrThrow rethrows it on
        // the test thread instead of losing it.
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    private fun records(): List<DownloadFileInfo> = onWorker {
        // Columns are read by position (url, name, state, size, root), and only those fields are
        // filled. A null root is parsed from an empty string, and state is set after construction.
        db.openHelper.readableDatabase.query("SELECT url, name, state, size, root FROM downloads").use { c ->
            generateSequence {
                if (!c.moveToNext()) null
                else DownloadFileInfo(c.getString(0), "", Uri.parse(c.getString(4) ?: ""), c.getString(1), c.getLong(3), 0L, true, 0L)
                    .also { it.state = c.getInt(2) }
            }.toList()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 200 rounds of looper work and 30 ms sleeps. A timeout returns quietly, so callers
        // assert the condition again.
        repeat(200) {
            if (condition()) return
            Screens.idle(50)
            Thread.sleep(30)
        }
    }

    /** Stands in for the media store: a new Downloads entry is numbered 70; deleted entries are noted. */
    class MediaStoreStandIn : ContentProvider() {
        /**
         * deleted is shared between the provider instance Robolectric creates and the test, so it
         * lives in the companion.
         */
        companion object {
            val deleted: MutableList<Uri> = Collections.synchronizedList(ArrayList())
        }
        override fun onCreate() = true
        /**
         * Every insert returns id 70 on the given uri; catchExport and the expected roots both
         * depend on that fixed id.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 70)
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        /**
         * Each delete is recorded and reports one row removed.
         */
        override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int = if (deleted.add(uri)) 1 else 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /** The exported copy: the MediaStore Downloads entry the app makes writes into the returned buffer. */
    private fun catchExport(): ByteArrayOutputStream {
        // Robolectric's resolver hands out this buffer when the app opens the id-70 Downloads uri
        // for writing.
        val out = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 70), out)
        return out
    }

    private fun openList(tab: Int): DownloadListActivity {
        val list = Robolectric.buildActivity(DownloadListActivity::class.java).setup().get()
        // The index picks a tab label: these tests use 1 for downloaded files and 2 for offline
        // pages.
        list.findViewById<View>(listOf(R.id.download_tab_label0, R.id.download_tab_label1, R.id.download_tab_label2)[tab]).performClick()
        Screens.idle(300)
        return list
    }

    /** The screen's roots with the popup windows (row menus) and in-window dialogs. */
    private fun roots(activity: Activity): List<View> =
        Screens.roots(activity) + Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views

    /**
     * Only shown TextViews with exactly this text match. The last match wins, and window views
     * come after the activity's roots, so a popup or dialog is preferred.
     */
    private fun find(activity: Activity, text: String): View? =
        roots(activity).flatMap { Screens.views(it) }.lastOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /** Taps the row or button that shows text (the nearest view with a click listener). */
    private fun tap(activity: Activity, text: String) {
        // Fails with the screen's texts when the label is missing, then climbs to the nearest view
        // with a click listener.
        var view: View? = find(activity, text) ?: error("no '$text' on screen: ${Screens.texts(activity)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        Screens.idle(100)
    }

    @Test
    fun aDownloadLinkInAPageDownloadsToTheEndAndIsListed() {
        // ACTION_VIEW with the page's URL makes the browser load it.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("$base/page.html")))
            .setup().get()
        // The capture is registered before the download starts so that the export lands in it.
        val exported = catchExport()
        var webView: WebView? = null
        // Waits for a WebView whose download listener is set, which is where the link is handed
        // over.
        waitFor {
            webView = Screens.roots(browser).flatMap { Screens.views(it) }.filterIsInstance<WebView>()
                .firstOrNull { shadowOf(it).downloadListener != null }
            webView != null
        }
        // The engine hands the page's download link to the tab's listener.
        shadowOf(webView!!).downloadListener.onDownloadStart("$base/files/report.pdf", "Mozilla/5.0",
            "attachment; filename=\"report.pdf\"", "application/pdf", report.size.toLong())
        Screens.idle(100)
        val dialog = browser.supportFragmentManager.findFragmentByTag("showDownloadDialog") as DialogFragment
        // The dialog offers the server's name; the user renames the file.
        val name = dialog.dialog!!.findViewById<EditText>(R.id.download_file_name)
        // The name comes from the filename in the Content-Disposition passed to onDownloadStart.
        assertEquals("report.pdf", name.text.toString())
        name.setText("q3-report.pdf")
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The test treats state 6 as finished, so the record is read only once the download has
        // completed.
        waitFor { records().singleOrNull()?.state == 6 }
        val record = records().single()
        assertEquals("q3-report.pdf", record.name)
        assertEquals(report.size.toLong(), record.size)
        // The whole file reached the media store entry.
        assertArrayEquals(report, exported.toByteArray())
        // The working copy is gone once exported.
        val workingCopy = File(File(browser.getExternalFilesDir(null), "download"), "q3-report.pdf")
        // The working copy sits in the download folder of the external files dir, under the new
        // name.
        waitFor { !workingCopy.exists() }
        assertTrue(!workingCopy.exists())

        // "Started" message: OK opens the download manager, which lists the file under Downloaded.
        val started = browser.getString(R.string.download_tfa)
        // Searches all dialogs Robolectric recorded for a showing AlertDialog whose message is
        // download_tfa.
        fun message() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == started }
        waitFor { message() != null }
        message()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.idle(100)
        // The manager is started for a result, so it appears as nextStartedActivityForResult.
        assertEquals(DownloadListActivity::class.java.name,
            shadowOf(browser).nextStartedActivityForResult.intent.component!!.className)
        // The list is built fresh; tab 1 is the Downloaded list.
        val list = openList(1)
        waitFor { Screens.find(list, "q3-report.pdf") != null }
        assertNotNull(Screens.find(list, "q3-report.pdf"))

        // Its menu opens the exported file; the record stays finished.
        val saved = Uri.parse("content://media/external/downloads/70")
        // The exported bytes are registered as what the saved uri yields when it is opened for
        // reading.
        shadowOf(app.contentResolver).registerInputStream(saved, ByteArrayInputStream(exported.toByteArray()))
        tap(list, "q3-report.pdf")
        tap(list, list.getString(R.string.open))
        // (Started activities queue up process-wide: the viewer is the one with ACTION_VIEW.)
        var open: Intent? = null
        // Drains the queue of started activities until an ACTION_VIEW intent turns up or the queue
        // is empty.
        waitFor { open = generateSequence { shadowOf(list).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; open != null }
        assertEquals(saved, open?.data)
        assertEquals(6, records().single().state)
    }

    @Test
    fun anInterruptedDownloadResumesWhereItStopped() {
        val info = DownloadFileInfo("$base/files/report.pdf", "application/pdf", Uri.EMPTY, "report.pdf",
            report.size.toLong(), 100_000L, true, System.currentTimeMillis())
        info.state = 2
        // Records are stored through fetchFileLength on a worker and then read back with
        // records().
        onWorker { runBlocking { fetchFileLength(db.downloadDao(), info) } }
        // The app was closed mid-download: the first 100000 bytes are in its working folder.
        val dir = File(app.getExternalFilesDir(null), "download").apply { mkdirs() }
        // Only the first 100000 bytes of the file are written.
        File(dir, "report.pdf").writeBytes(report.copyOf(100_000))

        val list = openList(0)
        val exported = catchExport()
        // The list is waited on until it has changed the record to state 3 before the row is
        // touched.
        waitFor { records().single().state == 3 }
        waitFor { Screens.find(list, "report.pdf") != null }
        // The row's resume button.
        val row = Screens.find(list, "report.pdf")!!.parent.parent as View
        // The row is the label's grandparent, which depends on how the row layout nests its title.
        row.findViewById<View>(R.id.item_title).performClick()

        waitFor { records().single().state == 6 }
        // The finished row, rebound in place, has no pause/resume button left.
        waitFor { row.findViewById<View>(R.id.item_title).visibility == View.GONE }
        // waitFor may time out quietly, so the button's visibility is asserted again.
        assertEquals(View.GONE, row.findViewById<View>(R.id.item_title).visibility)
        // The only GET carried "bytes=100000-", so the download went on from the stored part
        // rather than starting again at zero.
        assertEquals(listOf<String?>("bytes=100000-"), ranges)
        // The root now points at the media store entry that the export created (id 70).
        assertEquals("content://media/external/downloads/70", records().single().root.toString())
        assertArrayEquals(report, exported.toByteArray())
    }

    @Test
    fun deleteWithFileRemovesTheRecordAndTheExportedFile() {
        // A finished record already exported to id 12.
        val saved = Uri.parse("content://media/external/downloads/12")
        val info = DownloadFileInfo("$base/files/report.pdf", "application/pdf", saved, "report.pdf",
            report.size.toLong(), report.size.toLong(), true, System.currentTimeMillis())
        info.state = 6
        onWorker { runBlocking { fetchFileLength(db.downloadDao(), info) } }

        val list = openList(1)
        waitFor { Screens.find(list, "report.pdf") != null }
        tap(list, "report.pdf")
        tap(list, list.getString(R.string.delete_title))
        waitFor { roots(list).any { it.findViewById<View>(R.id.confirm_options_ok) != null } }
        // The confirm button sits in a popup or dialog window, so it is found among all the roots.
        roots(list).firstNotNullOf { it.findViewById<View>(R.id.confirm_options_ok) }.performClick()

        waitFor { records().isEmpty() }
        assertTrue(records().isEmpty())
        waitFor { MediaStoreStandIn.deleted.isNotEmpty() }
        // Only the record's own exported entry was deleted from the media store.
        assertEquals(listOf(saved), MediaStoreStandIn.deleted)
    }

    @Test
    fun selectModeChecksAllDeletesTheCheckedAndBackLeavesIt() {
        // Two finished records of 10 bytes each, exported to ids 30 and 31.
        val saved = listOf("a.pdf", "b.pdf").mapIndexed { i, name ->
            DownloadFileInfo("$base/files/$name", "application/pdf", Uri.parse("content://media/external/downloads/${30 + i}"),
                name, 10L, 10L, true, System.currentTimeMillis()).also { it.state = 6 }
        }
        onWorker { runBlocking { saved.forEach { fetchFileLength(db.downloadDao(), it) } } }
        val list = openList(1)
        waitFor { Screens.find(list, "b.pdf") != null }

        // With nothing selected, download_second_action enters select mode; in select mode it
        // deletes the checked rows and shows their count in its text.
        list.findViewById<View>(R.id.download_second_action).performClick()
        assertTrue(list.selectionMode)
        // download_first_action checks all rows, and its text then turns to uncheck_all.
        list.findViewById<View>(R.id.download_first_action).performClick()
        assertEquals(list.getString(R.string.uncheck_all), (list.findViewById<View>(R.id.download_first_action) as TextView).text)
        assertTrue((list.findViewById<View>(R.id.download_second_action) as TextView).text.endsWith("(2)"))
        list.findViewById<View>(R.id.download_second_action).performClick()
        waitFor { roots(list).any { it.findViewById<View>(R.id.confirm_options_ok) != null } }
        roots(list).firstNotNullOf { it.findViewById<View>(R.id.confirm_options_ok) }.performClick()
        waitFor { records().isEmpty() }
        assertTrue(records().isEmpty())
        waitFor { MediaStoreStandIn.deleted.size == 2 }
        // Both exported entries are deleted, in any order.
        assertEquals(saved.map { it.root }.toSet(), MediaStoreStandIn.deleted.toSet())
        waitFor { Screens.find(list, "Nothing here yet") != null }
        assertNotNull(Screens.find(list, "Nothing here yet"))

        // Back while selecting leaves the selection, not the screen.
        list.findViewById<View>(R.id.download_second_action).performClick()
        assertTrue(list.selectionMode)
        // Back during selection leaves select mode and keeps the activity open.
        list.onBackPressedDispatcher.onBackPressed()
        assertTrue(!list.selectionMode && !list.isFinishing)
    }

    @Test
    fun anOfflinePageTappedOpensInTheBrowser() {
        // The archive path is built from fileName under the offline folder; the test checks only
        // the URL the WebView is asked to load.
        val page = OfflinePage().apply {
            fileName = "news_page.mht"
            url = "https://news.example/today"
            totalSize = 2048
            createTime = System.currentTimeMillis()
        }
        onWorker { runBlocking { db.offlinePageDao().savePage(page) } }
        val browserScreen = Robolectric.buildActivity(BrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("$base/page.html"))).setup()
        val browser = browserScreen.get()
        Screens.idle(300)

        // The browser opens the download manager for a result, as its download message does.
        ActionTask(browser, 7).invoke()
        // The browser's ActionTask starts the manager for a result, and the list is built from
        // that same intent.
        val started = shadowOf(browser).nextStartedActivityForResult
        val list = Robolectric.buildActivity(DownloadListActivity::class.java, started.intent).setup().get()
        list.findViewById<View>(R.id.download_tab_label2).performClick()
        Screens.idle(300)
        waitFor { Screens.find(list, "news_page.mht") != null }
        tap(list, "news_page.mht")
        assertTrue(list.isFinishing)
        // Tapping an offline page finishes the list with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)

        // Back in the browser, the archive loads in the current tab.
        shadowOf(browser).receiveResult(started.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Robolectric does not deliver results by itself: receiveResult above hands over the
        // list's code and intent, and pause().resume() takes the browser through a return to the
        // foreground.
        browserScreen.pause().resume()
        Screens.idle(300)
        // The expected URL is the file: path of fileName in the offline folder of the external
        // files dir.
        val archive = "file://" + File(File(app.getExternalFilesDir(null), "offline"), "news_page.mht").absolutePath
        val loaded = Screens.roots(browser).flatMap { Screens.views(it) }.filterIsInstance<WebView>()
            .map { shadowOf(it).lastLoadedUrl }
        // The list of loaded URLs is the failure message, so a miss shows what was loaded.
        assertTrue(loaded.toString(), archive in loaded)
    }
}
