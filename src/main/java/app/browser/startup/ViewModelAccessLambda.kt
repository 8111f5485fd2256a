package app.browser.startup

import com.telrilix.securebrowser.page.FirebaseDeployActivity

// Returns the activity's ViewModel store (kind == 0) or its default creation extras.
class ViewModelAccessLambda(private val activity: FirebaseDeployActivity, private val kind: Int) : Function0<Any> {
    /**
     * Every nonzero kind returns the creation extras, not just 1.
     */
    override fun invoke(): Any = when (kind) {
        0 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
