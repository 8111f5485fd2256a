/*
 * Serves as a task catch or finally callback, with kind choosing the action. Kind 0 relaunches
 * BrowserLoadCoroutine(2, null) and attaches kind 1 and kind 2 handlers to that new task. Kind 1
 * flags a reload and shows a Chinese retry toast. Any other kind launches ListLoadTask on the main
 * scope.
 */
package app.browser.home

import app.util.CoroutineBridge
import app.coroutine.launchMain
import app.dispatch2.TaskScope
import app.util.showToast

class CoroutineBlockHandler(
    val activity: AbstractBrowserHome,
    val kind: Int
) : Function2<TaskScope, Throwable?, Unit> {
    override fun invoke(scope: TaskScope, error: Throwable?) {
        when (kind) {
            0 -> {
                // Loads the home data again, with its own catch and finally blocks
                val task = CoroutineBridge.launch(
                    activity,
                    BrowserLoadCoroutine(2, null)
                )
                task.catchBlock = CoroutineBlockHandler(activity, 1)
                task.finallyBlock = CoroutineBlockHandler(activity, 2)
            }

            1 -> {
                activity.shouldReload = true
                showToast(activity, "获取首页数据失败，请点击重试!")
            }

            else -> launchMain(scope) { ListLoadTask(activity).run() }
        }
    }
}
