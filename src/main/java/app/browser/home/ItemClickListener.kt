/*
 * Handles taps in the home site grid: the tapped row is looked up in the adapter, and its
 * website's domain is either loaded in the first tab fragment or handed to another app through a
 * view intent.
 */
package app.browser.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.newhome.NewHomeDataBean

/**
 * Opens the site of a tapped home grid row. A site marked isOpen 0 loads in the current tab;
 * any other value opens it outside the app. Rows without a domain do nothing.
 */
class ItemClickListener(
    private val adapter: HomeAdapter,
    private val host: AbstractBrowserHome
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // getOrNull and the safe cast make an out-of-range position or a row of another type end
        // the click quietly.
        val data = adapter.items.getOrNull(position) as NewHomeDataBean? ?: return
        val website = data.website ?: return
        val domain = website.domain
        if (domain.isEmpty()) return
        if (website.isOpen == 0) {
            BrowserActivity.tabFragmentsStore!![0].loadUrl(domain)
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(domain))
                // Started as a new task so the other app runs apart from the browser's own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                host.startActivity(intent)
            } catch (e: Exception) {
                // No app can open the address: it is loaded in the current tab instead.
                BrowserActivity.tabFragmentsStore!![0].loadUrl(domain)
            }
        }
    }
}
