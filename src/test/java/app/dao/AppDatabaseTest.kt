/*
 * Exercises the app's Room database under Robolectric: each test writes rows through the DAO
 * actions the app uses, reads them back, and checks the resulting values and row counts. Every
 * action passes through write or read, which run it on the IO dispatcher on the given kind of
 * connection. The numeric kind given to each action class picks which query runs. openAndEmpty
 * empties every table before each test, so each expected number below can be traced from the rows
 * that test inserts.
 */
package app.dao

import android.net.Uri
import android.os.Looper
import androidx.room.Room
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import app.browser.viewmodel.ItemCountsLoader
import app.browser.viewmodel.ItemCountsViewModel
import app.database.queries.ParamQueryMapper
import app.database.queries.QueryResultMapper
import app.update.ActionCallback
import app.util.savePage
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.HomeNav
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.model.VisitHistoryEntity
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each table of the app's database, written and read back through the DAO actions the app runs. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private lateinit var db: AppDatabase

    /** The app reaches the database off the main thread; so do the tests. */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Writes run in a transaction on a writable connection. The result is whatever the action
     * returns, such as a new row id or a count of changed rows.
     */
    private fun write(action: (SQLiteConnection) -> Any?): Any? = io { performBlocking(db, false, true, action) }

    /**
     * Reads run on a read-only connection with no transaction.
     */
    private fun read(action: (SQLiteConnection) -> Any?): Any? = io { performBlocking(db, true, false, action) }

    @Before
    fun openAndEmpty() {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        // Without this, rows left by an earlier test would change the counts checked later, such
        // as 25 history rows or 1 download.
        io { db.clearAllTables() }
    }

    @Test
    fun databaseLivesInAFileAndReopensWithTheSameSchema() {
        val dao = db.browserDao()
        write(ActionCallback(5, dao, HomeNav("https://a.test", "A", null, "m", null, 1, null, null, true)))
        // This is the path of the open database file; the assertion uses it as its failure
        // message.
        val path = io { db.openHelper.writableDatabase.path!! }
        assertTrue(path, File(path).isFile && path.endsWith("/databases/" + AppDatabase.NAME))

        // A second database over the same file, which has lost its identity row, passes the check of
        // each table's layout and sees the row.
        io { db.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table") }
        val again = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, path).build()
        try {
            assertEquals(listOf("https://a.test"), io { performBlocking(again, true, false, QueryResultMapper(13)) })
        } finally {
            // Closing in finally means the second instance never stays open on the shared file,
            // even when the assertion fails.
            again.close()
        }
    }

    @Test
    fun downloads() {
        val dao = db.downloadDao()
        val info = DownloadFileInfo("https://a.test/f.zip", "application/zip", Uri.parse("content://dl/root"),
            "f.zip", 100, 10, true, 1000)
        info.state = 2
        // Kind 0 inserts the row and returns its new id.
        info.id = write(DownloadActionLambda(dao, info, 0)) as Long
        assertTrue(info.id > 0)
        // The same id again is ignored, not replaced.
        assertEquals(-1L, write(DownloadActionLambda(dao, info, 0)))

        info.state = 6
        info.soFarBytes = 100
        // Kind 2 saves the finished state and byte count, changing 1 row.
        assertEquals(1, write(DownloadActionLambda(dao, info, 2)))
        val finished = read(DownloadsByStateQuery(6, dao, 0)) as List<DownloadFileInfo>
        assertEquals(listOf(info.id), finished.map { it.id })
        assertEquals(100L, finished[0].soFarBytes)
        assertEquals(Uri.parse("content://dl/root"), finished[0].root)
        // With kind 1, state 6 finds none of the finished rows, yet later it returns the row that
        // was reset to state 3.
        assertEquals(0, (read(DownloadsByStateQuery(6, dao, 1)) as List<*>).size)
        assertEquals(1, (io { performSuspending(db, true, false, QueryCallback(dao, 0)) } as List<*>).size)
        assertEquals(info.id, (read(CursorQuery(info.url, "f.zip", 0, dao)) as DownloadFileInfo).id)
        // A text fragment counts the row that contains it: "f.z" occurs in the one download, while
        // "g" occurs nowhere yet.
        assertEquals(1, read(ParamQueryMapper("f.z", 7)))
        assertEquals(0, read(ParamQueryMapper("g", 7)))
        assertEquals(1, read(QueryResultMapper(12)))

        // An interrupted download (state 1 or 2) is set back to 3, and a url still in states 0..5 is counted.
        val other = DownloadFileInfo("https://a.test/g", "text/plain", Uri.parse("content://dl/root"), "g", 1, 0, false, 2)
        other.state = 1
        other.id = write(DownloadActionLambda(dao, other, 0)) as Long
        // Only other, in state 1, matches; info is in state 6, so exactly 1 row changes.
        assertEquals(1, write(ActionCallback(4, "UPDATE downloads SET state = ? WHERE state IN (?,?)", listOf(2, 1))))
        assertEquals(listOf(3), (read(DownloadsByStateQuery(6, dao, 1)) as List<DownloadFileInfo>).map { it.state })
        val count = "SELECT COUNT(*) FROM downloads WHERE url = ? AND state IN (?,?,?,?,?,?)"
        // other, now in state 3, is counted; info, in state 6, is outside 0..5 and counts 0.
        assertEquals(1, read(CursorQuery(count, other.url, 1, listOf(0, 1, 2, 3, 4, 5))))
        assertEquals(0, read(CursorQuery(count, info.url, 1, listOf(0, 1, 2, 3, 4, 5))))

        // Kind 1 deletes info; other is still stored, so the count stays 1.
        assertEquals(1, write(DownloadActionLambda(dao, info, 1)))
        assertEquals(1, read(QueryResultMapper(12)))
    }

    @Test
    fun offlinePages() {
        val dao = db.offlinePageDao()
        val old = OfflinePage().apply { fileName = "old.mhtml"; url = "https://a.test"; createTime = 1 }
        val new = OfflinePage().apply { fileName = "new.mhtml"; url = "https://b.test"; createTime = 2 }
        io { dao.savePage(old) }
        new.id = write(OfflinePageTransaction(dao, new, 1)) as Long
        // The page saved second is listed first.
        assertEquals(listOf("new.mhtml", "old.mhtml"),
            (io { performSuspending(db, true, false, QueryCallback(dao, 1)) } as List<OfflinePage>).map { it.fileName })

        new.totalSize = 42
        write(OfflinePageTransaction(dao, new, 2))
        val found = read(CursorQuery("https://b.test", "new.mhtml", 2, dao)) as OfflinePage
        assertEquals(42L, found.totalSize)
        // uri was never set, so it comes back null.
        assertNull(found.uri)

        // Kind 0 deletes old, which leaves only new.
        assertEquals(1, write(OfflinePageTransaction(dao, old, 0)))
        assertEquals(1, read(QueryResultMapper(14)))
    }

    @Test
    fun bookmarksAndTheirFolders() {
        val folders = db.bookMarkCategoryDao()
        val bookmarks = db.bookMarkDao()
        val work = BookMarkCategoryEntity(0, "Work", 5)
        // Kind 2 inserts the folder and returns its id; kind 1 below saves the rename.
        work.categoryId = write(BookMarkCategoryCallable(folders, work, 2)) as Long
        assertEquals(work.categoryId, (read(ParamQueryMapper("Work", 2)) as BookMarkCategoryEntity).categoryId)
        work.categoryName = "Job"
        write(BookMarkCategoryCallable(folders, work, 1))
        // Searching "o" finds the renamed folder Job, and the old name Work no longer appears.
        assertEquals(listOf("Job"), (read(ParamQueryMapper("o", 3)) as List<BookMarkCategoryEntity>).map { it.categoryName })
        assertEquals(1, (read(QueryResultMapper(9)) as List<*>).size)

        io { bookmarks.insertBookmark(BookMarkEntity(work.categoryId, "https://a.test/x", "Ex", "", 1)) }
        // This bookmark has no folder, so the folder delete below does not touch it; it is removed
        // by url first.
        io { bookmarks.insertBookmark(BookMarkEntity(null, "https://b.test", "Bee", "", 2)) }
        assertEquals("Ex", (read(ParamQueryMapper("https://a.test/x", 5)) as BookMarkEntity).title)
        // Searching "bee" finds the title Bee, so the match ignores case.
        assertEquals(listOf("https://b.test"), (read(ParamQueryMapper("bee", 6)) as List<BookMarkEntity>).map { it.url })
        // The bookmark whose last value is 2 is listed before the one with 1.
        assertEquals(listOf("https://b.test", "https://a.test/x"), (read(QueryResultMapper(11)) as List<BookMarkEntity>).map { it.url })
        assertEquals(1, write(ParamQueryMapper("https://b.test", 4)))

        // Deleting a folder deletes its bookmarks (foreign keys are on).
        write(BookMarkCategoryCallable(folders, work, 0))
        // a.test/x was removed together with its folder, and b.test had already been deleted by
        // url, so no bookmark remains.
        assertEquals(0, read(QueryResultMapper(10)))
    }

    @Test
    fun homeNavTiles() {
        val dao = db.browserDao()
        write(ActionCallback(5, dao, HomeNav("https://d.test", "D", "c", "m1", "#fff", 2, 1, 3, true)))
        write(ActionCallback(5, dao, HomeNav("https://e.test", "E", null, "m2", null, 1, null, null, false)))
        val tile = read(ParamQueryMapper("https://d.test", 9)) as HomeNav
        assertEquals(listOf("D", "c", "#fff", 2, 1, 3, true), listOf(tile.name, tile.coverUrl, tile.color, tile.order, tile.recommend, tile.type, tile.duck))
        // e.test is left out because its duck flag is false.
        assertEquals(listOf("https://d.test"), read(QueryResultMapper(13)))
        assertEquals(1, write(ParamQueryMapper("https://d.test", 8)))
        // After the delete, looking up the same url finds nothing.
        assertNull(read(ParamQueryMapper("https://d.test", 9)))
    }

    @Test
    fun userAgents() {
        val dao = db.uaDao()
        val mobile = UaBean(0, "Mobile", "UA/1", isSelected = true, date = 1)
        mobile.id = write(UaBeanTransaction(dao, mobile, 0)) as Long
        write(UaBeanTransaction(dao, UaBean(0, "Desktop", "UA/2", isSelected = true, date = 2), 0))
        assertEquals(listOf("Desktop", "Mobile"), (read(QueryResultMapper(15)) as List<UaBean>).map { it.uaName })
        assertEquals(mobile.id, (read(ActionCallback(7, "Mobile", "UA/1")) as UaBean).id)

        // Kind 17 changes both rows the first time and none when run again. After kind 16 changes
        // both rows, no agent is selected.
        assertEquals(2, write(QueryResultMapper(17)))
        assertEquals(0, write(QueryResultMapper(17)))
        assertEquals(2, write(QueryResultMapper(16)))
        assertTrue((read(QueryResultMapper(15)) as List<UaBean>).none { it.isSelected })

        // Kind 1 deletes Mobile, which leaves only Desktop.
        assertEquals(1, write(UaBeanTransaction(dao, mobile, 1)))
        assertEquals(listOf("Desktop"), (read(QueryResultMapper(15)) as List<UaBean>).map { it.uaName })
    }

    @Test
    fun visitHistory() {
        val dao = db.visitHistoryDao()
        fun visit(url: String, title: String, date: Long) = VisitHistoryEntity().apply {
            this.url = url; this.title = title; topleveldomain = "test"; this.date = date
        }
        // Inserts 25 visits dated 1 to 25, each with a title starting "News".
        for (i in 1..25) write(ActionCallback(9, dao, visit("https://n$i.test", "News $i", i.toLong())))
        // A url visited again replaces its row.
        write(ActionCallback(9, dao, visit("https://n1.test", "News again", 100)))
        // The second visit of n1.test replaced its row, so 25 rows remain, not 26.
        assertEquals(25, read(QueryResultMapper(18)))

        val found = read(ParamQueryMapper("again", 10)) as List<VisitHistoryEntity>
        assertEquals(listOf("https://n1.test"), found.map { it.url })
        // All 25 titles contain "news", yet exactly 20 rows come back.
        assertEquals(20, (read(ParamQueryMapper("%news%", 11)) as List<*>).size)

        // Deleting the one row found for "again" leaves 24.
        assertEquals(1, write(ActionCallback(8, dao, found)))
        assertEquals(24, read(QueryResultMapper(18)))
    }

    @Test
    fun personalPageCounts() {
        io { db.bookMarkDao().insertBookmark(BookMarkEntity(null, "https://b.test", "Bee")) }
        write(ActionCallback(9, db.visitHistoryDao(), VisitHistoryEntity().apply { url = "https://h.test" }))
        io { db.offlinePageDao().savePage(OfflinePage().apply { fileName = "p" }) }
        val model = ItemCountsViewModel(db)
        io { ItemCountsLoader(model).load() }
        // Running the tasks posted to the main looper delivers the loaded counts to model.counts
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val counts = model.counts.value!!
        // No download rows exist after openAndEmpty, so the downloadCount of 1 comes from the
        // saved offline page.
        assertEquals(listOf(1, 1, 1), listOf(counts.favoriteCount, counts.historyCount, counts.downloadCount))
    }
}
