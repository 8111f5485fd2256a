/*
 * A Runnable that refreshes the page's list only when it was built with kind 3; other kinds do
 * nothing.
 */
package app.blocks

import app.settings.ItemListPage

/** Kind 3: reloads [page]'s list once its items have been processed. */
class RefreshBlock(@JvmField val page: ItemListPage, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) page.refreshItems()
    }
}
