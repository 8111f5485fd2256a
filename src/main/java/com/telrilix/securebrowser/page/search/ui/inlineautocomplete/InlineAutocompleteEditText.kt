/*
 * Extends the edit text with inline domain completion and with commit handling. A TextWatcher set
 * up in init classifies each edit before it happens. After the edit it lets complete append the
 * rest of a suggested domain as a selected tail. typedLength remembers where the typed part ends,
 * so originalText can strip that tail. The completing flag makes the watcher skip the append that
 * complete itself performs, while onFilterListener hears every change, the completion included.
 * The editor action listener sends action keys to an attached search screen and otherwise commits
 * the typed text without its completion.
 */
package com.telrilix.securebrowser.page.search.ui.inlineautocomplete

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.background.ActionTask
import app.domains.DomainSuggester
import app.listener.SearchBarListener
import app.search.TextChangeListener
import app.search.suggest.SearchFragment

/**
 * The search box. It reports each change of the typed text (onFilterListener), the text the user
 * commits with the keyboard's action key or Enter (onCommitListener), and its attachment to the
 * window (onAttachedListener).
 */
class InlineAutocompleteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var onCommitListener: ((String) -> Unit)? = null
    var onFilterListener: ((String) -> Unit)? = null
    /**
     * A SearchFragment gets a new TextChangeListener on every assignment, so assigning it twice
     * adds a second watcher.
     */
    var onAttachedListener: SearchBarListener? = null
        set(value) {
            field = value
            // The search screen follows the typing: its clear button, its GO / SEARCH buttons
            // and its suggestions.
            if (value is SearchFragment) addTextChangedListener(TextChangeListener(value, 2))
        }

    /** Completes typed text to a domain; the completion follows the typed text, selected. */
    var domainSuggester: DomainSuggester? = null

    /** Length of the typed part while a completion is shown, else -1. */
    private var typedLength = -1
    /**
     * True only while complete appends its tail, so the watcher does not treat that append as
     * typing.
     */
    private var completing = false
    /**
     * Set before an edit that may be completed; afterTextChanged reads it and complete clears it.
     */
    private var typedAtEnd = false

    /** The text the user typed (without a shown completion). */
    val originalText: String
        get() = (text?.toString() ?: "").let { if (typedLength in 0..it.length) it.substring(0, typedLength) else it }

    init {
        addTextChangedListener(object : TextWatcher {
            // Examples: typing "g" after "goo" with no completion gives start 3, count 0, after 1
            // and length 3, so it is completed. Typing "x" over the selected tail of "goo|gle.com"
            // gives start 3 equal to typedLength, count 7 and after 1, so it is completed too. A
            // backspace has after 0 and never is.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (completing) return
                // Only text added at the end (or typed over the shown completion) is completed, so
                // deleting a completion keeps it gone.
                typedAtEnd = after > 0 && start + count == (s?.length ?: 0) && (after > count || start == typedLength)
                // Any new edit drops the length of the shown completion, so originalText is the
                // whole text until complete sets it again.
                typedLength = -1
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Completion runs before the filter listener, so the listener sees the completed
                // text.
                if (!completing && typedAtEnd && s != null) complete(s)
                onFilterListener?.invoke(s?.toString() ?: "")
            }
        })
        setOnEditorActionListener { _, actionId, event ->
            val isEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_DOWN
            val search = onAttachedListener as? SearchFragment
            // A hardware Enter reports IME_NULL, so only keyboard action keys reach the search
            // screen.
            if (search != null && actionId != EditorInfo.IME_NULL) {
                // The keyboard's action key of the search screen: GO opens, SEARCH searches.
                ActionTask(search, 20).invoke()
                true
            } else if (actionId != EditorInfo.IME_NULL || isEnter) {
                // Only the typed part is committed, so a shown completion is not part of the
                // result.
                onCommitListener?.invoke(originalText)
                true
            } else {
                // Returning false leaves the event to default handling, e.g. the key-up of Enter.
                false
            }
        }
    }

    /**
     * Example: typed "goo" with a suggestion target of "google.com" appends "gle.com", sets
     * typedLength to 3 and selects 3 to 10, so the next keystroke replaces the tail.
     */
    private fun complete(s: Editable) {
        typedAtEnd = false
        val typed = s.toString()
        // With no suggester or no result, the text stays as typed.
        val result = domainSuggester?.search(typed) ?: return
        // The result holds the typed text followed by the rest of the domain.
        val completed = result.target as String
        // A suggestion that is not longer than the typed text would add nothing, so it is skipped.
        if (completed.length <= typed.length) return
        // The flag brackets the append, so the nested watcher calls skip classification and
        // completion.
        completing = true
        s.append(completed, typed.length, completed.length)
        completing = false
        typedLength = typed.length
        setSelection(typed.length, completed.length)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fires on every attach, not only the first one.
        onAttachedListener?.onSearchBarAttached()
    }
}
