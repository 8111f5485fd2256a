/*
 * Mirrors a bookmark's checked state onto its row's check box; rows without that check box are
 * left untouched.
 */
package app.settings

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.R

/**
 * Draws a bookmark row's checked state into its check box.
 */
class BookmarkItemRule(private val kind: Int) : app.selection.CheckHelper.Checker {
    override fun onBind(item: Any, holder: RecyclerView.ViewHolder, checked: Boolean) {
        holder.itemView.findViewById<CheckBox>(R.id.bookmark_check)?.isChecked = checked
    }
}
