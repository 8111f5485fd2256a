/*
 * Called when the dialog's layout is inflated. The fields are filled first, then the shared folder
 * state on home is reset, then the listeners are wired with the edit fields and home so the save
 * step can read them.
 */
package app.bind

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.browser.home.AbstractBrowserHome
import app.dialog.BookmarkDialog
import app.misc.ActionClickListener
import app.misc.DialogBuilderClickListener
import app.misc.DialogClickListener
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R

/**
 * The browser's "add bookmark" dialog: the page's title and url prefilled, a folder picker that
 * starts at the root folder, and a save button that checks both fields before saving.
 */
class TextPairBindView(
    private val home: AbstractBrowserHome,
    private val title: String,
    private val url: String
) : OnBindView<BookmarkDialog>(R.layout.dialog_bookmark_save) {

    override fun onBind(dialog: BookmarkDialog, v: View) {
        // Each !! throws a NullPointerException if the layout lacks that view.
        v.findViewById<TextView>(R.id.tv_title)!!.text = home.getString(R.string.add_bookmark_title)
        val nameText = v.findViewById<EditText>(R.id.et_name)!!
        val urlText = v.findViewById<EditText>(R.id.et_url)!!
        nameText.setText(title)
        // Puts the cursor at the end of the prefilled title.
        nameText.setSelection(title.length)
        urlText.setText(url)
        // Each dialog starts at the root folder; the picker changes it.
        val folderView = v.findViewById<TextView>(R.id.tv_folder)!!
        folderView.text = home.getString(R.string.bookmark_root_folder)
        // The folder label goes to home.pendingUrl and pendingSize is cleared, so a folder picked
        // in an earlier dialog does not carry over.
        home.pendingUrl = folderView.text.toString()
        home.pendingSize = null
        val folderPicker = v.findViewById<View>(R.id.ll_folder)!!
        folderPicker.setOnClickListener(ActionClickListener(folderPicker, home, folderView, 7))
        v.findViewById<TextView>(R.id.dialog_cancel)!!.setOnClickListener(DialogBuilderClickListener(dialog, 5))
        v.findViewById<TextView>(R.id.dialog_commit)!!.setOnClickListener(DialogClickListener(nameText, urlText, home, dialog, 5))
    }
}
