/*
 * Holds the views of the home content area so code can reach the site grid and the stubs for the
 * error and loading states. getRoot returns the outer layout, as the Binding contract asks. The
 * stubs are only held here; they are inflated elsewhere when their state is needed.
 */
package app.binding

import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.update.Binding

/**
 * Hand-written view binding for the home content (R.id.sub_activity_window in
 * layout/activity_browser.xml): the site grid and the stubs of its error and loading states.
 */
class SubWindowBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val mainLayout: ConstraintLayout,
    /** R.id.linkage_recycler_view: the home site grid. */
    @JvmField val rvList: RecyclerView,
    /** R.id.normal_view_stub_holder: inflated for the empty and failed states. */
    @JvmField val viewStubError: ViewStub,
    /** R.id.shimmer_view_stub_holder: inflated for the loading placeholder. */
    @JvmField val viewStub: ViewStub
) : Binding {

    override fun getRoot(): ConstraintLayout = rootView
}
