/*
 * Hand-built view binding that exposes a toolbar screen's root, content frame and toolbar, and
 * returns the root as the ViewBinding root.
 */
package app.update

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.telrilix.securebrowser.widget.CustomToolbar

/**
 * View binding of fragment_toolbar: the root, the content container and the toolbar. kind tells
 * which layout the binding was made for; BaseToolbarFragment passes 0.
 */
class NoticeImageBinding(
    val rootView: ConstraintLayout,
    val container: FrameLayout,
    val toolbar: CustomToolbar,
    val kind: Int
) : ViewBinding {
    override fun getRoot(): View = rootView
}
