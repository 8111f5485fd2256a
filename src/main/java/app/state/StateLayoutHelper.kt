/*
 * Swaps visibility between a list, a loading view and one state view used for both the empty and
 * the failed state. The state view is inflated from its stub the first time it is needed and
 * reused after that. contentView and emptyStub must be set before showState, or it throws.
 */
package app.state

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.telrilix.securebrowser.R

/**
 * Switches a list screen between its content, a loading placeholder and an empty / failed view.
 * The placeholder and the state view come from view stubs, each inflated on first use.
 */
class StateLayoutHelper {

    /** The list itself. */
    lateinit var contentView: View

    /** Stub of the loading placeholder; its view is kept in [loadingView] once inflated. */
    lateinit var loadingStub: ViewStub

    /** Stub of the empty / failed view; its view is kept in [errorView] once inflated. */
    lateinit var emptyStub: ViewStub

    /**
     * Stays null until a user assigns it, and showState hides it only when it is set.
     */
    var loadingView: View? = null

    var errorView: View? = null

    /**
     * Hides the content and the loading placeholder and shows [state]. [retry] handles taps on the
     * state view; null leaves it without one.
     */
    fun showState(activity: Activity, state: PageState, retry: View.OnClickListener?) {
        contentView.visibility = View.GONE
        loadingView?.visibility = View.GONE
        // A ViewStub can be inflated only once, so the cached errorView keeps it from being
        // inflated again.
        val view = errorView ?: emptyStub.inflate().also { errorView = it }
        view.visibility = View.VISIBLE
        val text = when (state) {
            PageState.LOAD_FAILED -> activity.getString(R.string.home_load_failed)
            PageState.EMPTY_DATA -> activity.getString(R.string.empty_text)
        }
        view.findViewById<TextView>(R.id.state_text)?.text = text
        view.setOnClickListener(retry)
        // setOnClickListener(null) does not clear clickable, so without this a view that had a
        // retry listener would keep taking taps.
        view.isClickable = retry != null
    }
}
