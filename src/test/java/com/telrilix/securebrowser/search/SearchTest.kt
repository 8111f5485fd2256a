/*
 * Drives the search screen under Robolectric. Each test opens FrameLayoutActivity with a
 * SearchFragment, types into its box and checks the URL the screen leaves in BrowserActivity's
 * static pending fields. A local HTTP server on a free loopback port answers suggestion requests
 * in the OpenSearch form and records each one in asked. SUGGEST_HOST_PROPERTY is set to that
 * server's address, and the suggestion test checks that requests arrive there. setUp resets the
 * static state and empties visit_history before every test, tearDown removes the property and
 * stops the server, and waitFor polls for results that arrive asynchronously.
 */
package com.telrilix.securebrowser.search

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.browser.viewmodel.SuggestionViewModel
import app.misc.AppPrefs
import app.misc.AppSettings
import app.search.suggest.SearchEngine
import app.search.suggest.SearchFragment
import app.search.suggest.SearchEngineManager
import app.util.SearchEngineFactory
import com.sun.net.httpserver.HttpServer
import com.telrilix.securebrowser.Screens
import com.telrilix.securebrowser.db.AppDatabase
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import kotlin.concurrent.thread

/** The search screen: typed text, suggestions of the engine and of the history, and the engine choice. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /** Stands in for the engines' suggestion endpoints: answers the OpenSearch form for the asked terms. */
    private lateinit var server: HttpServer
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it
     * in waitFor's message and in contains.
     */
    private val asked: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Set by openSearch and holding only the last screen opened; the suggestion test uses it to
     * pause and resume that screen.
     */
    private lateinit var controller: ActivityController<FrameLayoutActivity>

    @Before
    fun setUp() {
        // The tests read these static fields afterward, so each test starts with no pending URL
        // and no pending load.
        AppPrefs.isPrivacyAccepted = true
        AppSettings.SEARCH_ENGINE = "Google"
        BrowserActivity.pendingUrl2Static = null
        BrowserActivity.pendingUrlLoadStatic = false
        // Port 0 lets the system pick a free port, and the backlog of 0 takes the system default;
        // only loopback is bound.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&')
                .map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }.toMap()
            // Engines name the parameter q or query; with neither, the terms are empty.
            val terms = query["q"] ?: query["query"] ?: ""
            // Recorded as path, a space, then terms, for example "/complete/search kotlin", which
            // the suggestion test matches.
            asked.add(exchange.requestURI.path + " " + terms)
            // The query, then its suggestions; for "kotlin" these are "kotlin tutorial" and
            // "kotlin coroutines".
            val body = """["$terms",["$terms tutorial","$terms coroutines"]]""".toByteArray()
            // The length is the byte count of the body, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Set after start, because the port is only known once the server is bound.
        System.setProperty(SearchEngine.SUGGEST_HOST_PROPERTY, "http://127.0.0.1:" + server.address.port)
        // Runs on a worker thread and joins it, so the table is empty before the test continues.
        thread {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL("DELETE FROM visit_history")
        }.join()
    }

    @After
    fun tearDown() {
        System.clearProperty(SearchEngine.SUGGEST_HOST_PROPERTY)
        server.stop(0)
    }

    /**
     * Tries up to 150 rounds of an idle step and a 20 ms sleep, returns as soon as check holds,
     * and otherwise fails with the requests seen so far.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(150) {
            Screens.idle(50)
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; asked: $asked")
    }

    /** A finger on [text]: the tap goes to the row (or chip) that holds it. */
    private fun tap(activity: FrameLayoutActivity, text: String) {
        var view: View? = Screens.find(activity, text) ?: error("no '$text' on screen: ${Screens.texts(activity)}")
        // Climbs from the matched text to its first clickable ancestor. If there is none, view
        // ends as null and the next line throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        Screens.idle()
    }

    private fun openSearch(url: String? = null, title: String? = null): Pair<FrameLayoutActivity, SearchFragment> {
        // The URL and title are passed only when a URL is given.
        val params = if (url == null) FragmentParams("SearchFragment") else FragmentParams("SearchFragment", url, title)
        val intent = Intent(RuntimeEnvironment.getApplication(), FrameLayoutActivity::class.java).putExtra("fragment_params", params)
        // setup() takes the activity up to resumed; this replaces controller each time.
        controller = Robolectric.buildActivity(FrameLayoutActivity::class.java, intent).setup()
        val activity = controller.get()
        // single() fails unless exactly one SearchFragment is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        return activity to fragment
    }

    private fun type(fragment: SearchFragment, text: String) {
        fragment.binding!!.searchText.setText(text)
        // setText fires the box's text watchers; the idle lets their work run.
        Screens.idle(100)
    }

    @Test
    fun typedWordsOpenTheEngineSearchAndAnAddressOpensWithGo() {
        val (activity, fragment) = openSearch()
        val binding = fragment.binding!!
        type(fragment, "kotlin flow")
        // Words that are not an address show the search button and the search action, and the
        // search URL encodes the space as %20.
        assertEquals(View.VISIBLE, binding.search.visibility)
        assertEquals(EditorInfo.IME_ACTION_SEARCH, binding.searchText.imeOptions and EditorInfo.IME_MASK_ACTION)
        binding.search.performClick()
        assertEquals("https://www.google.com/search?q=kotlin%20flow", BrowserActivity.pendingUrl2Static)
        assertTrue(BrowserActivity.pendingUrlLoadStatic)
        assertTrue(activity.isFinishing)

        val (_, other) = openSearch()
        type(other, "example.org/page")
        assertEquals(View.VISIBLE, other.binding!!.go.visibility)
        assertEquals(EditorInfo.IME_ACTION_GO, other.binding!!.searchText.imeOptions and EditorInfo.IME_MASK_ACTION)
        other.binding!!.searchText.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("https://example.org/page", BrowserActivity.pendingUrl2Static)
    }

    @Test
    fun anEngineSuggestionTapSearchesIt() {
        val (activity, fragment) = openSearch()
        // The user leaves the app and comes back: the suggestions still follow the typing.
        controller.pause().stop().start().resume()
        Screens.idle()
        type(fragment, "kotlin")
        try {
            waitFor("the engine suggestions") { Screens.find(activity, "kotlin coroutines") != null }
        } catch (e: AssertionError) {
            // Adds the screen's texts to the timeout message.
            throw AssertionError(e.message + "; on screen: " + Screens.texts(activity))
        }
        assertTrue(asked.contains("/complete/search kotlin"))
        tap(activity, "kotlin coroutines")
        assertEquals("https://www.google.com/search?q=kotlin%20coroutines", BrowserActivity.pendingUrl2Static)
    }

    @Test
    fun aHistorySuggestionOpensThePage() {
        // Writes a history row on a worker thread and joins it before the screen opens, so the
        // typed "cats" can match its title.
        thread {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL(
                "INSERT INTO visit_history (url, title, topleveldomain, date, visit_type) VALUES (?, ?, ?, ?, 0)",
                arrayOf("https://wiki.example/cats", "All about cats", "wiki.example", System.currentTimeMillis())
            )
        }.join()
        val (activity, fragment) = openSearch()
        type(fragment, "cats")
        waitFor("the history suggestion") { Screens.find(activity, "All about cats") != null }
        tap(activity, "All about cats")
        assertEquals("https://wiki.example/cats", BrowserActivity.pendingUrl2Static)
    }

    @Test
    fun theChosenEngineTakesTheSearches() {
        val (activity, fragment) = openSearch()
        val viewModel = SuggestionViewModel()
        var picked: Any? = null
        // Opens the engine picker; the lambda receives the picked engine.
        SearchEngineFactory.openSearch(activity, fragment.binding!!.root, SearchEngineManager(), viewModel, true) { picked = it }
        waitFor("the engine grid") { Screens.find(activity, "Bing") != null }
        Screens.click(activity, "Bing")
        // One tap on Bing updates the stored setting, the callback and the view model.
        assertEquals("Bing", AppSettings.SEARCH_ENGINE)
        assertEquals("Bing", picked)
        assertEquals("Bing", (viewModel.searchEngine.value as SearchEngine).name)

        // A screen opened afterward searches with Bing.
        val (_, next) = openSearch()
        type(next, "weather")
        next.binding!!.search.performClick()
        assertEquals("https://www.bing.com/search?q=weather", BrowserActivity.pendingUrl2Static)
    }

    @Test
    fun theStartOfADomainIsCompletedAndOpens() {
        val (_, fragment) = openSearch()
        val box = fragment.binding!!.searchText
        // The domain lists load asynchronously, and completion needs them.
        waitFor("the domain lists") { fragment.domainSuggester.domains.isNotEmpty() }
        type(fragment, "goo")
        // "goo" is completed to "google.com", with the added part, 3 to 10, selected and the typed
        // text kept in originalText.
        assertEquals("google.com", box.text.toString())
        assertEquals(3, box.selectionStart)
        assertEquals(10, box.selectionEnd)
        assertEquals("goo", box.originalText)
        // Deleting the selected completion leaves only what was typed.
        box.text!!.delete(3, 10)
        assertEquals("goo", box.text.toString())
        box.text!!.append("g")
        // Typing "g" completes again to "google.com", with the selection starting after the 4
        // typed letters.
        assertEquals("google.com" to 4, box.text.toString() to box.selectionStart)
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("https://google.com", BrowserActivity.pendingUrl2Static)
    }
}
