/*
 * Describes one menu entry; toString gives the label, so a plain list adapter shows the name.
 */
package com.telrilix.securebrowser.model

/**
 * One entry of the browser's bottom menu: the action it runs ([functionName], e.g. "refresh" or
 * "bookmark"), its label and its icon.
 */
class MenuData(
    val functionName: String,
    val name: String,
    val icon: Int = 0,
) {
    override fun toString(): String = name
}
