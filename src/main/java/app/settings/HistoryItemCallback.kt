/*
 * Depending on kind, either shares a link or turns history query results into a list grouped by
 * day.
 */
package app.settings

import com.telrilix.securebrowser.model.VisitHistoryEntity
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Kind 0 receives a confirmed link and offers it to share. Kind 1 receives the history rows to
 * show and lists them under one date header per day.
 */
class HistoryItemCallback(private val fragment: HistoryFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> shareLink(fragment, result as String)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val entries = result as List<VisitHistoryEntity>? ?: emptyList()
                val rows = ArrayList<VisitHistoryEntity>()
                var lastDay: Int? = null
                val calendar = Calendar.getInstance()
                val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
                for (entry in entries) {
                    calendar.timeInMillis = entry.date
                    // The day key is the year times 1000 plus the day of the year: day 33 of year
                    // Y gives Y*1000+33. Days stop at 366, so keys of different years never meet.
                    val day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
                    // A header is added at each change of day, so the input must be ordered by
                    // date; an out-of-order entry starts a second header for its day.
                    if (day != lastDay) {
                        // The header is itself a VisitHistoryEntity that holds only date and
                        // dateTitle.
                        rows.add(VisitHistoryEntity().apply {
                            date = entry.date
                            dateTitle = format.format(Date(entry.date))
                        })
                        lastDay = day
                    }
                    rows.add(entry)
                }
                fragment.viewState.checker = fragment.selectionController
                fragment.viewState.setItems(rows)
            }
        }
    }
}
