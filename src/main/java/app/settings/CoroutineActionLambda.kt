/*
 * A single two-argument function object whose behaviour is picked by the kind code set at
 * construction. The value and holder fields are cast to different types for each kind. Kinds 0 and
 * 1 handle bookmark-category dialogs for BookmarkFragment. Kind 2 refreshes a browser home and
 * dismisses a SubscriptionState. Kind 3 writes folded coroutine context elements into an array,
 * and any other kind draws numbered scan-result boxes on a canvas while collecting their texts.
 * Every branch returns Unit, and arguments of the wrong type for the kind throw
 * ClassCastException.
 */
package app.settings

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.browser.home.AbstractBrowserHome
import app.misc.SubscriptionState
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkCategoryEntity
import com.telrilix.securebrowser.model.PortBean
import app.dialog.BookmarkDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.barcode.ScanResultItem
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class CoroutineActionLambda(
    private val kind: Int,
    private val value: Any?,
    private val holder: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * This constructor fixes the kind at 1, with the dialog stored as value and the fragment as
     * holder.
     */
    constructor(
        holder: BookmarkFragment,
        value: BookmarkDialog
    ) : this(1, value, holder)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val dialogContent = p1 as String
                val dialogReference = p2 as BookmarkDialog
                val hostFragment = holder as BookmarkFragment
                // Kind 0 launches saveCategory in a new main-dispatcher scope, passing whatever
                // was stored in value along with the dialog text and the dialog.
                CoroutineScope(Dispatchers.Main).launch {
                    hostFragment.saveCategory(
                        value,
                        dialogContent,
                        dialogReference
                    )
                }
            }
            1 -> {
                val recordId = p1 as Long
                p2 as BookMarkCategoryEntity
                val hostFragment = holder as BookmarkFragment
                val dialogAccess = value as BookmarkDialog
                // The outcome comes from the record id. -1 shows the duplicate-name toast and
                // refreshes the dialog, and 0 shows the add-failed toast with no refresh. Any
                // other id, such as 42, reloads all bookmarks and then refreshes the dialog.
                when (recordId) {
                    -1L -> {
                        Toaster.show(hostFragment.getString(R.string.duplicate_name_exists))
                        dialogAccess.refreshUI()
                    }
                    0L -> {
                        Toaster.show(hostFragment.getString(R.string.add_failed))
                    }
                    else -> {
                        hostFragment.loadAllBookmarks()
                        dialogAccess.refreshUI()
                    }
                }
            }
            2 -> {
                val portBean = p1 as PortBean?
                val switchChecked = p2 as Boolean
                val browserHome = value as AbstractBrowserHome
                // Refreshing the data and setting the VPN icon's tag to the home URL happen only
                // when the switch is off and a PortBean is present. Text colours are updated and
                // the holder is dismissed in every case.
                if (!switchChecked && portBean != null) {
                    browserHome.refreshData()
                    browserHome.topBrowserBinding.vpnIcon.setTag(browserHome.getHomeUrl())
                }
                browserHome.updateTextColors()
                (holder as SubscriptionState).dismiss()
            }
            3 -> {
                val accumulator = p1 as Unit
                // The IntRef in holder acts as a write cursor. Because of the post-increment, the
                // first element lands at index 0 and the counter ends equal to the number of
                // elements stored.
                val element = p2 as CoroutineContext.Element
                // Stores each folded element at the next index of the array.
                (value as Array<CoroutineContext>)[(holder as Ref.IntRef).element++] = element
            }
            else -> {
                val canvas = p1 as Canvas
                val paint = p2 as Paint
                val iterator = (value as List<*>).iterator()
                // The index is raised before each item is handled, so labels start at 1. An item
                // with no bounding box still uses up its number: with three results where the
                // second has no box, the boxes drawn carry 1 and 3.
                var index = 0
                while (iterator.hasNext()) {
                    index++
                    val result = iterator.next() as ScanResultItem
                    val text = result.result.text
                    if (text != null) {
                        (holder as ArrayList<String>).add(text)
                    }
                    val areaBounds = result.boundingBox
                    if (areaBounds != null) {
                        canvas.drawRect(areaBounds, paint)
                        // Draw the result's number inside a white dot at the centre of its bounds
                        val pointX = areaBounds.exactCenterX()
                        val pointY = areaBounds.exactCenterY()
                        // Flag 1 is Paint.ANTI_ALIAS_FLAG. A new white and black paint is built
                        // for every boxed item.
                        val whitePaint = Paint(1).apply {
                            color = Color.WHITE
                            style = Paint.Style.FILL
                        }
                        canvas.drawCircle(pointX, pointY, 30f, whitePaint)
                        val blackPaint = Paint(1).apply {
                            color = Color.BLACK
                            textSize = 32f
                            textAlign = Paint.Align.CENTER
                        }
                        // Font ascent is negative, so moving the baseline by minus half of ascent
                        // plus descent centres the digits on pointY. For example, ascent -30 and
                        // descent 8 give an offset of 11.
                        val labelOffset =
                            -(blackPaint.fontMetrics.ascent + blackPaint.fontMetrics.descent) / 2
                        canvas.drawText(
                            index.toString(),
                            pointX,
                            pointY + labelOffset,
                            blackPaint
                        )
                    }
                }
            }
        }
        return Unit
    }
}
