/*
 * Handles a click on the address bar's site icon by opening a dialog whose content binder gets the
 * page's URL, title and certificate.
 */
package common

import android.net.http.SslCertificate
import android.view.View
import app.dialog.DialogBuilder
import app.misc.DialogContentBinder
import com.telrilix.securebrowser.frostweb.BrowserActivity

/**
 * The site icon of the address bar. Kind 6 shows the site's information (URL, title and
 * certificate) in a dialog.
 */
class SiteInfoClickListener(
    private val activity: BrowserActivity,
    private val certificate: SslCertificate?,
    private val url: String?,
    private val title: String?,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // A null url or title becomes an empty string, the certificate is passed on even when
            // null, and any other kind ignores the click.
            6 -> DialogBuilder.show(DialogContentBinder(url ?: "", activity, title ?: "", certificate))
        }
    }
}
