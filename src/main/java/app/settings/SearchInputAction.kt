package app.settings

import util.ViewUtils

/**
 * Shows the clear button of the bookmark search field while it holds text; whitespace-only text
 * counts as empty.
 */
class SearchInputAction(val owner: BookmarkFragment) : suspend (CharSequence) -> Unit {
    override suspend fun invoke(value: CharSequence) {
        if (value.trim().length == 0) {
            ViewUtils.hide(owner.binding.clear)
        } else {
            ViewUtils.show(owner.binding.clear)
        }
    }
}
