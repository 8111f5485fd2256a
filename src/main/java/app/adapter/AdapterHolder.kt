/*
 * runners stays null until it is assigned; its entries map an item to its running task.
 */
package app.adapter

/** Running tasks of an adapter keyed by item; all are cancelled when it is detached. */
class AdapterHolder {
    @JvmField var runners: MutableMap<Any?, Any?>? = null
}
