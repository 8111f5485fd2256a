/*
 * Shared base for list fragments. It pairs a BrowserViewModel scoped to the fragment with one
 * CheckHelper selection controller and a few per-screen fields that subclasses fill in. initView
 * reads the item type from the ARG_TYPE argument. onActivityCreated resolves the two theme colors
 * before the superclass's onActivityCreated runs, so they are already set while it runs.
 * showItemDialog shows a confirm dialog whose result goes to a DispatchingCallback carrying the
 * caller's callback and URL.
 */
package app.settings

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.update.BaseViewFragment
import callback.PageCallbacks
import app.selection.CheckHelper
import com.telrilix.securebrowser.R
import app.bitmap.DeployUtil
import app.listeners.DispatchingCallback
import app.browser.viewmodel.BrowserViewModel

abstract class BaseFragment : BaseViewFragment(), PageCallbacks {
    val viewModel: BrowserViewModel by viewModels()
    val selectionController by lazy { CheckHelper() }
    /**
     * The key is the runtime class's simple name, so each subclass gets its own value;
     * HistoryFragment compares it with itemType and posts on the event bus channel of that name.
     */
    val eventKey: Lazy<String> = lazy {
        javaClass.simpleName
    }
    var categoryId: Long? = null
    var itemType: String? = null
    var primaryColor: Int = 0
    var accentColor: Int = 0
    var parentId: Long? = null
    var folderName: String? = null

    final override fun usesBinding() = true

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = arguments
        // A fragment created without arguments leaves itemType null.
        itemType = if (bundle != null) bundle.getString(ARG_TYPE) else null
    }

    final override fun onActivityCreated(bundle: Bundle?) {
        primaryColor = ContextCompat.getColor(requireContext(), R.color.color_1d1d1d_1e1e1e)
        accentColor = ContextCompat.getColor(requireContext(), R.color.text_fun)
        super.onActivityCreated(bundle)
    }

    /**
     * itemText becomes the dialog title and the formatted item_created string its message,
     * matching the title, message, label order used in ToolbarClickListener.
     */
    fun showItemDialog(itemText: String, title: String, url: String?, callback: (String) -> Unit) {
        val context = requireContext()
        val string = getString(R.string.button_confirm)
        val string2 = getString(R.string.item_created, title)
        DeployUtil.showConfirmDialog(
            context,
            itemText,
            string2,
            string,
            DispatchingCallback(callback, url, this, 1)
        )
    }

    companion object {
        const val ARG_TYPE = "arg_type"
    }
}
