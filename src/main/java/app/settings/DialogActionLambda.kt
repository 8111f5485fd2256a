/*
 * Two-argument callback for BookmarkFragment, picked by kind. Kind 0 takes a dialog's text and
 * dialog and calls insertCategory in a main-dispatcher coroutine, with a kind-1
 * CoroutineActionLambda to handle the outcome. Any other kind is called with a CoroutineTask and a
 * nullable Throwable. It clears the adapter's items, leaves selection mode, and reloads the
 * current category when categoryId is set, or all bookmarks when it is not.
 */
package app.settings

import app.dialog.BookmarkDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.coroutine.CoroutineTask

class DialogActionLambda(
    private val fragment: BookmarkFragment,
    private val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val dialogContent = p1 as String
                val dialogReference = p2 as BookmarkDialog
                val onDialogAction = CoroutineActionLambda(fragment, dialogReference)
                val currentFragment = fragment
                CoroutineScope(Dispatchers.Main).launch {
                    insertCategory(dialogContent, onDialogAction, currentFragment)
                }
                return Unit
            }
            else -> {
                p1 as CoroutineTask
                p2 as Throwable?
                fragment.getAdapterHelper().items.clear()
                fragment.exitSelectionMode(false)
                if (fragment.categoryId != null) {
                    fragment.loadCategoryContents()
                } else {
                    fragment.loadAllBookmarks()
                }
            }
        }
        return Unit
    }
}
