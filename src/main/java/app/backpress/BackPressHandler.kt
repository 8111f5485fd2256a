/*
 * Has one method with a default body, so an implementing fragment need not override it.
 */
package app.backpress

/**
 * Implemented by fragments that want the back key first. Returning true consumes the press, so the
 * host activity does not handle it; by default the press is left to the activity.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean = false
}
