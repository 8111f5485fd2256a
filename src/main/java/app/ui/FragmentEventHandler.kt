/*
 * Function-typed handler plus a factory that builds one for the subscriptions list; the built
 * object answers whether a divider belongs under a given adapter position.
 */
package app.ui

/**
 * Handles a fragment delivered as one value, for example through an observer. Observers wrapping it
 * (FunctionObserver) forward each value to invoke.
 */
interface FragmentEventHandler : (Any?) -> Any?

/**
 * The handler of kind [kind] for [fragment]'s list. Kind 2 (the only one built) tells for an
 * adapter position whether another subscription row follows it, so a divider is drawn there.
 */
fun FragmentEventHandler(fragment: app.settings.SubscriptionsFragment, kind: Int): FragmentEventHandler =
    object : FragmentEventHandler {
        /**
         * Example: with 5 items, positions 0 to 3 give true and 4 gives false. Any other kind, or
         * a value that is not an Int, gives false. The item count is read on each call, so the
         * answer follows list changes.
         */
        override fun invoke(position: Any?): Any? =
            kind == 2 && position is Int && position < fragment.getAdapter().itemCount - 1
    }
