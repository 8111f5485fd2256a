/*
 * Builds its layout in code: a vertical LinearLayout holding the version name, the notes, a
 * ProgressButton and a close link. The path the button takes depends on state kept outside the
 * dialog: the activity's apkFile and the button's own state.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.background.ActionTask
import app.update.UpdateCheckBase
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.UpdateVersionBean
import com.telrilix.securebrowser.widget.ProgressButton

/**
 * The update offer: the new version's name and what changed, an update button that downloads
 * the APK with its progress drawn on the button (onUpdate gets the APK url, its file name and the
 * button) and, once it is downloaded, installs it, and a close button that runs onClose and closes
 * the dialog.
 */
class UpdateVersionDialog(
    private val bean: UpdateVersionBean?,
    private val onUpdate: ((Any?, Any?, Any?) -> Any?)?,
    private val onClose: (() -> Unit)?
) : DialogFragment() {

    /**
     * The fragment manager uses this form when it recreates the dialog. Then bean falls back to an
     * empty UpdateVersionBean and both callbacks are null, so update does nothing unless the
     * activity already has the APK.
     */
    constructor() : this(null, null, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val density = resources.displayMetrics.density
        // 20 dp in pixels, e.g. 60 at density 3; the inner gaps use half of it.
        val pad = (20 * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
        }
        val info = bean ?: UpdateVersionBean()
        root.addView(TextView(context).apply {
            text = info.versionName
            textSize = 18f
            setTextColor(Color.parseColor("#202124"))
        })
        root.addView(TextView(context).apply {
            text = info.remark
            setPadding(0, pad / 2, 0, pad / 2)
            setTextColor(Color.parseColor("#5F6368"))
        })
        val button = ProgressButton(context).apply {
            text = context.getString(R.string.update_now)
            setTextColor(Color.parseColor("#1A73E8"))
            gravity = Gravity.CENTER
            setPadding(0, pad / 2, 0, pad / 2)
        }
        button.setOnClickListener {
            // Once the APK is downloaded the button hands it to the installer; a running download
            // is not started twice.
            if ((activity as? UpdateCheckBase)?.apkFile != null) {
                ActionTask(activity, 6).invoke()
            } else if (button.state != 1) {
                // The file name is the text after the last '/', e.g. a path ending in /app-2.apk
                // gives app-2.apk; with no '/' the whole path is used.
                onUpdate?.invoke(info.versionPath, info.versionPath.substringAfterLast('/'), button)
            }
        }
        root.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(TextView(context).apply {
            text = context.getString(R.string.update_later)
            gravity = Gravity.CENTER
            setPadding(0, pad / 2, 0, 0)
            setTextColor(Color.parseColor("#5F6368"))
            setOnClickListener {
                onClose?.invoke()
                // Closes even after the activity has saved its state, where dismiss() would throw.
                dismissAllowingStateLoss()
            }
        })
        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps follow the fragment's cancelable flag, so setting isCancelable false keeps
        // outside taps from closing it.
        dialog.setCanceledOnTouchOutside(isCancelable)
        return dialog
    }
}
