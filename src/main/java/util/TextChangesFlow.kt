/*
 * Turns edits of an EditText into a Flow of strings. onTextChange returns exactly the same flow.
 */
package util

import android.widget.EditText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The text of the field after every edit, as a cold flow; collecting starts listening and
 * cancelling stops it (see [TextChangesProducer]).
 */
fun EditText.textChangesFlow(): Flow<String> = callbackFlow {
    // The producer runs inside the callbackFlow scope, so its listening ends when the collector is
    // cancelled.
    with(TextChangesProducer(this@textChangesFlow)) { invoke() }
}

/** The same text changes under the name the history screen uses. */
fun EditText.onTextChange(): Flow<String> = textChangesFlow()
