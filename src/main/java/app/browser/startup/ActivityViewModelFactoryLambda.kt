package app.browser.startup

import com.telrilix.securebrowser.page.FirebaseDeployActivity

// Returns the activity's default ViewModel provider factory.
class ActivityViewModelFactoryLambda(private val activity: FirebaseDeployActivity) : Function0<Any> {
    /**
     * The factory is read from the activity each time this is invoked, not when it is built.
     */
    override fun invoke(): Any = activity.defaultViewModelProviderFactory
}
