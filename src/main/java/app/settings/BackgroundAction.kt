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
                val manager = ctx as androidx.room.BaseRoomConnectionManager
                // option is the manager's driver wrapper, a SQLiteDriver; its open rejects a
                // re-entrant open during initialization, configures the database on the first open
                // and otherwise sets synchronous (NORMAL under write-ahead logging, else FULL) and
                // the busy timeout, then runs the open delegate's onOpen.
                val d = (option as androidx.sqlite.SQLiteDriver).open(subscription as String)
                d
            }
        }
    }

}
