package app.functions

/** Creates its owner's value the first time it is asked and hands out the same value after. */
class LazyOwnerSupplier(private val factory: () -> Any?) : () -> Any? {
    private val value by lazy(factory)

    override fun invoke(): Any? = value
}
