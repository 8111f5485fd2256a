package com.telrilix.securebrowser.page.search.ui.inlineautocomplete

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.background.ActionTask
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
    var onAttachedListener: SearchBarListener? = null
        set(value) {
            field = value
            // The search screen follows the typing: its clear button, its GO / SEARCH buttons
            // and its suggestions.
            if (value is SearchFragment) addTextChangedListener(TextChangeListener(value, 2))
        }

    /** The text the user typed. */
    val originalText: String
        get() = text?.toString() ?: ""

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onFilterListener?.invoke(s?.toString() ?: "")
            }
        })
        setOnEditorActionListener { _, actionId, event ->
            val isEnter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_DOWN
            val search = onAttachedListener as? SearchFragment
            if (search != null && actionId != EditorInfo.IME_NULL) {
                // The keyboard's action key of the search screen: GO opens, SEARCH searches.
                ActionTask(search, 20).invoke()
                true
            } else if (actionId != EditorInfo.IME_NULL || isEnter) {
                onCommitListener?.invoke(originalText)
                true
            } else {
                false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttachedListener?.onSearchBarAttached()
    }
}
