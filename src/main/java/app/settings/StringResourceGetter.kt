/*
 * Returns one localized string from the fragment, chosen by kind. 0 gives the ad-block setting
 * label, 1 the add-website-to-proxy label, and any other value the select-search-engine label. The
 * string is read again on every call.
 */
package app.settings

import com.telrilix.securebrowser.R

class StringResourceGetter(
    private val context: CategoryListFragment,
    private val kind: Int
) : Function0<String> {
    override fun invoke(): String {
        when (kind) {
            0 -> {
                return context.getString(R.string.ad_block_setting)
            }
            1 -> {
                return context.getString(R.string.add_website_to_proxy)
            }
            else -> {
                return context.getString(R.string.select_search_engine)
            }
        }
    }
}
