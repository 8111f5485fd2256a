/*
 * Settings-row listener for CategoryListFragment whose behaviour depends on kind. In onClick,
 * kinds 0 to 3 pass the item and view to ItemBinder. Any other kind selects the entry matching the
 * default text and calls SearchEngineFactory.openSearch from the fragment's activity. In invoke,
 * kinds 0 to 3 open a settings screen or a web view, some after selecting an entry by title, and
 * other kinds do nothing.
 */
package app.settings

import android.view.View
import app.dao.QueryCallback
import app.misc.AppPrefs
import app.model.SettingItemListener
import app.model.TitleItem
import app.util.FragmentUtils
import app.util.ItemBinder
import app.util.SearchEngineFactory

class SettingsClickListener(
    private val fragment: CategoryListFragment,
    private val kind: Int
) : SettingItemListener {
    override fun onClick(item: Any?, realView: View) {
        when (kind) {
            0, 1, 2, 3 -> {
                ItemBinder.bind(item, realView)
            }
            else -> {
                CategoryListFragment.selectByTitle(fragment, fragment.defaultText.value)
                val parentActivity = FragmentUtils.getActivity(fragment)
                // Nothing opens when the fragment is not attached to an activity.
                if (parentActivity != null) {
                    val secondaryHolder = fragment.callbacks
                    SearchEngineFactory.openSearch(
                        activity = parentActivity,
                        rootView = realView,
                        engineManager = secondaryHolder,
                        dialogViewModel = fragment.viewModel.value,
                        isSettingsScreen = true,
                        callback = QueryCallback(fragment, 3)
                    )
                }
            }
        }
    }

    override fun invoke(item: Any?) {
        // The cast runs before the kind check, so a non-TitleItem throws even for kinds that never
        // use the item.
        item as TitleItem
        when (kind) {
            0 -> {
                CategoryListFragment.selectByTitle(fragment, fragment.allText.value)
                // The flag passed to startFrameActivity is true for the ad-block and proxy screens
                // and false for the about screen.
                fragment.startFrameActivity("AdBlockSettingFragment", true)
            }
            1 -> {
                val titleText = item.title
                // The web view is titled with the row's own title and loads the page URL stored in
                // AppPrefs.
                val pageUrl = AppPrefs.pageUrl
                fragment.startUrlWebview(titleText, pageUrl)
            }
            2 -> {
                fragment.startFrameActivity("AboutUsFragment", false)
            }
            3 -> {
                CategoryListFragment.selectByTitle(fragment, fragment.addText.value)
                fragment.startFrameActivity("ProxySetFragment", true)
            }
        }
    }
}
