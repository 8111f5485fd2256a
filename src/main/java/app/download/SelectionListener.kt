package app.download

import app.util.FragmentUtils

/** Told when a page of the offline list is checked or unchecked: keeps the shown count current. */
class SelectionListener(private val fragment: DownloadListFragment2) : (Any?, Boolean) -> Unit {
    override fun invoke(item: Any?, selected: Boolean) {
        FragmentUtils.getDownloadActivity(fragment)?.updateCheckedCount(fragment.checkedCount)
    }
}
