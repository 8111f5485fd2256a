package com.telrilix.securebrowser.dotsindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of page dots; subclasses draw one dot per page and mark the current one. */
abstract class BaseDotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    /** Rebuilds the dots for the current page count and selection. */
    abstract fun refreshDots()
}
