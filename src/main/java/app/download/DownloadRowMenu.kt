package app.download

import android.view.View
import app.adapter.AdapterHelper
import app.adapter.ItemClickCallback
import app.util.FragmentUtils
import app.util.PopupUtils
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.widget.CommonItemPopup

/**
 * A tap on a download row: the row menu (open, file details, share, delete record, copy link,
 * delete with the file, select). The chosen label goes to the fragment's onMenuItemClick. Only a
 * finished download (state 6) can be opened or shared.
 */
class DownloadRowMenu(private val fragment: DownloadListFragment) : ItemClickCallback {
    override fun onItemClick(adapter: AdapterHelper, view: View, position: Int) {
        val info = adapter.items.getOrNull(position) as DownloadFileInfo? ?: return
        if (info.isTitleDate) return
        val labels = ArrayList<String>()
        if (info.state == 6) {
            labels.add(fragment.getString(R.string.open))
        }
        labels.add(fragment.getString(R.string.file_details))
        if (info.state == 6) {
            labels.add(fragment.getString(R.string.share))
        }
        labels.add(fragment.getString(R.string.delete_history))
        labels.add(fragment.getString(R.string.copy_link))
        labels.add(fragment.getString(R.string.delete_title))
        labels.add(fragment.getString(R.string.select_all))
        PopupUtils.show(CommonItemPopup(fragment, labels, true, info, fragment), FragmentUtils.getDownloadActivity(fragment))
    }
}
