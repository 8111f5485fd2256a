/*
 * Shows a confirmation toast, then adds the given subscription to the fragment's adapter whenever
 * invoked from a coroutine.
 */
package app.settings

import com.hjq.toast.Toaster

import com.telrilix.securebrowser.R

import org.adblockplus.libadblockplus.Subscription

class AddSubscriptionLambda(val fragment: SubscriptionsFragment, val subscription: Subscription) {
    suspend operator fun invoke() {
        Toaster.show(fragment.getString(R.string.subscription_added))
        fragment.getAdapter().addSubscription(subscription)
    }
}
