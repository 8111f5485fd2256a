package app.download

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.telrilix.securebrowser.model.download.DownloadDialogRequest
import okhttp3.OkHttpClient

/** Asks whether to download request; shows its file name and URL. */
class DownloadDialog() : AppCompatDialogFragment() {

    var request: DownloadDialogRequest? = null

    /** Run when the user chooses to download. */
    var onDownload: ((DownloadDialogRequest) -> Unit)? = null

    /** The app's HTTP client, for requests made about the download. */
    var client: OkHttpClient? = null

    /** The dialog of a page's download; its request comes in the arguments under "request". */
    constructor(onDownload: (DownloadDialogRequest) -> Unit, client: OkHttpClient) : this() {
        this.onDownload = onDownload
        this.client = client
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val req = request ?: arguments?.getParcelable<DownloadDialogRequest>("request")
        return AlertDialog.Builder(requireContext())
            .setTitle(req?.fileName ?: req?.url)
            .setMessage(req?.url)
            .setPositiveButton(android.R.string.ok) { _, _ -> req?.let { onDownload?.invoke(it) } }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /** Closes the dialog; with allowStateLoss it may close after the state was saved. */
    fun dismissDialog(allowStateLoss: Boolean, animate: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
