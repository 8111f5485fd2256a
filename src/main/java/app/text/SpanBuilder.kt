/*
 * Collects styled pieces into one SpannableStringBuilder, which is created on the first commit.
 * Each piece's spans cover exactly its own range and are exclusive, so text appended later does
 * not take them on.
 */
package app.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * Builds styled text piece by piece: set text (and optionally color and clickSpan), then
 * commit() appends it to builder with those spans and clears them for the next piece.
 */
class SpanBuilder {
    var text: CharSequence = ""

    /** Foreground color of the piece; UNSET (0x12000000) leaves the text's own color. */
    var color: Int = UNSET

    var clickSpan: ClickableSpan? = null

    var builder: SpannableStringBuilder? = null

    fun commit() {
        val target = builder ?: SpannableStringBuilder().also { builder = it }
        val start = target.length
        target.append(text)
        val end = target.length
        // UNSET is the marker for no color, so a real color equal to 0x12000000 is never applied.
        if (color != UNSET) {
            target.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        clickSpan?.let {
            target.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Clearing the fields after each append keeps one piece's color or click span from
        // reaching the next piece.
        text = ""
        color = UNSET
        clickSpan = null
    }

    companion object {
        const val UNSET = 0x12000000
    }
}
