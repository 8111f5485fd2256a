/*
 * Holds a list result and whether it has arrived yet.
 */
package app.callback

/** A task whose result is set once from outside. */
class ResultTask {
    @JvmField var result: List<*>? = null
    @JvmField var complete = false

    fun setResult(list: List<*>?) {
        result = list
        // Set even for a null list, so a result set to null can be told apart from no result yet.
        complete = true
    }
}
