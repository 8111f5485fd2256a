/*
 * Each invoke does a fresh findViewById on root; a missing id or any other kind gives null.
 */
package app.base

import android.view.View
import com.telrilix.securebrowser.R

/**
 * Finds a view of [root] when a lazy value is first read, by kind: 3 the title and 4 the close
 * button of the tab dialog's info page.
 */
class LazyViewFinder(private val root: View, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        3 -> root.findViewById(R.id.tab_info_title)
        4 -> root.findViewById(R.id.tab_info_close)
        else -> null
    }
}
