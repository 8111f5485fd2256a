package notice.dialog

import G1.z0_2
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telrilix.securebrowser.base.utils.DimensionUtils
import h.g_2

open class CenteredDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun createDialog(
            fragment: CenteredDialogFragment,
            activity: FragmentActivity,
            view: View
        ): g_2 {
            // Builds a non-cancelable dialog that is centered, 85% of the screen wide and as tall
            // as its content.
            val dialog = z0_2(activity).g().apply {
                y.run {
                    g_3 = view
                    h = false
                }
                window!!.run {
                    // Cleared padding lets the view fill the computed width.
                    decorView.setPadding(0, 0, 0, 0)
                    attributes.apply {
                        // A 1080 px wide screen gives 918 px; toInt drops any fraction.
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
