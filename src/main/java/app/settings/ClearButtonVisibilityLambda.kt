/*
 * Hides the bookmark screen's clear button when the text is blank after trimming, and shows it
 * otherwise.
 */
package app.settings

import util.ViewUtils

class ClearButtonVisibilityLambda(val owner: BookmarkFragment) {
    suspend operator fun invoke(value: String) {
        if (value.trim().toString().length == 0) {
            ViewUtils.hide(owner.binding.clear)
        } else {
            ViewUtils.show(owner.binding.clear)
        }
    }
}
