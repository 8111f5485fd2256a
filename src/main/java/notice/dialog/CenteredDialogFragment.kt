/*
 * Builds a centred, non-cancelable AlertDialog around a caller-supplied view. The dialog is 85% of
 * the width that DimensionUtils.getScreenWidth reports and as tall as its content. The window's
 * padding and background are removed, so the view itself supplies the visible frame.
 */
package notice.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telrilix.securebrowser.base.utils.DimensionUtils

open class CenteredDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun createDialog(
            fragment: CenteredDialogFragment,
            activity: FragmentActivity,
            view: View
        ): AlertDialog {
            val dialog = AlertDialog.Builder(activity).create().apply {
                run {
                    setView(view)
                }
                window!!.run {
                    decorView.setPadding(0, 0, 0, 0)
                    attributes.apply {
                        // With a reported width of 1080 this gives 918, because toInt truncates
                        // the float product.
                        width = (DimensionUtils.getScreenWidth(activity) * 0.85F).toInt()
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    decorView.setBackgroundColor(0)
                    setGravity(Gravity.CENTER)
                }
            }
            dialog.setCancelable(false)
            return dialog
        }
    }
}
