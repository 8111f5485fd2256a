/*
 * Binds category rows for an AdapterHelper. The current category is fixed at construction, so
 * highlighting another one needs a new adapter.
 */
package app.binding

import android.widget.TextView
import app.adapter.AdapterHelper
import app.recycler.ItemViewHolder
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkCategoryEntity

/**
 * The rows of the category picker: one name per category; the row of the current category
 * (selectedCategoryId) is drawn in highlightColor.
 */
class BookmarkCategoryAdapter(
    private val highlightColor: Int,
    private val selectedCategoryId: Long?
) : AdapterHelper(R.layout.item_bookmark_category) {

    override fun bindItem(holder: ItemViewHolder, position: Int, obj: Any?) {
        // A null item, or a layout without category_name, leaves the row as it is.
        val category = obj as BookMarkCategoryEntity? ?: return
        val name = holder.itemView.findViewById<TextView>(R.id.category_name) ?: return
        name.text = category.categoryName
        if (category.categoryId == selectedCategoryId) {
            name.setTextColor(highlightColor)
        }
    }
}
