/*
 * Popup showing bookmark categories as a vertical list. The adapter receives the preselected index
 * and parentId, and item clicks go to a ListenerDispatcher bound to this popup.
 */
package com.telrilix.securebrowser.widget

import app.dispatch3.ListenerDispatcher

import app.binding.BookmarkCategoryAdapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.MultiCallbackAdapter

import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.widget.roundrecyclerview.RoundCornerRecyclerview
import com.telrilix.securebrowser.model.BookMarkCategoryEntity

import razerdp.basepopup.BasePopupWindow

class CategorySelectPopup (
    context: Context,
    private val parentId: Long?,
    private val selectedIndex: Int,
    private val categories: List<BookMarkCategoryEntity>
) : BasePopupWindow(context) {

    var itemHolder: MultiCallbackAdapter? = null

    private lateinit var bookmarkCategoryAdapter: BookmarkCategoryAdapter

    init {
        setContentView(R.layout.popup_characteristic_selector)
    }

    override fun onViewCreated(contentView: View) {
        // The layout's root view must be a RoundCornerRecyclerview, or this cast throws
        // ClassCastException.
        val round = contentView as RoundCornerRecyclerview
        round.layoutManager = LinearLayoutManager(round.context, LinearLayoutManager.VERTICAL, false)
        // selectedIndex and parentId are passed on unchanged, and a null parentId is accepted.
        bookmarkCategoryAdapter = BookmarkCategoryAdapter(selectedIndex, parentId)
        bookmarkCategoryAdapter!!.setItems(categories)
        round.adapter = bookmarkCategoryAdapter

        bookmarkCategoryAdapter!!.onItemClickCallback = ListenerDispatcher(this, 6)
    }
}
