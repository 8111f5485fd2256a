/*
 * Callback for settings rows: invoke takes only the item, onClick also gets the clicked row view.
 */
package app.model

import android.view.View

/**
 * Action of a settings row. A row flagged isInvokeView is clicked through onClick with its row
 * view; every other row calls invoke with just its item.
 */
interface SettingItemListener {
    fun invoke(item: Any?)

    fun onClick(item: Any?, view: View)
}
