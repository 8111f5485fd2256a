package app.settings

import app.util.CoroutineBridge
import app.util.launchMain
import com.telrilix.securebrowser.model.BookMarkEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.adblockplus.libadblockplus.FilterEngine
import org.adblockplus.libadblockplus.Subscription

/**
 * The index selects the action and fixes the types that ctx, option and subscription must have. A
 * mismatch throws ClassCastException.
 */
class BackgroundAction(
    val ctx: Any,
    val option: Any?,
    val subscription: Any?,
    val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                ctx as SubscriptionsFragment
                val res = ctx.loadingDialog()
                val engine = option as FilterEngine
                val subscription = subscription as Subscription
                engine.removeSubscription(subscription)
                // The loading dialog is taken before removal and handed to the follow-up task that
                // runs on the main dispatcher.
                launchMain(ctx, StoreSubscriptionTask(subscription, ctx, res, null))
                Unit
            }
            1 -> {
                val settings = CoroutineScope(Dispatchers.Main)
                val task = HistoryQueryTask(ctx as Function1<*, *>, option as String, subscription as HistoryFragment, null)
                settings.launch(block = task)
                Unit
            }
            2 -> {
                ctx as BookmarkRepository
                val l = CoroutineBridge.runTask(ctx, DeleteFavoriteTask(option as ArrayList<BookMarkEntity>, ctx, subscription as ArrayList<Long>, null))
                val y = DialogActionLambda(ctx, 1)
                l.onFinish = y
                Unit
            }
            else -> {
                val manager = ctx as w.c_2
                // Flag b is set while the callbacks in the branch below run, so a re-entrant call
                // reaches this check and throws.
                if (manager.b) {
                    throw IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?")
                }
                val d = ((option as y0.A0_2).c as H0.b_2).b(subscription as String)
                if (!manager.a) {
                    try {
                        // The finally block clears b even if the callback throws, so later calls
                        // are not rejected.
                        manager.b = true
                        w.c_2.a(manager, d)
                    } finally {
                        manager.b = false
                    }
                } else {
                    val sq = manager.c as z0.a_2
                    // Write-ahead logging gets synchronous NORMAL. Every other mode gets FULL.
                    if (sq.g == z0.x_2.WRITE_AHEAD_LOGGING) {
                        W2.q0_2.a(d, "PRAGMA synchronous = NORMAL")
                    } else {
                        W2.q0_2.a(d, "PRAGMA synchronous = FULL")
                    }
                    w.c_2.b(d)
                    (manager.d as W4.d_2).v(d)
                }
                d
            }
        }
    }

}
