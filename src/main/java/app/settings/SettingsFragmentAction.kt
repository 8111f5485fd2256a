/*
 * Runs one of four actions for a SubscriptionsFragment, chosen by index. Index 0 builds a list
 * item decoration in the theme's card color and 1 returns a please-wait loading dialog. Index 2
 * opens the new-category dialog, and any other index starts a subscription refresh coroutine
 * through launchMain.
 */
package app.settings

import android.util.TypedValue
import app.bitmap.DeployUtil
import app.callback.CategoryNameCallback
import app.dialog.BookmarkDialog
import app.dialog.DismissCallback
import app.misc.DialogContentBinder
import app.ui.FragmentEventHandler
import app.util.launchMain
import app.widget.ColoredItemDecoration
import com.telrilix.securebrowser.R

class SettingsFragmentAction(
    val ctx: SubscriptionsFragment,
    val index: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (index) {
            0 -> {
                val ty = TypedValue()
                // Resolving with references followed makes ty.data the final color value rather
                // than a reference to it.
                ctx.requireContext().theme.resolveAttribute(R.attr.card, ty, true)
                val ca = ty.data
                ColoredItemDecoration(ca, FragmentEventHandler(ctx, 2))
            }
            1 -> {
                val sp = ctx.requireContext()
                val d = DeployUtil.createLoadingDialog(sp, ctx.getString(R.string.please_wait))
                d
            }
            2 -> {
                val tt = ctx.getString(R.string.new_category)
                val cl = CategoryNameCallback(ctx, 1)
                val dd = DialogContentBinder(tt, ctx, "", cl)
                BookmarkDialog.create(dd).apply {
                    autoDismiss = true
                    configure(DismissCallback(5))
                }
                // Index 2 and the default case return Unit, so only 0 and 1 give callers a usable
                // result.
                Unit
            }
            else -> {
                val task = RefreshSubscriptionsCoroutine(ctx, null)
                launchMain(ctx, task)
                Unit
            }
        }
    }
}
