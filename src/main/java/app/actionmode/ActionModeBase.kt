/*
 * finish only sets the finished flag; subclasses may override it to do more.
 */
package app.actionmode

/** An action mode as the app's own code sees it: its title and whether it is finished. */
open class ActionModeBase {
    @JvmField var title: CharSequence? = null
    @JvmField var finished = false

    open fun finish() {
        finished = true
    }
}
