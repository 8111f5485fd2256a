/*
 * Binds the custom content of five DialogX dialogs from one class: each constructor picks a
 * layout, passes it to OnBindView, fixes variant and stores its three arguments in primary,
 * secondary and tertiary. When DialogX inflates the layout it calls onBind, which switches on
 * variant, casts the dialog and the stored values back to the types its constructor took, fills in
 * texts and wires click listeners that are handed those objects. The slots mean different things
 * for each variant, so a slot must only be read in the branch that matches the constructor that
 * filled it. Variants 1 and 3 also post a delayed task on their input field once binding is done.
 */
package app.bitmap

import app.dialog.ConfirmDialog
import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder

import app.misc.DialogButtonListener
import app.misc.DialogClickListener
import app.misc.SheetButtonListener
import app.misc.ActionClickListener
import app.util.ImageLoader
import app.settings.AllowlistSettingsFragment
import app.callback.InputCallback
import app.browser.home.AbstractBrowserHome
import app.browser.home.FancyShowClickListener
import app.browser.home.ShowKeyboardRunnable
import app.dispatch3.TaskRunnable
import app.search.suggestion.SuggestionClickListener
import app.adapter.AdapterHelper
import app.binding.MenuItemAdapter
import app.preview.ItemActionListener
import app.grid.decor.LinearSpacingDecoration

import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.frostweb.FrostWebView
import com.telrilix.securebrowser.page.scan.CameraScannerActivity
import com.telrilix.securebrowser.widget.MaxLineLinearLayoutManager

import android.graphics.Bitmap
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kotlin.text.Regex

class DialogCustomizer : OnBindView<BaseDialog> {
    /**
     * Selects the onBind branch: 0 message, 1 input, 2 link, 3 edit and 4 scanner save; the
     * constructor sets it once and nothing changes it afterwards.
     */
    @JvmField
    val variant: Int
    /**
     * The three slots follow the parameter order except for variants 2 and 3: variant 2 stores
     * url, activity, webView and variant 3 stores url, newEngine, activity, so check the
     * constructor before reading a slot.
     */
    @JvmField
    val primary: Any?
    @JvmField
    val secondary: Any?
    @JvmField
    val tertiary: Any?

    constructor(activity: BrowserActivity?, webView: FrostWebView?, url: String?) : super(
        R.layout.zpage_dialog_link
    ) {
        variant = 2
        this.primary = url
        this.secondary = activity
        this.tertiary = webView
    }

    constructor(title: String?, summary: String?, action: Function0<*>?) : super(
        R.layout.zpage_dialog_message
    ) {
        variant = 0
        this.primary = title
        this.secondary = summary
        this.tertiary = action
    }

    constructor(defaultPath: String?, fragment: AllowlistSettingsFragment?, listener: InputCallback?) : super(
        R.layout.zpage_dialog_input
    ) {
        variant = 1
        this.primary = defaultPath
        this.secondary = fragment
        this.tertiary = listener
    }

    constructor(activity: AbstractBrowserHome?, url: String?, newEngine: String?) : super(
        R.layout.zbrowser_dialog_edit
    ) {
        variant = 3
        this.primary = url
        this.secondary = newEngine
        this.tertiary = activity
    }

    constructor(activity: CameraScannerActivity?, list: ArrayList<*>?, bitmap: Bitmap?) : super(
        R.layout.zscanner_dialog_save
    ) {
        this.variant = 4
        this.primary = activity
        this.secondary = list
        this.tertiary = bitmap
    }

    /**
     * Each lookup ends in !!, so a layout that lacks any listed ID throws instead of skipping that
     * view.
     */
    override fun onBind(dialog: BaseDialog?, root: View) {
        when (this.variant) {
            0 -> {
                // The nullable cast lets a null dialog through, but any type other than
                // ConfirmDialog throws; the first constructor argument labels the OK button and
                // the second fills the message.
                val confirmDialog = dialog as ConfirmDialog?
                val confirmButton = root.findViewById<TextView>(R.id.kongzue_dialog_ok_button)!!
                confirmButton.setText(this.primary as String?)
                root.findViewById<TextView>(R.id.kongzue_dialog_message)!!.setText(this.secondary as String?)
                // The stored action is not called in onBind; it only reaches the listener,
                // together with the dialog.
                confirmButton.setOnClickListener(
                    SuggestionClickListener(
                        6,
                        confirmDialog,
                        this.tertiary as Function0<*>?
                    )
                )
            }

            1 -> {
                val inputDialog = dialog as BookmarkDialog
                root.findViewById<TextView>(R.id.kongzue_dialog_title)!!.setText(this.primary as String?)
                val fragment = this.secondary as AllowlistSettingsFragment
                // One string resource serves as the field's hint and is also handed to the send
                // listener.
                val placeholderText = fragment.getString(R.string.pages_open_link_placeholder)
                val sendButton = root.findViewById<TextView>(R.id.kongzue_dialog_input_btn_ok)!!
                root.findViewById<ImageView>(R.id.kongzue_dialog_input_btn_send)!!.setImageResource(R.drawable.icon_sketch_sticker_arrow)
                val cancelButton = root.findViewById<TextView>(R.id.kongzue_dialog_input_btn_cancel)!!
                val input = root.findViewById<EditText>(R.id.kongzue_dialog_input)!!
                // An empty filter array removes every InputFilter the layout may have set, and
                // setLines(10) fixes the field's height at ten lines.
                input.setFilters(arrayOfNulls<InputFilter>(0))
                input.setLines(10)
                input.setHint(placeholderText)

                cancelButton.setOnClickListener(DialogButtonListener(inputDialog, 2))

                sendButton.setOnClickListener(
                    DialogClickListener(
                        input,
                        placeholderText,
                        this.tertiary as InputCallback,
                        inputDialog,
                        2
                    )
                )

                // The 300 ms postDelayed runs the task on the UI thread after onBind has returned,
                // not during binding.
                input.postDelayed(
                    TaskRunnable(14, fragment, input),
                    300L
                )
            }

            2 -> {
                val dialogx = dialog as BookmarkDialog
                val browserActivity = this.secondary as BrowserActivity
                val frostWebView = this.tertiary as FrostWebView
                val copyActionButton = root.findViewById<TextView>(R.id.action_copy)!!
                val openInBrowserButton = root.findViewById<TextView>(R.id.action_open_in_browser)!!

                // Only the open-in-browser listener receives the url; the copy listener gets the
                // activity, the web view and the dialog.
                openInBrowserButton.setOnClickListener(DialogClickListener(browserActivity, frostWebView, this.primary as String?, dialogx, 4))

                copyActionButton.setOnClickListener(ActionClickListener(browserActivity, frostWebView, dialogx, 6))
            }

            3 -> {
                val inputDialog = dialog as BookmarkDialog
                val title = root.findViewById<TextView>(R.id.kongzue_dialog_title)!!
                val setbtn = root.findViewById<TextView>(R.id.kongzue_dialog_input_btn_ok)!!
                val cancel = root.findViewById<TextView>(R.id.kongzue_dialog_input_btn_cancel)!!
                val copybtn =  root.findViewById<TextView>(R.id.kongzue_dialog_input1_hint)!!
                val activity = this.tertiary as AbstractBrowserHome

                copybtn.setText(activity.getString(R.string.zbrowser_btn_copy_search_engine))

                activity.pendingUrl = copybtn.getText().toString()

                val labegtnCopybtn = root.findViewById<View>(R.id.kongzue_dialog_input1)!!
                labegtnCopybtn.setOnClickListener(ActionClickListener(labegtnCopybtn, activity, copybtn, 7))

                val input = root.findViewById<EditText>(R.id.kongzue_dialog_input)!!
                val inputSec = root.findViewById<EditText>(R.id.kongzue_dialog_input2)!!
                title.text = activity.getString(R.string.zbrowser_dialog_edit_title)
                // The non-null cast requires a url for the edit dialog; setSelection(url.length)
                // then places the cursor after its last character, for example at 19 for a
                // 19-character url.
                val url = this.primary as String
                input.setText(url)
                input.setSelection(url.length)
                val engine = this.secondary as String?
                inputSec.setText(engine)

                val engineCheckWeb: Regex = Regex("^(https?://)?([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$")
                // A null or non-matching engine makes the second field non-focusable, so it cannot
                // be typed into, and a tap goes to FancyShowClickListener instead.
                if (engine == null || !engineCheckWeb.matches(engine)) {
                    inputSec.setFocusable(false)
                    inputSec.setClickable(true)
                    inputSec.setOnClickListener(FancyShowClickListener(activity, 0))
                }

                cancel.setOnClickListener(DialogButtonListener(inputDialog, 6))

                // The save listener is handed both EditText views themselves rather than their
                // text at bind time.
                setbtn.setOnClickListener(
                    DialogClickListener(
                        input,
                        inputSec,
                        activity,
                        inputDialog,
                        5
                    )
                )

                // Uses the same 300 ms delay as variant 1, so the task runs after binding.
                input.postDelayed(
                    ShowKeyboardRunnable(activity, input, 0),
                    300L
                )
            }

            else -> {
                // The else branch serves variant 4 and any other value; the dialog must be a
                // DialogBuilder or the cast throws.
                val sheet = dialog as DialogBuilder
                // The title string is formatted with the list size, for example 3 when three items
                // were passed.
                root.findViewById<TextView>(R.id.kongzue_dialog_title)!!
                    .setText(
                        (this.primary as CameraScannerActivity).getString(R.string.zscanner_dialog_save, (this.secondary as ArrayList<*>).size)
                    )

                root.findViewById<TextView>(R.id.kongzue_dialog_close_button)!!.setOnClickListener(SheetButtonListener(sheet, 2))

                ImageLoader.load(
                    root.findViewById<ImageView>(R.id.kongzue_dialog_qr)!!,
                    this.tertiary as Bitmap?
                )

                val recyclerView =
                    root.findViewById<RecyclerView>(R.id.kongzue_dialog_recyclerView)!!
                        .apply {
                        layoutManager = MaxLineLinearLayoutManager(2)
                    }
                val adapter = MenuItemAdapter(1)

                // The same list drives both the title count and the adapter rows, so the two
                // always agree.
                adapter.setItems(this.secondary as ArrayList<*>)

                recyclerView.setAdapter(adapter)
                recyclerView.addItemDecoration(LinearSpacingDecoration())

                // The callback is set after the adapter is attached and is handed the adapter, the
                // activity and the sheet.
                adapter.onItemClickCallback = ItemActionListener(
                    adapter,
                    this.primary as CameraScannerActivity,
                    sheet,
                    11
                )
            }
        }
    }
}
