/*
 * Keeps one tab's state and converts between the WebView's back-forward list and a saved page
 * list. saveHistory snapshots that list into history and historyIndex, which Gson saves. After a
 * restore, mergeWithBackupHistory splits the list around the index into back and forward stacks
 * and the current page. Transient fields are not serialized and start empty on a restored tab.
 */
package com.telrilix.securebrowser.model

import android.webkit.WebBackForwardList
import java.util.Stack
import java.util.UUID

/**
 * A browser tab as the tab list keeps and saves it (Gson): its id, page, modes and the history
 * saved with it. A restored tab is a backup: mergeWithBackupHistory turns the saved history into
 * the back and forward stacks that extend the WebView's own history.
 */
class BrowserTabItem {
    var uniqueId: String = UUID.randomUUID().toString()
    var isIncognitoMode = false
    var isSelected = false
    var pageUrl: String = ""
    var pageTitle: String = ""

    /** The saved history of the tab and the index of its current page in it (-1: none). */
    var history: ArrayList<PageItem> = ArrayList()
    var historyIndex = -1

    @Transient
    var backStack: Stack<PageItem> = Stack()

    @Transient
    var fwdStack: Stack<PageItem> = Stack()

    @Transient
    var currentItem: PageItem? = null

    @Transient
    private var backup = false

    @Transient
    private var defaultFavicon = false

    val isBackup: Boolean
        get() = backup

    fun setBackup(backup: Boolean) {
        this.backup = backup
    }

    val isDefaultFavicon: Boolean
        get() = defaultFavicon

    fun setDefaultFavicon(defaultFavicon: Boolean) {
        this.defaultFavicon = defaultFavicon
    }

    /**
     * Pages before the saved current one go to the back stack (the nearest on top), later ones to
     * the forward stack (the nearest on top), and the current one becomes currentItem.
     */
    fun mergeWithBackupHistory() {
        backStack = Stack()
        fwdStack = Stack()
        currentItem = null
        // An empty history, or an index of -1, leaves both stacks empty and no current page.
        if (historyIndex !in history.indices) return
        for (i in 0 until historyIndex) {
            backStack.push(history[i])
        }
        // With 5 pages and index 2, the back stack holds pages 0 and 1 with 1 on top; the forward
        // stack gets 4 and then 3, so 3 is on top.
        for (i in history.size - 1 downTo historyIndex + 1) {
            fwdStack.push(history[i])
        }
        currentItem = history[historyIndex]
    }

    /** Keeps the WebView's history, its current index and current page, to be saved with the tab. */
    fun saveHistory(list: WebBackForwardList) {
        val pages = ArrayList<PageItem>()
        for (i in 0 until list.size) {
            // Null entries are skipped, so pages can be shorter than the list.
            val item = list.getItemAtIndex(i) ?: continue
            pages.add(PageItem(item.url))
        }
        history = pages
        // The index is clamped into the kept pages; for example, currentIndex 4 with 3 pages kept
        // gives 2.
        historyIndex = if (pages.isEmpty()) -1 else minOf(maxOf(list.currentIndex, 0), pages.size - 1)
        // A tab whose fragment is made again (switcher, close others) reopens its current page.
        currentItem = pages.getOrNull(historyIndex)
    }

    /**
     * Before the tab leaves the WebView's history for its back stack, the WebView's current page
     * and the pages after it go onto the forward stack, the current one on top.
     */
    fun pushToFwdStack(list: WebBackForwardList) {
        // With 4 pages and current index 1, pages 3, 2 and 1 are pushed; an empty list pushes
        // nothing.
        for (i in list.size - 1 downTo maxOf(list.currentIndex, 0)) {
            val item = list.getItemAtIndex(i) ?: continue
            fwdStack.push(PageItem(item.url))
        }
    }
}
