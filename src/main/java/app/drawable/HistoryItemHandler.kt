package app.drawable

import app.dispatch3.HistoryItem

/**
 * Hands a history item, together with the key and value of the map entry it was found under, to
 * [receiver].
 */
class HistoryItemHandler(@JvmField val receiver: (HistoryItem?, Any?, Any?) -> Unit) {
    fun deliver(item: HistoryItem?, entry: Map.Entry<*, *>?) {
        receiver(item, entry?.key, entry?.value)
    }
}
