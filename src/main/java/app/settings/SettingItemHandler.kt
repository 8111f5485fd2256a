/*
 * Gives the About screen's rows their behavior by kind: 0 and 1 open bundled asset pages in a web
 * view titled with the row's title, and any other kind asks the checker from
 * FragmentUtils.findUpdateCheck, if there is one, for an update check.
 */
package app.settings

import android.view.View
import app.model.SettingItemListener
import app.model.TitleItem
import app.util.FragmentUtils
import app.util.ItemBinder

class SettingItemHandler(val owner: AboutFragment, val kind: Int) : SettingItemListener {
    override fun invoke(item: Any?) {
        // The cast throws for anything that is not a TitleItem.
        item as TitleItem
        when (kind) {
            0 -> owner.startUrlWebview(item.title, "file:///android_asset/user_agreement.html")
            1 -> owner.startUrlWebview(item.title, "file:///android_asset/privacy_policy.html")
            else -> FragmentUtils.findUpdateCheck(owner)?.requestUpdateCheck(true)
        }
    }

    /**
     * Every kind binds the same way, so kind does not change how the row is drawn.
     */
    override fun onClick(item: Any?, binding: View) {
        when (kind) {
            0 -> ItemBinder.bind(item as TitleItem, binding)
            1 -> ItemBinder.bind(item as TitleItem, binding)
            else -> ItemBinder.bind(item as TitleItem, binding)
        }
    }
}
