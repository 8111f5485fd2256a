/*
 * Builds a dialog whose content is a centred indeterminate spinner in a frame, with a transparent
 * window background.
 */
package app.misc

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** The loading dialog: a spinner in the middle of a dimmed window, shown while work runs. */
class SubscriptionState(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(context)
        val spinner = ProgressBar(context)
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle of
        // the frame.
        root.addView(spinner, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)
        // The transparent background removes the default dialog panel, so only the spinner shows
        // over the dimmed screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
