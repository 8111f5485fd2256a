package app.binding

import app.adapter.BaseSelectableAdapter
import app.download.DownloadActionListener
import app.misc.FallbackDelegate
import app.selection.CheckHelper

/**
 * @brief 下载列表适配器
 */
class DownloadListAdapter(mCheckHelper: CheckHelper) : BaseSelectableAdapter() {

    /**
     * FileListDelegate reads this on every bind, so rows need a rebind after it changes.
     */
    var selectionMode = false
    var actionListener: DownloadActionListener? = null

    /** Told when a download is checked or unchecked, with the helper that keeps the choice. */
    var selectionListener: ((CheckHelper, Any, Boolean) -> Unit)? = null

    /**
     * A LinkedHashMap keeps selected entries in insertion order.
     */
    val selectedItems = LinkedHashMap<Any, Any>()

    init {

        // 添加下载列表委派
        addDelegate(10, FileListDelegate(this, mCheckHelper, 0))
        // Rows are registered under keys 10 and 11; any other key falls to the delegate keyed 9.
        addDelegate(11, HeaderDelegate(1))
        // 兜底
        fallbackDelegate = FallbackDelegate(9)
    }

    override fun onCheckChanged(helper: CheckHelper, item: Any, checked: Boolean) {
        selectionListener?.invoke(helper, item, checked)
    }

}
