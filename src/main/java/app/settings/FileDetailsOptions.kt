/*
 * Fills a download's file details dialog with its formatted size, name, link and location, and
 * closes the dialog on OK.
 */
package app.settings

import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import app.dialog.BookmarkDialog
import app.download.DownloadListFragment
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo

/** The content of the "File details" dialog of a download: its name, size, link and location. */
class FileDetailsOptions(val info: DownloadFileInfo, val fragment: DownloadListFragment) :
    OnBindView<BookmarkDialog>(R.layout.dialog_file_details) {

    override fun onBind(dialog: BookmarkDialog, view: View) {
        // Formats the byte count into a locale-aware size text.
        val size = Formatter.formatFileSize(fragment.requireContext(), info.size)
        // Both views must exist in dialog_file_details; a missing one throws through !!.
        view.findViewById<TextView>(R.id.file_details_text)!!.text =
            fragment.getString(R.string.file_details_format, info.name, size, info.url, info.root.toString())
        view.findViewById<TextView>(R.id.file_details_ok)!!.setOnClickListener { dialog.dismiss() }
    }
}
