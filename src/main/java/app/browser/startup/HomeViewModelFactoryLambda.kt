package app.browser.startup

import com.telrilix.securebrowser.page.HomePersonalActivity

// Returns the activity's default ViewModel provider factory.
class HomeViewModelFactoryLambda(private val activity: HomePersonalActivity) : Function0<Any> {
    /**
     * The factory is read from the activity each time this is invoked.
     */
    override fun invoke(): Any = activity.defaultViewModelProviderFactory
}
