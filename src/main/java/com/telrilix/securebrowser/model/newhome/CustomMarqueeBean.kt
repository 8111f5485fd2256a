/*
 * Holds a named link with an open flag and a style, and its secondary constructor takes the same
 * values in a different order.
 */
package com.telrilix.securebrowser.model.newhome

data class CustomMarqueeBean(
    val name: String,
    val url: String,
    var isOpen: Int = 1,
    val style:String = "1",
) {
    constructor(title: String, is_open: Int, url: String, style: String) : this(title, url, is_open, style)
}
