/*
 * Shows a message with either a spinner or a check mark, chosen once by kind when the dialog is
 * created.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.telrilix.securebrowser.R

/**
 * A small dialog with [message]. Kind 4 tells that something is done (a check mark); any other
 * kind tells that work is going on (a spinner).
 */
class LoadingDialog(context: Context, private val message: String, private val kind: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // A layout lacking one of these ids is skipped instead of failing.
        findViewById<TextView>(R.id.loading_message)?.text = message
        // Exactly one indicator is visible: kind 4 hides the spinner and shows the check, while
        // kind 0, for example, does the reverse.
        val done = kind == 4
        findViewById<ProgressBar>(R.id.loading_progress)?.visibility = if (done) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.loading_done)?.visibility = if (done) View.VISIBLE else View.GONE
    }
}
