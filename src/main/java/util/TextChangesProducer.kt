package util

import android.widget.EditText
import app.search.TextChangeListener
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Sends the text of [view] on every change until the producer is closed.
 */
class TextChangesProducer(private val view: EditText) {
    suspend operator fun ProducerScope<String>.invoke() {
        val textChangeListener = TextChangeListener(this, 1)
        view.addTextChangedListener(textChangeListener)
        // Suspends until the channel closes, then removes the watcher so the view stops sending.
        awaitClose { view.removeTextChangedListener(textChangeListener) }
    }
}
