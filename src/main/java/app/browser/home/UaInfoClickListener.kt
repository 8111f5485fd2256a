package app.browser.home

import android.view.View
import android.widget.LinearLayout
import app.adapter.AdapterHelper
import app.adapter.ViewClickCallback
import app.binding.MenuItemAdapter
import app.bitmap.showConfirmDialog
import app.dialog.DialogBuilder
import com.telrilix.securebrowser.R

/**
 * Displays a confirmation dialog for a clicked User-Agent entry.
 *
 * **What it does:**
 * 1. Hooks clicks on the UA list.
 * 2. Shows a confirmation dialog for an entry that has a name and a value.
 */
class UaInfoClickListener(
    val uaList: MenuItemAdapter,
    val owner: AbstractBrowserHome,
    val nameRow: LinearLayout,
    val valueRow: LinearLayout,
    val selectRow: LinearLayout,
    val ownerDialog: DialogBuilder,
) : ViewClickCallback {


    /**
     * Both messages lead to the same ConnectOrNotifyAction with mode 0. Only the dialog text
     * depends on whether the entry is selected.
     */
    override fun onItemClick(
        constraintButton: AdapterHelper,
        view: View,
        idx: Int,
    ) {
        // Fetch the clicked UA from the adapter items
        val selectedUa = uaList.items.getOrNull(idx) as com.telrilix.securebrowser.model.UaBean?

        // A missing entry, or one with an empty name or value, ignores the click and shows no
        // dialog.
        if (selectedUa != null) {
            if (selectedUa.uaName.length != 0 && selectedUa.uaValue.length != 0) {

            // This is formatted with the entry's name and is shown only when the entry is not
            // selected yet.
            val negativeMsg = owner.getString(R.string.Video__showControlsOnTap, selectedUa.uaName)
            // The message depends on whether the entry is already selected
            val message =
                if (selectedUa.isSelected) {
                    // For an entry that is already selected, the message uses the none label
                    // instead of the entry's name.
                    owner.getString(
                        R.string.Video__touch_paused,
                        owner.getString(R.string.IconName__none),
                    )
                } else {
                    negativeMsg
                }

            // Show the confirmation dialog
            owner.showConfirmDialog(
                owner.getString(R.string.Video__hide),
                message,
                null,
                ConnectOrNotifyAction(
                    owner,
                    uaList,
                    selectedUa,
                    nameRow,
                    valueRow,
                    selectRow,
                    ownerDialog,
                    0,
                    ),
            )
            }
        }
    }
}
