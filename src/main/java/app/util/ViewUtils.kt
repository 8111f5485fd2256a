package app.util

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

object ViewUtils {
    /** True when the user can type into [textView]. */
    @JvmStatic
    fun isEditable(textView: TextView): Boolean = textView.onCheckIsTextEditor() && textView.isEnabled

    /**
     * Hands content committed by a keyboard (an image, for example) to [view]'s receivers.
     * Returns true when a receiver took it.
     */
    @JvmStatic
    fun commitContent(view: View, info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        var extras = opts
        if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission()
            } catch (e: Exception) {
                return false
            }
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info.unwrap() as android.os.Parcelable?)
        }
        val clip = ClipData(info.description, ClipData.Item(info.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(info.linkUri)
            .setExtras(extras)
            .build()
        return ViewCompat.performReceiveContent(view, payload) !== payload
    }
}
