/*
 * Implementations receive Any?, so each one casts it to ResultData itself.
 */
package app.result

/** Receives an activity's result (a [ResultData]). */
interface ResultListener {
    fun onResult(result: Any?)
}
