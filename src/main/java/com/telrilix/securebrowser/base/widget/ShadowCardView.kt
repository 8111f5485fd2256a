/*
 * Gives a CardView a 10dp corner radius and 4dp elevation, but only when the layout XML does not
 * set cardCornerRadius or cardElevation in the app namespace, so values set in XML win.
 */
package com.telrilix.securebrowser.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** A white card with rounded corners (10dp) and a soft shadow around its content. */
class ShadowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {

    init {
        val density = context.resources.displayMetrics.density
        if (attrs == null || attrs.getAttributeValue(APP_NS, "cardCornerRadius") == null) {
            // At density 2.0 this radius is 20 pixels.
            radius = 10f * density
        }
        if (attrs == null || attrs.getAttributeValue(APP_NS, "cardElevation") == null) {
            cardElevation = 4f * density
        }
    }

    private companion object {
        const val APP_NS = "http://schemas.android.com/apk/res-auto"
    }
}
