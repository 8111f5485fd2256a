/*
 * Three static no-op binders; each accepts an item and a view and changes neither.
 */
package app.util

import android.view.View

/**
 * The row-view click of settings rows that need no view: those rows act through invoke alone, so
 * a click with the row view leaves the row as it is.
 */
object ItemBinder {
    @JvmStatic
    fun bind(item: Any?, view: View) {
    }

    @JvmStatic
    fun bindSwitch(item: Boolean, view: View) {
    }

    @JvmStatic
    fun bindTitle(item: Any?, view: View) {
    }
}
