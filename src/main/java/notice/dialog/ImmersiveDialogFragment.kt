/*
 * Base for the notice dialogs: a recreated instance dismisses itself in onCreate. Each onStart
 * stretches the window over a transparent background, paints the navigation bar white through
 * ImmersionBar and makes the dialog non-cancelable.
 */
package notice.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.gyf.immersionbar.ImmersionBar

open class ImmersiveDialogFragment : DialogFragment() {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    final override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
            }
        }

        // Look up the immersion bar bound to this dialog fragment and paint its bar white.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.barParams.navigationBarColor = Color.parseColor("#ffffff")
        immersionBar.init()
        // Back presses and outside touches no longer close it; only the dialogs' own listeners
        // dismiss it.
        dialog?.setCancelable(false)
    }
}
