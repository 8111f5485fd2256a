/*
 * Zero-argument function object that runs one BookmarkFragment action chosen by mode, so one class
 * serves as several deferred factories and click actions. Modes 0 to 2 return built objects: an
 * error dialog, a ContentAdapter tied to the fragment's selection controller and primary color,
 * and a PagesAdapterHolder around the fragment's contentAdapter. The other modes act and return
 * Unit. Mode 3 opens the HTML document picker, mode 4 handles the title bar's back action, and any
 * other mode toggles select-all.
 */
package app.settings

import app.binding.ContentAdapter
import com.telrilix.securebrowser.R
import app.bitmap.DeployUtil
import androidx.activity.result.contract.ActivityResultContracts
import launcher.DocumentLauncher
import app.adapter.PagesAdapterHolder

class DeferredProvider(val fragment: BookmarkFragment, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val context = fragment.requireContext()
                val string = fragment.getString(R.string.dialog_title_error)
                DeployUtil.createDialog(context, string)
            }
            // primaryColor is read when this runs, so running it before onActivityCreated has set
            // the colors passes 0.
            1 -> fragment.run {
                ContentAdapter(selectionController, primaryColor)
            }
            2 -> {
                val adapter = fragment.contentAdapter
                PagesAdapterHolder(adapter)
            }
            3 -> fragment.run {
                // The picker is limited to HTML documents; its result goes to
                // BookmarkItemListener.
                val mimeTypes = arrayOf("text/html")
                val result = BookmarkItemListener(this)
                val registry = requireActivity().activityResultRegistry
                DocumentLauncher(registry, ActivityResultContracts.OpenDocument()).launch(mimeTypes, null, result)
                Unit
            }
            4 -> fragment.run {
                val tag = binding.titleBar.tag
                // A title tag equal to the bookmarks_description string means navigate back;
                // otherwise selection mode is exited.
                if (getString(R.string.bookmarks_description) == tag) {
                    onBackPressed()
                } else {
                    exitSelectionMode(true)
                }
                Unit
            }
            else -> {
                // Select-all toggle: if every adapter item is already checked, all are unchecked,
                // otherwise all are checked. For example, with 4 of 5 checked, all 5 become
                // checked. The selected count and the delete button are refreshed afterwards.
                val f = fragment
                if (f.selectionController.isAllChecked(
                        f.contentAdapter.items
                    )) { f.selectionController.uncheckAll(f.contentAdapter) }
                else { f.selectionController.checkAll(f.contentAdapter.items, f.contentAdapter) }
                f.updateSelectedCount()
                f.updateDeleteButton()
                Unit
            }
        }
    }
}
