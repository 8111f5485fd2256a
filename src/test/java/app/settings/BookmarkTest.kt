/*
 * Drives the bookmark screens end to end under Robolectric. Tests open the bookmark page in
 * FrameLayoutActivity or start from the browser, act through views and popups found with Screens,
 * and read the list back as the titles of its rows. Room work runs on background threads, so setUp
 * empties both tables on a joined thread. Every step is followed by settle or settleUntil, which
 * alternate main-looper time with real sleeps until the list catches up. Bookmarks are usually
 * stored through the page's own saveBookmarks, and the page is then opened again so its list is
 * built from the stored rows.
 */
package app.settings

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.browser.home.AbstractBrowserHome
import app.browser.home.BookmarkShowcaseCoroutine
import app.browser.home.BookmarkToggleTask
import app.misc.AppPrefs
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.page.FrameLayoutActivity
import com.telrilix.securebrowser.model.FragmentParams
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookmarkTest {

    @Before
    fun setUp() {
        // Set before any activity is built, so every screen reads consent and setup as already
        // done.
        AppPrefs.isPrivacyAccepted = true
        AppPrefs.setupDone = true
        // The database is one per process: each test starts with no bookmarks and no folders.
        thread {
            // Joined before the test goes on, so both tables are empty before its first step; the
            // bookmark rows are deleted first, then the categories.
            val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase
            db.execSQL("DELETE FROM book_mark")
            db.execSQL("DELETE FROM book_mark_category")
        }.join()
    }

    /** Runs the main looper and gives the database threads real time. */
    private fun settle(rounds: Int = 10) = repeat(rounds) { Screens.idle(100); Thread.sleep(30) }

    /** Lets the app work (main looper and database threads) until [done] holds, for at most ten seconds. */
    private fun settleUntil(done: () -> Boolean) {
        // The condition is checked before each round, so one that already holds costs no wait.
        // After 100 rounds of settle(1) (100 ms of looper time and 30 ms of sleep each) the helper
        // returns without failing, and the assertion that follows reports what the screen shows.
        repeat(100) { if (done()) return; settle(1) }
    }

    private fun openBookmarks(): FrameLayoutActivity {
        // FrameLayoutActivity picks the fragment to host from the "fragment_params" extra; here
        // the type is BookMarkFragment.
        val intent = Intent(RuntimeEnvironment.getApplication(), FrameLayoutActivity::class.java)
            .putExtra("fragment_params", FragmentParams.createWithType("BookMarkFragment"))
        val activity = Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    /**
     * Takes the last visible BookmarkFragment, the one added most recently among those shown; last
     * throws if none is visible.
     */
    private fun page(activity: Activity): BookmarkFragment =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BookmarkFragment>().last { it.isVisible }

    /** The titles of the rows on the bookmark list. */
    private fun rows(activity: Activity): List<String> =
        Screens.views(page(activity).binding.recyclerView).filter { it.id == R.id.bookmark_title }
            .map { (it as TextView).text.toString() }

    /** Stores a bookmark through the page's own save (off the main thread, as Room requires). */
    private fun addBookmark(page: BookmarkFragment, title: String, url: String) {
        // Joined, so the rows are stored before the caller opens the page again.
        thread { page.saveBookmarks(listOf(BookMarkEntity(null, url, title)), null) }.join()
    }

    /** The row of the list that shows [title]. */
    private fun row(activity: Activity, title: String): View {
        val list = page(activity).binding.recyclerView
        val text = Screens.views(list).first { it is TextView && it.text == title }
        // Climbs from the title's TextView through its parents to the view whose parent is the
        // RecyclerView itself, which is the whole row item that takes taps and long presses.
        return generateSequence(text) { it.parent as? View }.first { it.parent === list }
    }

    /** Taps the row of the list that shows [title]. */
    private fun tapRow(activity: Activity, title: String) = row(activity, title).performClick()


    /** Types [text] into the input of the dialog on screen and taps its confirm button. */
    private fun typeAndConfirm(activity: Activity, text: String, input: Int, confirm: Int) {
        (topmost(activity, input) as EditText).setText(text)
        topmost(activity, confirm).performClick()
        // The save behind the confirm button runs on a database thread, hence the settle.
        settle()
    }

    /** Taps the page's new-folder button and names the folder in its dialog. */
    private fun addFolder(activity: Activity, name: String) {
        page(activity).binding.llAddFolder.performClick()
        // Two rounds let the name dialog show before its views are looked up.
        settle(2)
        // Creating and renaming a folder use the same input and confirm ids.
        typeAndConfirm(activity, name, 2131362077, 2131361937)
    }

    /** The view with [id] of the dialog on top (dialogs stack up in the window). */
    private fun topmost(activity: Activity, id: Int): View =
        Screens.roots(activity).flatMap { Screens.views(it) }.last { it.id == id && it.isShown }

    @Test
    fun addedFromTheBrowserItIsListed() {
        // The browser is built first, so the task has a live activity to show its dialog in.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        settle()
        // The task runs in a coroutine on Dispatchers.Main and only moves forward as settle idles
        // the main looper.
        CoroutineScope(Dispatchers.Main).launch { BookmarkToggleTask(browser, "https://news.example/today", "Today's news").run() }
        settle()
        // The add dialog comes with the page's title and address filled in; saving reports it.
        val title = Screens.roots(browser).firstNotNullOf { it.findViewById<EditText>(R.id.kongzue_dialog_input) }
        assertEquals("Today's news", title.text.toString())
        Screens.roots(browser).firstNotNullOf { it.findViewById<View>(R.id.kongzue_dialog_input_btn_ok) }.performClick()
        settle()

        val list = openBookmarks()
        // The list is in another activity opened after the save; settleUntil waits for the
        // database read to reach the rows.
        settleUntil { rows(list).contains("Today's news") }
        // rows(list).toString() as the message shows what was listed if the check fails.
        assertTrue(rows(list).toString(), rows(list).contains("Today's news"))
    }

    @Test
    fun tappingABookmarkOpensItInTheBrowser() {
        var list = openBookmarks()
        addBookmark(page(list), "Docs", "https://docs.example/")
        // Opened again so the list is built with the stored bookmark.
        list = openBookmarks()
        settleUntil { rows(list).contains("Docs") }
        tapRow(list, "Docs")
        settle(2)

        // The tap leaves the address and a load flag in BrowserActivity's static fields and
        // finishes the bookmark page.
        assertEquals("https://docs.example/", BrowserActivity.pendingUrl2Static)
        assertTrue(BrowserActivity.pendingUrlLoadStatic)
        assertTrue(list.isFinishing)
    }

    @Test
    fun aFolderIsCreatedOnceAndADuplicateNameIsRefused() {
        val list = openBookmarks()
        page(list).binding.llAddFolder.performClick()
        settle(2)
        assertEquals("New folder", (topmost(list, 2131362688) as TextView).text.toString())
        typeAndConfirm(list, "Recipes", 2131362077, 2131361937)
        // The folder shows only after its insert and the reload of the list, so the test waits for
        // it.
        settleUntil { rows(list).contains("Recipes") }
        assertTrue(rows(list).toString(), rows(list).contains("Recipes"))

        addFolder(list, "Recipes")
        // A second create with the same name ends in a toast.
        settleUntil { ShadowToast.getTextOfLatestToast() == list.getString(R.string.duplicate_name_exists) }
        assertEquals(list.getString(R.string.duplicate_name_exists), ShadowToast.getTextOfLatestToast())
        // count, not contains, so a second Recipes row would fail the test.
        assertEquals(1, rows(list).count { it == "Recipes" })
    }

    @Test
    fun aFolderIsRenamedFromItsMenu() {
        val list = openBookmarks()
        addFolder(list, "Recipes")
        settleUntil { rows(list).contains("Recipes") }
        // The folder's menu entry (as its popup hands it over) opens the name dialog filled in.
        val folder = page(list).contentAdapter.items.first { (it as BookMarkEntity).isFolder }
        page(list).onMenuItemClick(folder, list.getString(R.string.edit_folder))
        settle(2)
        assertEquals("Recipes", (topmost(list, 2131362077) as EditText).text.toString())
        typeAndConfirm(list, "Cooking", 2131362077, 2131361937)
        settleUntil { rows(list).contains("Cooking") }
        // The whole list is compared, which proves the folder was renamed rather than a second one
        // added.
        assertEquals(listOf("Cooking"), rows(list))
        assertEquals(list.getString(R.string.category_updated), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBookmarksRowMenuCopiesItsLinkAndEditMovesItIntoAFolder() {
        var list = openBookmarks()
        addFolder(list, "Recipes")
        addBookmark(page(list), "Docs", "https://docs.example/")
        list = openBookmarks()
        // The folder and the bookmark are written along different paths, so the test waits for
        // both.
        settleUntil { rows(list).containsAll(listOf("Recipes", "Docs")) }

        // The row's menu offers only entries its page acts on; the first copies the address.
        row(list, "Docs").performLongClick()
        settle(2)
        // The full list of entries is checked in order, so an extra or a missing entry fails.
        assertEquals(listOf("Copy link", "Open in new tab", "Edit", "Delete", "Cancel"), Screens.popupTexts(list).map { it.text.toString() })
        Screens.tapPopup(list, "Copy link")
        val clipboard = list.getSystemService(ClipboardManager::class.java)
        assertEquals("https://docs.example/", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Edit, with another folder picked in the dialog, moves the bookmark there.
        row(list, "Docs").performLongClick()
        settle(2)
        Screens.tapPopup(list, "Edit")
        settle(2)
        // The picker lists folders read from the database, so the test waits until Recipes is
        // among its entries.
        topmost(list, R.id.category_picker).performClick()
        settleUntil { Screens.popupTexts(list).any { it.text == "Recipes" } }
        Screens.tapPopup(list, "Recipes")
        topmost(list, R.id.confirm).performClick()
        // Once moved, the top level shows only the folder; tapping the folder lists what it holds.
        settleUntil { rows(list) == listOf("Recipes") }
        assertEquals(listOf("Recipes"), rows(list))
        tapRow(list, "Recipes")
        settleUntil { rows(list) == listOf("Docs") }
        assertEquals(listOf("Docs"), rows(list))
    }

    @Test
    fun selectModeDeletesTheCheckedBookmarksAfterConfirming() {
        var list = openBookmarks()
        addBookmark(page(list), "Keep", "https://keep.example/")
        addBookmark(page(list), "Drop", "https://drop.example/")
        list = openBookmarks()
        settleUntil { rows(list).containsAll(listOf("Keep", "Drop")) }
        val bookmarks = page(list)
        // llEdit puts the adapter into select mode, and each row is redrawn with a check box.
        bookmarks.binding.llEdit.performClick()
        // Each row shows its check box once redrawn in select mode; tap the one of "Drop".
        settleUntil { Screens.views(bookmarks.binding.recyclerView).count { it.id == R.id.bookmark_check && it.isShown } == 2 }
        val text = Screens.views(bookmarks.binding.recyclerView).first { it is TextView && it.text == "Drop" }
        // The same walk up as row(), but the tap goes to the check box inside the row, not to the
        // row.
        generateSequence(text) { it.parent as? View }.first { it.parent === bookmarks.binding.recyclerView }
            .findViewById<View>(R.id.bookmark_check).performClick()
        settle(2)
        bookmarks.binding.llDelete.performClick()
        settle(2)
        // The confirmation dialog's button is found by its text.
        Screens.click(list, list.getString(R.string.button_confirm))
        // Unlike settleUntil, waitFor throws on timeout.
        Screens.waitFor("select mode to end after the deletion") { !bookmarks.contentAdapter.isSelectMode }

        // The list as the screen shows it when opened again.
        val reopened = openBookmarks()
        Screens.waitFor("the reopened list without the deleted bookmark") { rows(reopened) == listOf("Keep") }
    }

    @Test
    fun anExportedBookmarkFileIsImportedFolderByFolder() {
        // A Netscape bookmark file with one top-level link and one folder of two links, written to
        // the cache dir so a file Uri can point at it.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "bookmarks.html")
        file.writeText(
            """
            <!DOCTYPE NETSCAPE-Bookmark-file-1>
            <TITLE>Bookmarks</TITLE><H1>Bookmarks</H1>
            <DL><p>
              <DT><A HREF="https://top.example/">Top site</A>
              <DT><H3>Travel</H3>
              <DL><p>
                <DT><A HREF="https://trains.example/">Trains</A>
                <DT><A HREF="https://maps.example/">Maps</A>
              </DL><p>
            </DL><p>
            """.trimIndent()
        )
        val list = openBookmarks()
        page(list).binding.llImport.performClick()
        settle(2)
        // The import starts the document picker for a result; the test checks its action and
        // answers with the file's Uri, as a user's pick would.
        val picker = shadowOf(list).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settleUntil { rows(list).contains("Travel") }

        // The top level shows the link and the folder; the folder's own links are checked in the
        // database below.
        assertTrue(rows(list).toString(), rows(list).containsAll(listOf("Top site", "Travel")))
        // The folder holds its two links.
        val travel = page(list).contentAdapter.items.first { (it as BookMarkEntity).title == "Travel" } as BookMarkEntity
        var inFolder = emptyList<String>()
        // Run on a joined thread, off the main thread; the folder row's categoryId ties each link
        // to the folder.
        thread {
            inFolder = page(list).viewModel.bookmarkDao.database.query(
                "SELECT title FROM book_mark WHERE categoryId = ?", arrayOf(travel.categoryId)
            ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }.join()
        // The query has no ORDER BY, so the titles are compared as sets.
        assertEquals(setOf("Trains", "Maps"), inFolder.toSet())
    }

    @Test
    fun afterAPageLoadsTheBookmarkButtonGuidesOnceAndAddsThePage() {
        // Only the bookmark guide flag is left false, so its guide is the one expected to show.
        AppPrefs.vpnGuideShown = true
        AppPrefs.bookmarkGuideShown = false
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        settle()
        // The title that the add dialog fills in comes from the current tab and is set here by
        // hand.
        AbstractBrowserHome.currentTab().pageTitle = "Weather"
        CoroutineScope(Dispatchers.Main).launch { BookmarkShowcaseCoroutine(browser, "https://weather.example/").run() }
        // The coroutine decides whether the button and the guide appear; the test waits for the
        // guide's view.
        settleUntil { browser.showcaseView?.isShown == true }
        // The page is not bookmarked: the button shows, with its guide the first time.
        assertTrue(browser.binding.circleButton.isShown)
        assertNotNull(browser.showcaseView)
        assertTrue(Screens.texts(browser).contains(browser.getString(R.string.showcase_bookmark_guide)))
        browser.showcaseView!!.findViewById<View>(R.id.iv_showcase_close).performClick()
        settle(5)
        assertNull(browser.showcaseView)
        // Run again for the same page after the close: the guide must not come back, because it
        // shows only once.
        CoroutineScope(Dispatchers.Main).launch { BookmarkShowcaseCoroutine(browser, "https://weather.example/").run() }
        // Fifteen rounds give the coroutine time to finish before the check that no guide
        // appeared.
        settle(15)
        assertNull(browser.showcaseView)

        // The button offers the page: saving stores it and the button goes.
        browser.binding.circleButton.performClick()
        settle(2)
        val name = Screens.roots(browser).firstNotNullOf { it.findViewById<EditText>(R.id.et_name) }
        assertEquals("Weather", name.text.toString())
        // The folder name is read from the dialog, so the toast check doesn't depend on which
        // folder is preset.
        val folder = Screens.roots(browser).firstNotNullOf { it.findViewById<TextView>(R.id.tv_folder) }.text
        Screens.roots(browser).firstNotNullOf { it.findViewById<View>(R.id.dialog_commit) }.performClick()
        settleUntil { !browser.binding.circleButton.isShown }
        // The toast names the folder the bookmark went into.
        assertEquals("Bookmark added to $folder", ShadowToast.getTextOfLatestToast())
        // findBookmark is called through runBlocking on Dispatchers.IO, so the query runs off the
        // main thread.
        assertEquals("Weather", runBlocking(Dispatchers.IO) { browser.findBookmark("https://weather.example/") }?.title)
        assertFalse(browser.binding.circleButton.isShown)
    }
}
