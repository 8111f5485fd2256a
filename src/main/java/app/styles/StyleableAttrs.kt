/*
 * Exposes AppCompat's image view attribute set for obtaining styled attributes.
 */
package app.styles

object StyleableAttrs {
    /** android:src, srcCompat, tint, tintMode (indexes 0-3). */
    @JvmField
    val imageView: IntArray = androidx.appcompat.R.styleable.AppCompatImageView
}
