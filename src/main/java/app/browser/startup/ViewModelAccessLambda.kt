package app.browser.startup

import com.telrilix.securebrowser.page.FirebaseDeployActivity

// Returns the activity's ViewModel store (k == 0) or its default creation extras.
class ViewModelAccessLambda(private val p: FirebaseDeployActivity, private val k: Int) : Function0<Any> {
    /**
     * Every nonzero k returns the creation extras, not just 1.
     */
    override fun invoke(): Any = when (k) {
        0 -> p.viewModelStore
        else -> p.defaultViewModelCreationExtras
    }
}
