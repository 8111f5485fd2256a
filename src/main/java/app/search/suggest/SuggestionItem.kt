package app.search.suggest

import android.graphics.Bitmap

/**
 * One row of the awesome bar, as a provider returns it.
 *
 * @param providerId the provider that made it
 * @param title the main line
 * @param subtitle the line under the title
 * @param icon a label for the row's icon
 * @param action loads the row's icon for the given width and height
 * @param textSuggestions chips shown in the row (search terms), if any
 * @param webSuggestions runs when the row itself is tapped
 * @param userParam runs when one of the chips is tapped, with that chip
 * @param sortRank rows with a higher rank are shown first
 */
class SuggestionItem(
    val providerId: SuggestionProviderList,
    val title: String?,
    val subtitle: String?,
    val icon: String?,
    val action: (suspend (Int, Int) -> Bitmap?)?,
    val textSuggestions: List<TextSuggestion>?,
    val webSuggestions: (() -> Unit)?,
    val userParam: ((TextSuggestion) -> Any?)?,
    val sortRank: Int
)

/** The awesome bar's rows and the providers' results are the same type. */
typealias Suggestion = SuggestionItem
