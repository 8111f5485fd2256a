/*
 * Builds one of three objects on demand, chosen by type: 0 gives the offline list adapter, 1 a
 * PagesAdapterHolder over the fragment's model, and any other value the "deleting" progress
 * dialog.
 */
package app.download

import app.adapter.PagesAdapterHolder
import app.binding.FileListDelegate
import app.binding.HeaderAdapter
import app.binding.OfflineListAdapter
import app.bitmap.DeployUtil
import app.misc.DividerDecoration
import com.telrilix.securebrowser.R

class DownloadComponentFactory(private val fragment: DownloadListFragment2,
                               private val type: Int
): Function0<Any?> {

    /**
     * The return type is Any?, so callers must cast the result to the object their type asked for.
     */
    override fun invoke(): Any? {
        return when(type){
            0 -> {
                val checkHelper = fragment.selector
                OfflineListAdapter().apply {
                    // View type 10 draws file rows bound to the fragment's selector; type 11 draws
                    // headers, which the long-click listener ignores.
                    addDelegate(10, FileListDelegate(this,checkHelper, 1))
                    addDelegate(11, HeaderAdapter())
                    divider = DividerDecoration()
                }
            }
            1 -> {
                PagesAdapterHolder(fragment.getModel())
            }
            else -> {
                DeployUtil.createDialog(fragment.requireContext(),fragment.getString(R.string.deleting))
            }
        }
    }
}
