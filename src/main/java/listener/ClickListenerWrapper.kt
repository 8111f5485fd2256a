/*
 * Every click runs the action and discards its return value, whatever kind is.
 */
package listener

import android.view.View

/**
 * A click listener that runs the wrapped action; kind only tells the call sites apart.
 */
class ClickListenerWrapper(private val action: () -> Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        action.invoke()
    }
}
