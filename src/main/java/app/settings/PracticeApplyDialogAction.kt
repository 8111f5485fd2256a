/*
 * Forwards a BookmarkFragment's deferred value or action to DeferredProvider, chosen by kind.
 */
package app.settings

/**
 * The lazy values and toolbar actions of a BookmarkFragment, by kind: 0 the empty-list view, 1 the
 * bookmark list adapter, 2 its pages holder, 4 the back action and 5 the select-all toggle. Each
 * kind does what DeferredProvider does for the same work.
 */
class PracticeApplyDialogAction(val fragment: BookmarkFragment, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Kinds 0, 1, 2 and 4 pass through unchanged; kind 3, or any other unknown kind, runs
        // DeferredProvider kind 5.
        return when (kind) {
            0 -> DeferredProvider(fragment, 0).invoke()
            1 -> DeferredProvider(fragment, 1).invoke()
            2 -> DeferredProvider(fragment, 2).invoke()
            4 -> DeferredProvider(fragment, 4).invoke()
            else -> DeferredProvider(fragment, 5).invoke()
        }
    }
}
