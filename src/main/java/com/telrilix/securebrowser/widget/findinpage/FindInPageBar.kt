/*
 * Builds a find-in-page bar by inflating an input, a result counter and previous, next and close
 * buttons into this ConstraintLayout. The constructor first reads styling from indexed attributes,
 * then inflates the layout, then applies each non-zero value to the input, the counter and the
 * button tints. Text changes go to a TextChangeListener and button presses to
 * SearchActionListener, and both receive this bar. A FindInPageListener can be supplied through
 * setFindInPageListener.
 */
package com.telrilix.securebrowser.widget.findinpage

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.telrilix.securebrowser.R
import search.SearchActionListener
import app.search.TextChangeListener
import styles.FindInPageBarAttributes
import listener.FindInPageListener

class FindInPageBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {
    internal val resultFormat: String
    internal val accessibilityFormat: String

    val findInput: EditText
    internal val resultsCountTextView: TextView

    internal var findInPageListener: FindInPageListener? = null

    init {
        // Values are read by fixed index, so their order must match
        // FindInPageBarAttributes.browserToolbar. Each read defaults to 0, or null for the tint,
        // when the attribute is absent.
        val attributes = context.obtainStyledAttributes(attrs, FindInPageBarAttributes.browserToolbar, 0, 0)
        // Index 2 becomes the input's text color and index 1 its hint color.
        val hintAttr = attributes.getColor(2, 0)
        val hintTextColor = attributes.getColor(1, 0)
        val editableTextAppearance =
            attributes.getDimensionPixelSize(3, 0)
        val hintTextAppearance =
            attributes.getDimensionPixelSize(5, 0)
        val additionalTextColor =
            attributes.getColor(4, 0)
        val actionButtonTint =
            attributes.getColorStateList(0)
        // Every value was already copied into locals, so the array can be recycled before
        // inflation.
        attributes.recycle()

        resultFormat = context.getString(R.string.find_in_page_result)
        accessibilityFormat = context.getString(R.string.find_in_page_result_content_description)

        // Attaches the layout directly to this bar, so the findViewById calls below search its
        // children. They only work after this line.
        inflate(context, R.layout.find_in_page_bar, this)

        findInput = findViewById(R.id.find_input)
        resultsCountTextView = findViewById(R.id.result_count)
        // A value of 0 counts as unset and keeps the layout's default, so an attribute size of 0
        // or a fully transparent color of 0 is never applied.
        if (editableTextAppearance != 0) {
            findInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editableTextAppearance.toFloat())
        }
        if (hintAttr != 0) {
            findInput.setTextColor(hintAttr)
        }
        if (hintTextColor != 0) {
            findInput.setHintTextColor(hintTextColor)
        }
        findInput.addTextChangedListener(TextChangeListener(this, 0))
        if (hintTextAppearance != 0) {
            resultsCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextAppearance.toFloat())
        }
        if (additionalTextColor != 0) {
            resultsCountTextView.setTextColor(additionalTextColor)
        }
        // All three buttons share one optional tint and one listener class, told apart only by the
        // integer: 1 for previous, 2 for next and 0 for close.
        findViewById<AppCompatImageButton>(R.id.btn_previous)
            .apply {
                if (actionButtonTint != null) {
                    imageTintList = actionButtonTint
                }
                setOnClickListener(SearchActionListener(this@FindInPageBar, 1))
            }

        findViewById<AppCompatImageButton>(R.id.btn_next)
            .apply {
                if (actionButtonTint != null) {
                    imageTintList = actionButtonTint
                }
                setOnClickListener(SearchActionListener(this@FindInPageBar, 2))
            }

        findViewById<AppCompatImageButton>(R.id.btn_close)
            .apply {
                if (actionButtonTint != null) {
                    imageTintList = actionButtonTint
                }
                setOnClickListener(SearchActionListener(this@FindInPageBar, 0))
            }
    }

    /**
     * Has the same effect as assigning findInPageListener directly, which the internal visibility
     * also allows from inside the module.
     */
    fun setFindInPageListener(listener: FindInPageListener) {
        findInPageListener = listener
    }

}
