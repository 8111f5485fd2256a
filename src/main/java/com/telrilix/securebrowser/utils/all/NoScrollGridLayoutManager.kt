/*
 * Lays out a fixed grid that never scrolls in either direction, because both scroll checks always
 * answer false.
 */
package com.telrilix.securebrowser.utils.all

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid layout manager whose list does not scroll (a placeholder grid that only fills the page). */
class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
