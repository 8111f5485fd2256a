/*
 * Binds one of two dialog layouts: mode 1 picks one layout at construction and every other mode
 * picks the other, while onBind treats mode 0 specially and every other mode as the list case.
 * Mode 0 fills a title text from two string resources and makes a close view dismiss the dialog.
 * The list case builds a BrowserTabAdapter over AndroidApplication.registeredItems, with
 * item-click, child-click and long-click handlers that each receive the dialog. It then adds a
 * height-capped layout manager and a divider decoration, and maps three image buttons to
 * ActionClickListener actions 0, 1 and 2.
 */
package app.browser.home

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BrowserTabItem
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.telrilix.securebrowser.widget.MaxLineLinearLayoutManager
import app.binding.BrowserTabAdapter
import app.grid.decor.GridDividerDecoration
import app.listeners.DispatchingCallback
import app.preview.ItemActionListener
import app.base.LazyViewFinder
import app.misc.DialogDismissListener
import app.dialog.DialogBuilder
import com.kongzue.dialogx.interfaces.OnBindView

class BrowserDialogBinder(
    val activity: BrowserActivity,
    val mode: Int
) : OnBindView<DialogBuilder>(if (mode == 1) 2131558573 else 2131558560) {
    override fun onBind(dialog: DialogBuilder, view: View) {
        when (mode) {
            0 -> {
                // Both lookups are lazy, so they resolve only at the first .value access below.
                val titleView = lazy(LazyViewFinder(view, 3))
                val closeView = lazy(LazyViewFinder(view, 4))
                (titleView.value as TextView).setText(
                    activity.getString(
                        2131886467,
                        activity.getString(2131886143)
                    )
                )
                (closeView.value as TextView).setOnClickListener(DialogDismissListener(dialog, 1))
            }

            else -> {
                val view1 = view.findViewById<RecyclerView>(2131362472)!!
                val adapter = BrowserTabAdapter()
                adapter.onItemClickCallback = DispatchingCallback(9, activity, dialog)
                adapter.setClickListener(
                    2131362564,
                    UaListClickListener(activity, dialog, adapter, 1)
                )
                adapter.onItemLongClickCallback = ItemActionListener(activity, dialog, adapter, 10)
                // Only the first tab starts selected
                for (i in AndroidApplication.registeredItems.indices) {
                    (AndroidApplication.registeredItems[i] as BrowserTabItem).isSelected = i == 0
                }
                // The selection flags are written into the registeredItems entries themselves, so
                // the first-selected state stays on those objects after the dialog closes.
                adapter.setItems(AndroidApplication.registeredItems)
                view1.setLayoutManager(MaxLineLinearLayoutManager(8))
                val gridDividerDecoration = GridDividerDecoration(view1.getContext())
                // Paint(1) passes Paint.ANTI_ALIAS_FLAG, whose value is 1.
                val paint = Paint(1)
                paint.setStyle(Paint.Style.FILL)
                gridDividerDecoration.paint = paint
                val f2 = gridDividerDecoration.paint
                val a: Context = gridDividerDecoration.context
                f2.color = ContextCompat.getColor(a, 2131100582)
                gridDividerDecoration.width = 20
                // Both insets multiply 0.0f by the density and round with +0.5f, so top and bottom
                // each come out as 0 px on any screen, for example (0 * 3.0 + 0.5).toInt() = 0.
                gridDividerDecoration.top = (a.getResources().getDisplayMetrics().density * 0.0f + 0.5f).toInt()
                gridDividerDecoration.bottom = (0.0f * a.getResources().getDisplayMetrics().density + 0.5f).toInt()
                gridDividerDecoration.divider = null
                view1.addItemDecoration(gridDividerDecoration)
                view1.setAdapter(adapter)
                view.findViewById<ImageButton>(2131362151)!!.setOnClickListener(
                    ActionClickListener(
                        activity,
                        dialog,
                        0
                    )
                )
                // imageButton is looked up here but bound last to action 2; binding order doesn't
                // change which action each button gets.
                val imageButton = view.findViewById<ImageButton>(2131362154)!!
                view.findViewById<ImageButton>(2131362153)!!.setOnClickListener(
                    ActionClickListener(
                        activity,
                        dialog,
                        1
                    )
                )
                imageButton.setOnClickListener(ActionClickListener(activity, dialog, 2))
            }
        }
    }
}
