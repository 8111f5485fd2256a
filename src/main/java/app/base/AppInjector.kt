package app.base

/** The application's component: what the application-level injector offers. */
interface AppInjector {
    /** The application this component was built for. */
    val application: BaseApplication
}
