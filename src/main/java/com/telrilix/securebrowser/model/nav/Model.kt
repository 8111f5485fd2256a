/*
 * Wraps a fixed view type so the loading grid can choose a cell layout.
 */
package com.telrilix.securebrowser.model.nav

/** A placeholder cell of the home grid while it loads: its view type (1 a site, 10 a header). */
class Model(private val type: Int) {
    fun getType(): Int = type
}
