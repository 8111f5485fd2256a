package app.ua.dialog

import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.browser.home.AbstractBrowserHome
import app.browser.home.SelectUaTask
import app.browser.home.SuspendFetchTask
import app.misc.AppSettings
import com.hjq.toast.Toaster
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Binds the user-agent edit dialog over [request]: its name and value. Saving stores the entry as
 * the selected user agent (the others lose the selection) and makes it the one pages get; an
 * empty value is refused. Cancel closes the dialog unchanged.
 */
class UaEditBinder(
    private val request: UaBean,
    private val home: AbstractBrowserHome
) : OnBindView<CustomDialog>(R.layout.dialog_ua_edit) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val name = v.findViewById<EditText>(R.id.ua_name_input)!!
        val value = v.findViewById<EditText>(R.id.ua_value_input)!!
        name.setText(request.uaName)
        value.setText(request.uaValue)
        v.findViewById<View>(R.id.ua_cancel)!!.setOnClickListener { dialog.dismiss() }
        v.findViewById<View>(R.id.ua_save)!!.setOnClickListener {
            val uaValue = value.text.toString().trim()
            if (uaValue.isEmpty()) {
                Toaster.show(home.getString(R.string.ua_value_empty))
                return@setOnClickListener
            }
            request.uaName = name.text.toString().trim().ifEmpty { uaValue }
            request.uaValue = uaValue
            home.lifecycleScope.launch {
                withContext(Dispatchers.IO) { SuspendFetchTask(home).run() }
                val id = (withContext(Dispatchers.IO) { home.SelectUaTask(request) } as Number).toLong()
                if (id > 0) {
                    AppSettings.setUserAgent(uaValue)
                    Toaster.show(home.getString(R.string.ua_saved))
                    dialog.dismiss()
                } else {
                    Toaster.show(home.getString(R.string.ua_save_failed))
                }
            }
        }
    }
}
