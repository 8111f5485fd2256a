/*
 * Popup that lists strings as tappable rows. A tap dismisses the popup and reports the popup's
 * item and the row's text to itemClickListener. The fragment constructor takes any item type and a
 * SelectionCallbacks and lets the caller show a cancel row. The activity constructor takes a
 * BrowserTabItem and a TabMenuCallback and always hides that row. Rows are built when the content
 * view is created, and creation fails fast if the layout lacks any of its three required children.
 */
package com.telrilix.securebrowser.widget

import androidx.viewbinding.ViewBindings

import app.databinding.ConstraintListBinding

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BrowserTabItem

import app.browser.home.TabMenuCallback

import app.selection.SelectionCallbacks

import razerdp.basepopup.BasePopupWindow

class CommonItemPopup<T> : BasePopupWindow {

    private var binding: ConstraintListBinding? = null
    /**
     * Row labels in display order. An empty list shows no rows.
     */
    private val mItemList: List<String>
    private val clickable: Boolean
    /**
     * This is stored as Any?, so T only types the fragment constructor's argument.
     */
    val item: Any?
    val itemClickListener: SelectionCallbacks

    constructor(
        fragment: Fragment, textList: List<String>,
        clickable: Boolean,
        item: T?,
        itemClickListener: SelectionCallbacks
    ) : super(fragment) {
        this.mItemList = textList
        this.clickable = clickable
        this.item = item
        this.itemClickListener = itemClickListener
        setContentView(R.layout.popup_common_list)
    }

    override fun onViewCreated(contentView: View) {
        // look up the required child views and fail with the id of the first one that is missing
        var missingId = 2131361949
        // missingId is advanced just before each lookup, so a failure leaves it at the id that was
        // being looked up. For example, with the card and layout found but the text view absent,
        // it holds the third id.
        if (ViewBindings.findChildViewById<CardView>(contentView, 2131361949) != null) {
            missingId = 2131362276
            val itemLayout = ViewBindings.findChildViewById<LinearLayout>(contentView, 2131362276)
            if (itemLayout != null) {
                missingId = 2131362594
                val cancelView = ViewBindings.findChildViewById<TextView>(contentView, 2131362594)
                if (cancelView != null) {
                    binding = ConstraintListBinding(contentView as ConstraintLayout, itemLayout, cancelView)

                    // The cancel row gets a dismiss action only when clickable. Otherwise it is
                    // hidden and its listener removed.
                    if (clickable) {
                        cancelView.isVisible = true
                        cancelView.setOnClickListener {
                            dismiss()
                        }
                    } else {
                        cancelView.isGone = true
                        cancelView.setOnClickListener(null)
                    }

                    for (str in mItemList) {
                        val tv = TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                context.resources.getDimensionPixelSize(R.dimen.dimen_40dp)
                            )
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            val typedValue = TypedValue()
                            context.theme.resolveAttribute(R.attr.colorOnSurface, typedValue, true)
                            setTextColor(typedValue.data)
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)

                            setPadding(
                                context.resources.getDimensionPixelSize(R.dimen.dimen_12dp), 0,
                                context.resources.getDimensionPixelSize(R.dimen.dimen_8dp), 0
                            )

                            // This reuses the same TypedValue and overwrites the text color read
                            // above, which has already been applied.
                            context.theme.resolveAttribute(
                                android.R.attr.selectableItemBackground,
                                typedValue, true
                            )
                            val attrs = intArrayOf(android.R.attr.selectableItemBackground)
                            // Styling against the resolved resource yields the theme's
                            // selectable-item background, which gives rows pressed-state feedback.
                            val typedArray =
                                context.theme.obtainStyledAttributes(typedValue.resourceId, attrs)
                            background = typedArray.getDrawable(0)

                            text = str
                            setOnClickListener {
                                // dismiss() is called before the callback runs, so the listener is
                                // notified after the popup starts closing.
                                dismiss()
                                itemClickListener.onMenuItemClick(item, str)
                            }
                        }
                        // binding was assigned just above, so every row is appended, in list
                        // order.
                        binding?.let { (it.pageAdLists as LinearLayout).addView(tv) }
                    }
                    // Returning here skips the missing-view error below, which is reached only
                    // when a lookup failed.
                    return
                }
            }
        }
        val resourceName = contentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    constructor(
        activity: Activity, textList: ArrayList<String>,
        item: BrowserTabItem?, itemClickListener: TabMenuCallback
    ) : super(activity) {
        this.mItemList = textList
        this.clickable = false
        this.item = item
        // TabMenuCallback is stored in the SelectionCallbacks field, so row clicks reach its
        // onMenuItemClick.
        this.itemClickListener = itemClickListener
        setContentView(R.layout.popup_common_list)
    }
}
