/*
 * Asks the user to confirm a download and name the file, then queries the server before handing
 * the result on. The request comes from the request property or, failing that, from the "request"
 * argument. OK starts a coroutine on the activity that runs a HEAD request off the main thread and
 * then calls onDownload on the main thread.
 */
package app.download

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import app.update.FileMeta
import com.telrilix.securebrowser.model.download.DownloadDialogRequest
import com.telrilix.securebrowser.model.download.DownloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Asks whether to download request: shows its URL and its file name, which the user may change.
 * On download the server is asked about the file (a HEAD request with the page's headers), then
 * onDownload gets the public Downloads folder, the [DownloadFile] and the [FileMeta] (null when
 * the server could not be asked).
 */
class DownloadDialog() : AppCompatDialogFragment() {

    /**
     * When set, this takes precedence over the "request" argument.
     */
    var request: DownloadDialogRequest? = null

    /** Run when the user chooses to download: (folder Uri, DownloadFile, FileMeta?). */
    var onDownload: ((Any?, Any?, Any?) -> Any)? = null

    /** The app's HTTP client, for requests made about the download. */
    var client: OkHttpClient? = null

    /** The dialog of a page's download; its request comes in the arguments under "request". */
    constructor(onDownload: (Any?, Any?, Any?) -> Any, client: OkHttpClient) : this() {
        this.onDownload = onDownload
        this.client = client
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val req = request ?: arguments?.getParcelable<DownloadDialogRequest>("request")
        val nameInput = EditText(requireContext()).apply {
            id = com.telrilix.securebrowser.R.id.download_file_name
            setSingleLine()
            // Prefilled with the request's file name, or else the URL's last path segment, e.g. a
            // URL ending in /files/a.zip gives a.zip.
            setText(req?.fileName ?: req?.url?.substringAfterLast('/'))
        }
        // A blank name falls back to the request's file name, then to "download"; with no request,
        // OK only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(req?.url)
            .setView(nameInput)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (req != null) start(req, nameInput.text.toString().trim().ifEmpty { req.fileName ?: "download" })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun start(req: DownloadDialogRequest, name: String) {
        // With no onDownload set nothing starts; with no client a new default OkHttpClient is
        // used.
        val action = onDownload ?: return
        val http = client ?: OkHttpClient()
        val host = requireActivity()
        // Launched on the activity's scope, which outlives this dialog (already closing after OK)
        // and ends with the activity.
        host.lifecycleScope.launch {
            // fetchMeta blocks on the network, so it runs on the IO dispatcher; the rest resumes
            // on the main thread.
            val meta = withContext(Dispatchers.IO) { fetchMeta(http, req) }
            val folder = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
            action.invoke(folder, DownloadFile(req.url, name, req.mimeType), meta)
        }
    }

    private fun fetchMeta(http: OkHttpClient, req: DownloadDialogRequest): FileMeta? {
        return try {
            val builder = Request.Builder().url(req.url).head()
            // Each header is added only when the page's request carries that value.
            req.request?.referrer?.let { builder.header("Referer", it) }
            req.request?.userAgent?.let { builder.header("User-Agent", it) }
            req.request?.cookie?.let { builder.header("Cookie", it) }
            // use closes the response on every path, including the early null return for a
            // non-success reply.
            http.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) return null
                // A missing or unparsable Content-Length falls back to the request's length; a
                // negative length becomes 0, e.g. -1 gives 0, and ranges count only for an exact
                // "bytes".
                val length = response.header("Content-Length")?.toLongOrNull() ?: req.contentLength
                FileMeta(length.coerceAtLeast(0L), response.header("Accept-Ranges") == "bytes")
            }
        } catch (e: Exception) {
            // Any failure yields null, and the download goes ahead without meta.
            null
        }
    }

    /** Closes the dialog; with allowStateLoss it may close after the state was saved. */
    fun dismissDialog(allowStateLoss: Boolean, animate: Boolean) {
        // dismissAllowingStateLoss closes even after state is saved, where dismiss() would throw.
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
