package util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The text of the field after every edit, as a cold flow; collecting starts listening and
 * cancelling stops it. trySend does not suspend and drops a value the channel cannot take.
 */
fun EditText.textChangesFlow(): Flow<String> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            trySend(s.toString())
        }
    }
    addTextChangedListener(watcher)
    // Suspends until the channel closes, then removes the watcher so the view stops sending.
    awaitClose { removeTextChangedListener(watcher) }
}

/** The same text changes under the name the history screen uses. */
fun EditText.onTextChange(): Flow<String> = textChangesFlow()
