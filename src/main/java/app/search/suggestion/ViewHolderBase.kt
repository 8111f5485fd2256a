package app.search.suggestion

import android.view.View
import app.background.ActionTask
import app.search.suggest.Suggestion
import app.util.pool.Recyclable
import java.util.ArrayDeque

abstract class ViewHolderBase {

    val store: Any

    internal constructor(view: View) {
        this.store = view
    }

    /**
     * The map stays locked through create(), so each key is created at most once, even under
     * concurrent calls.
     */
    fun getOrCreate(key: Any): Any {
        val hashMap = (store as HashMap<Any, Any?>)
        synchronized(hashMap) {
            return if (!hashMap.containsKey(key)) create(key).also {
                hashMap[key] = it
            } else hashMap[key]!!
        }
    }

    // Kind 2 backs a pool of at most 20 entries for recycle(); any other kind a cache for getOrCreate().
    internal constructor(kind: Int) {
        when(kind) {
            2 -> store = ArrayDeque<Any>(20)

            else -> {store = HashMap<Any, Any?>()}
        }
    }

    fun recycle(holder: Recyclable) {
        val pool = (store as ArrayDeque<Any>)
        // Holders offered after the pool holds 20 are dropped, not pooled.
        if (pool.size < 20) {
            pool.offer(holder)
        }
    }

    /** Makes the cached value for key; holders that keep no cache do not support it. */
    open fun create(key: Any): Any = throw UnsupportedOperationException("This holder keeps no cache")

    abstract fun bind(suggestion: Suggestion, selectionListener: ActionTask)
}
