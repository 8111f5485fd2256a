/*
 * Extensions on ImageView: a style code picks a badge drawable, and logos load through
 * ImageLoader.
 */
package app.util

import android.widget.ImageView
import com.telrilix.securebrowser.R

/**
 * Shows the badge of a nav site's style: "2" hot, "3" new, "4" recommended. Any other style,
 * including null, empty and "1" (a plain site), clears the image.
 */
fun ImageView.applyStyle(style: String?) {
    when (style) {
        "2" -> setImageResource(R.drawable.ic_style_hot)
        "3" -> setImageResource(R.drawable.ic_style_new)
        "4" -> setImageResource(R.drawable.ic_style_recommend)
        else -> setImageDrawable(null)
    }
}

/** Loads a site logo from a URL or a file path, with the default logo while it loads or fails. */
fun ImageView.loadLogo(source: String?) {
    // The default logo serves as both the placeholder and the error image, with no failure
    // callback.
    ImageLoader.load(this, source, R.drawable.ic_logo_default, R.drawable.ic_logo_default)
}
