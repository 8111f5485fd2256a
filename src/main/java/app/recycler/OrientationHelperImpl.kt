/*
 * Adapts RecyclerView's OrientationHelper to the KvDelegate contract. Every measuring getter
 * forwards to a helper made once for the given layout manager and orientation. The key-value read
 * and write operations are not supported and always throw.
 */
package app.recycler

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import app.kvstore.KvDelegate

/**
 * Measures the children of a layout manager along one axis (0 = horizontal, 1 = vertical) by
 * handing on to RecyclerView's [OrientationHelper].
 */
class OrientationHelperImpl(recycler: LayoutManagerHost, orientation: Int) : KvDelegate<Any?>(recycler) {
    /**
     * Fixed at construction, so the axis cannot change later.
     */
    private val helper: OrientationHelper = OrientationHelper.createOrientationHelper(recycler, orientation)

    override fun getEndAfterPadding(): Int = helper.endAfterPadding

    override fun getEndPadding(): Int = helper.endPadding

    override fun getEndValue(): Int = helper.end

    override fun getViewEnd(view: View): Int = helper.getDecoratedEnd(view)

    override fun getViewEndMargin(view: View): Int = helper.getTransformedEndWithDecoration(view)

    /**
     * Returns the child's decorated size across the other axis, as the helper measures it.
     */
    override fun getViewMargin(view: View): Int = helper.getDecoratedMeasurementInOther(view)

    override fun getViewSize(view: View): Int = helper.getDecoratedMeasurement(view)

    override fun getViewStart(view: View): Int = helper.getDecoratedStart(view)

    override fun getViewStartMargin(view: View): Int = helper.getTransformedStartWithDecoration(view)

    override fun offsetChildren(offset: Int) = helper.offsetChildren(offset)

    override fun getMode(): Int = helper.mode

    override fun getStartAfterPadding(): Int = helper.startAfterPadding

    /**
     * Space between the start and end padding; a 1000 px axis with 16 px padding at each end gives
     * 1000 - 16 - 16 = 968.
     */
    override fun getTotalSpace(): Int = helper.totalSpace

    override fun readValue(defaultValue: Any?, key: String): Any? = throw UnsupportedOperationException()

    override fun writeValue(value: Any?, flags: Int, key: String) = throw UnsupportedOperationException()
}
