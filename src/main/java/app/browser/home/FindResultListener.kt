package app.browser.home

import android.webkit.WebView
import app.binding.MainBinding
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.FindResult

/**
 * Shows the find-in-page match counter and announces it to accessibility services.
 *
 * **What it does:**
 * 1. Receives the find results of the page.
 * 2. Formats the active match and the match count into the counter text and its description.
 *
 * @param activity Activity whose binding holds the find-in-page bar.
 */
class FindResultListener(
    val activity: BrowserActivity,
) : WebView.FindListener {
    override fun onFindResultReceived(
        activeMatchOrdinal: Int,
        numberOfMatches: Int,
        isDoneCounting: Boolean,
    ) {
        // isDoneCounting is kept in the result but never changes what is shown.
        val result = FindResult(activeMatchOrdinal, numberOfMatches, isDoneCounting)

        // The find-in-page bar of the activity's layout
        val binding = (activity.binding as MainBinding).findInPageBar

        // A zero count clears the texts rather than formatting an index that points at no match.
        if (result.numberOfMatches > 0) {
            // Calculate the 1-based index
            val currentDisplayIndex = result.activeMatchOrdinal + 1

            // 1. Update the standard UI TextView
            val formattedText = String.format(
                binding.resultFormat,
                currentDisplayIndex,
                result.numberOfMatches,
            )
            // WebView ordinals start at zero. Ordinal 2 with 5 matches passes 3 and 5 to the
            // format.
            binding.resultsCountTextView.text = formattedText

            // 2. Announce match changes to screen readers
            val accessibilityText = String.format(
                binding.accessibilityFormat,
                currentDisplayIndex,
                result.numberOfMatches,
            )

            // Update the text view description and announce it via the parent view
            binding.resultsCountTextView.contentDescription = accessibilityText
            // This runs for every callback, including partial ones while counting continues, so a
            // count may be announced several times.
            binding.announceForAccessibility(accessibilityText)
        } else {
            // Clear UI states when no results are found
            binding.resultsCountTextView.text = ""
            // The description is cleared as well, so screen readers do not read a stale count.
            binding.resultsCountTextView.contentDescription = ""
        }
    }
}
